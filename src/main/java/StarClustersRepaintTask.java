import java.util.TimerTask;

/**
 * This class repaints the canvas.
 */
final class StarClustersRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas.
     */
    StarClustersRepaintTask(final StarClusters arg) {

    }

    /**
     * Repaints the Canvas.
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
