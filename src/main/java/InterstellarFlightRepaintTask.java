import java.util.TimerTask;

/**
 * This class repaints the canvas
 */
final class InterstellarFlightRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas
     *
     * @param arg interstellar flight visual
     */
    InterstellarFlightRepaintTask(final Interstellar_Flight arg) {
        
    }

    /**
     * Repaints the canvas
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
