import java.util.TimerTask;

/**
 * This class repaints the canvas
 */
final class StarClustersOldRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas
     *
     * @param arg old star clusters journey visual
     */
    StarClustersOldRepaintTask(final Star_clusters_journey_old arg) {

    }

    /**
     * Repaints the canvas
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
