import java.util.TimerTask;

/**
 * This class repaints the canvas
 */
final class HypnoTunnelRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas.
     *
     * @param arg hypno tunnel visual.
     */
    HypnoTunnelRepaintTask(final Hypno_tunnel arg) {

    }

    /**
     * Repaints the canvas.
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
