/*
 * Each time the timer fires, it requests a repaint of AstralCanvas.
 */
import java.util.TimerTask;

final class RipplePlasmaRepaintTask extends TimerTask
{
    RipplePlasmaRepaintTask(Ripple_plasma_tunnel visual)
    {
    }
    public final void run()
    {
        AstralCanvas.getInstance().repaint();
    }
}
