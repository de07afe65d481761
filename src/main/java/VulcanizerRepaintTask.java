/*
 * Each time the timer fires, it requests an AstralCanvas repaint.
 */
import java.util.TimerTask;

final class VulcanizerRepaintTask extends TimerTask
{
    VulcanizerRepaintTask(Vulcanizer visual)
    {
    }
    public final void run()
    {
        AstralCanvas.getInstance().repaint();
    }
}
