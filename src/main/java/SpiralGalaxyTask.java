/*
 * Animates one group of six meshes that share a single tilt, rocking between about -70 and 70,
 * while each mesh spins about z at its own rate; then it requests a repaint. Tilt and spin
 * bookkeeping runs only when all six meshes exist; otherwise the state stays frozen, but the
 * repaint still happens. All state lives in fields of the Spiral_Galaxy given to the constructor,
 * and scale sets the speed of both the rocking and the spinning.
 */
import java.util.TimerTask;

final class SpiralGalaxyTask extends TimerTask
{
    /** Reference to the owning Spiral_Galaxy effect. */
    private final Spiral_Galaxy spiralGalaxy;

    public SpiralGalaxyTask(Spiral_Galaxy sg)
    {
        spiralGalaxy = sg;
    }

    public final void run()
    {
        
        if ((spiralGalaxy.blueMesh != null)
                && (spiralGalaxy.whirMesh != null)
                && (spiralGalaxy.whiyMesh != null) 
                && (spiralGalaxy.whiteMesh != null) 
                && (spiralGalaxy.yellowMesh != null)
                && (spiralGalaxy.backdropMesh != null))
        {
            // Swing the tilt back and forth between -70 and 70 degrees.
            if (spiralGalaxy.tiltingDown)
            {

                // The check runs before the step, so tilt can overshoot by up to scale * 2 before
                // the direction flips on the next tick.
                if (spiralGalaxy.tilt >= -70.0f)
                {
                    spiralGalaxy.tilt -= spiralGalaxy.scale * 2.0f;
                }
                else
                {
                    spiralGalaxy.tiltingDown = false;
                }

            }
            else
            {
                // With scale 1 and tilt starting at 0, the down leg ends at -72 and the up leg
                // ends at 70, and each is followed by a one-tick hold while the direction flips.
                if (spiralGalaxy.tilt < 70.0f)
                {
                    spiralGalaxy.tilt += spiralGalaxy.scale * 2.0f;
                }
                else
                {
                    spiralGalaxy.tiltingDown = true;
                }
            }

            // Per tick, whiteSpin grows by 3.5, yellowSpin by 2, blueSpin by 3, whirSpin by 4 and
            // whiySpin by 5 times scale; tiltZ grows by 2.5 times scale.
            spiralGalaxy.whiteSpin = (float)(spiralGalaxy.whiteSpin + spiralGalaxy.scale * 3.5);
            spiralGalaxy.yellowSpin += spiralGalaxy.scale * 2.0f;
            spiralGalaxy.tiltZ = (float)(spiralGalaxy.tiltZ + spiralGalaxy.scale * 2.5);
            spiralGalaxy.blueSpin += spiralGalaxy.scale * 3.0f;

            spiralGalaxy.whirSpin += spiralGalaxy.scale * 4.0f;

            spiralGalaxy.whiySpin += spiralGalaxy.scale * 5.0f;
            if (spiralGalaxy.blueMesh != null){
                
                spiralGalaxy.blueMesh.setOrientation(spiralGalaxy.tilt, 1.0f, 0.0f, 0.0f);
            spiralGalaxy.blueMesh.postRotate(spiralGalaxy.blueSpin, 0.0f, 0.0f, 1.0f);
            }
            if (spiralGalaxy.whirMesh != null){
            spiralGalaxy.whirMesh.setOrientation(spiralGalaxy.tilt, 1.0f, 0.0f, 0.0f);
            spiralGalaxy.whirMesh.postRotate(spiralGalaxy.whirSpin, 0.0f, 0.0f, 1.0f);}
            if(spiralGalaxy.whiyMesh != null){
            spiralGalaxy.whiyMesh.setOrientation(spiralGalaxy.tilt, 1.0f, 0.0f, 0.0f);
            spiralGalaxy.whiyMesh.postRotate(spiralGalaxy.whiySpin, 0.0f, 0.0f, 1.0f);}
            if(spiralGalaxy.whiteMesh != null){
            spiralGalaxy.whiteMesh.setOrientation(spiralGalaxy.tilt, 1.0f, 0.0f, 0.0f);
            spiralGalaxy.whiteMesh.postRotate(spiralGalaxy.whiteSpin, 0.0f, 0.0f, 1.0f);}
            if(spiralGalaxy.yellowMesh != null){
            spiralGalaxy.yellowMesh.setOrientation(spiralGalaxy.tilt, 1.0f, 0.0f, 0.0f);
            spiralGalaxy.yellowMesh.postRotate(spiralGalaxy.yellowSpin, 0.0f, 0.0f, 1.0f);}
            // The backdrop turns with whiteSpin, so it stays in step with the white mesh instead
            // of having an angle of its own.
            if(spiralGalaxy.backdropMesh != null){
            spiralGalaxy.backdropMesh.setOrientation(spiralGalaxy.tilt, 1.0f, 0.0f, 0.0f);
            spiralGalaxy.backdropMesh.postRotate(spiralGalaxy.whiteSpin, 0.0f, 0.0f, 1.0f);}
        }
        AstralCanvas.getInstance().repaint();
    }
}
