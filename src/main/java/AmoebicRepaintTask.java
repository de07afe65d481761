/*
 * Each time the timer fires, it requests an AstralCanvas repaint.
 */
import java.util.TimerTask;

final class AmoebicRepaintTask extends TimerTask
{
    AmoebicRepaintTask(Amoebic_tunnel visual)
    {
    }
    public final void run()
    {
        AstralCanvas.getInstance().repaint();
    }
}
