/*
 * Each time the timer fires, it requests a repaint of AstralCanvas.
 */
import java.util.TimerTask;

final class TunnelRepaintTask extends TimerTask
{
    TunnelRepaintTask(Tunnel_to_the_astral_plane visual)
    {
    }
    public final void run()
    {
        AstralCanvas.getInstance().repaint();
    }
}
