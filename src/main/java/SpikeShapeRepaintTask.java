/*
 * Each time the timer fires, it requests a repaint of AstralCanvas.
 */
import java.util.TimerTask;

final class SpikeShapeRepaintTask extends TimerTask
{
    SpikeShapeRepaintTask(Spike_shape_shifter visual)
    {
    }
    public final void run()
    {
        AstralCanvas.getInstance().repaint();
    }
}
