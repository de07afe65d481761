import java.util.TimerTask;

/**
 * This class repaints the canvas
 */
final class StarFieldRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas
     *
     * @param arg star field flight visual
     */
    StarFieldRepaintTask(final Star_field_flight arg) {
        
    }

    /**
     * Repaints the canvas
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
