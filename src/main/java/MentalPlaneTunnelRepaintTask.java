import java.util.TimerTask;

/**
 * This class repaints the canvas.
 */
final class MentalPlaneTunnelRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas.
     *
     * @param arg tunnel to the mental plane visual.
     */
    MentalPlaneTunnelRepaintTask(final Tunnel_to_the_mental_plane arg) {

    }

    /**
     * Repaints the canvas.
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
