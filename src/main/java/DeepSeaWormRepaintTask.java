import java.util.TimerTask;

/**
 * This class repaints the canvas
 */
final class DeepSeaWormRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas
     *
     * @param arg deep sea worm visual
     */
    DeepSeaWormRepaintTask(final Deep_sea_worm arg) {
    }

    /**
     * Repaints the canvas
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
