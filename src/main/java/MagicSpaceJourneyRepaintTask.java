import java.util.TimerTask;

/**
 * This class repaints the canvas.
 */
final class MagicSpaceJourneyRepaintTask extends TimerTask {

    /**
     * Creates the task used to repaint the canvas.
     */
    MagicSpaceJourneyRepaintTask(final Magic_space_journey arg) {

    }

    /**
     * Repaints the Canvas.
     */
    public final void run() {
        // The argument is ignored; this task only repaints the shared canvas.
        AstralCanvas.getInstance().repaint();
    }
}
