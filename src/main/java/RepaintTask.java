import java.util.TimerTask;

/**
 * This class repaints the canvas
 */
final class RepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas
     *
     * @param arg star clusters journey visual
     */
    RepaintTask(final Star_clusters_journey arg) {

    }

    /**
     * Repaints the canvas
     */
    public final void run() {
        // The visual argument is unused; the task only requests a repaint of the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
