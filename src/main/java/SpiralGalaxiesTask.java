/*
 * Animates two groups of six meshes on each tick. It rocks a lower tilt between about -60 and 0
 * and an upper tilt between about 0 and 60, advances twelve spin angles by multiples of scale,
 * then sets each non-null mesh's tilt about x and its spin about z from those values. All state
 * lives in fields of the Spiral_galaxies given to the constructor, and scale sets the speed of
 * both the rocking and the spinning. The tilt and spin fields change on every tick even when the
 * meshes are null.
 */
import java.util.TimerTask;

final class SpiralGalaxiesTask extends TimerTask
{
    /** Reference to the owning Spiral_galaxies effect. */
    private final Spiral_galaxies spiralGalaxies;

    public SpiralGalaxiesTask(Spiral_galaxies sg)
    {
        spiralGalaxies = sg;
    }

    public final void run() 
    { 
        // Prints the word run to standard output once per timer period.
        System.out.println("run");
        
        // Swing the lower group's tilt between -60 and 0 degrees.
        if (spiralGalaxies.lowerTiltingDown)
        {
            // The bound is tested before the step. With scale 1 and lowerTilt starting at 0, it
            // goes 0, -2, ..., -60, -62, then holds for one tick while the direction flips; it
            // climbs back to 0 and holds for one tick again.
            if (spiralGalaxies.lowerTilt >= -60.0f)
            {
                spiralGalaxies.lowerTilt -= spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.lowerTiltingDown = false;
            }

        }
        else
        {
            if (spiralGalaxies.lowerTilt < 0.0f)
            {
                spiralGalaxies.lowerTilt += spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.lowerTiltingDown = true;
            }
        }

        // Swing the upper group's tilt between 0 and 60 degrees.
        if (spiralGalaxies.upperTiltingDown)
        {

            // Starting from upperTilt 0 with upperTiltingDown true, one step makes upperTilt
            // negative and upperTiltingDown flips, so the swing begins upward.
            if (spiralGalaxies.upperTilt >= 0.0f)
            {
                spiralGalaxies.upperTilt -= spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.upperTiltingDown = false;
            }
        }
        else
        {
            // With scale 1 the upper tilt climbs from -2 in steps of 2 to 60, holds one tick as
            // the direction flips, then falls back to -2, so its actual range is -2 to 60.
            if (spiralGalaxies.upperTilt < 60.0f)
            {
                spiralGalaxies.upperTilt += spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.upperTiltingDown = true;
            }
        }
        // Within each tilt group, three meshes turn with decreasing angles and three with
        // increasing ones, each at its own multiple of scale, so every group holds
        // counter-rotating layers.
        spiralGalaxies.gp4Spin -= spiralGalaxies.scale * 3.0f;

        spiralGalaxies.sg2SpinA -= spiralGalaxies.scale * 4.0f;

        spiralGalaxies.sg2SpinB -= spiralGalaxies.scale * 5.0f;

        // Multipliers written as double literals make the product a double, hence the cast back to
        // float.
        spiralGalaxies.sg2SpinC = (float)(spiralGalaxies.sg2SpinC - spiralGalaxies.scale * 3.5);
        spiralGalaxies.whirSpin -= spiralGalaxies.scale * 2.0f;
        spiralGalaxies.whiySpin = (float)(spiralGalaxies.whiySpin - spiralGalaxies.scale * 2.5);
        spiralGalaxies.sg3Spin += spiralGalaxies.scale * 3.0f;
        spiralGalaxies.sg4Spin += spiralGalaxies.scale * 4.0f;
        spiralGalaxies.whiteSpinA += spiralGalaxies.scale * 5.0f;
        spiralGalaxies.blueSpin = (float)(spiralGalaxies.blueSpin + spiralGalaxies.scale * 3.5);
        spiralGalaxies.whiteSpinB = (float)(spiralGalaxies.whiteSpinB + spiralGalaxies.scale * 4.5);
        spiralGalaxies.whiteSpinC = (float)(spiralGalaxies.whiteSpinC + spiralGalaxies.scale * 5.5);
        // The meshes tilted by upperTilt form the upper group; those tilted by lowerTilt form
        // the lower group.
        if (spiralGalaxies.gp4Mesh != null){
            // Each mesh is tilted about x by its group's angle and then turned about z by its
            // cumulative spin angle.
            spiralGalaxies.gp4Mesh.setOrientation(spiralGalaxies.upperTilt, 1.0f, 0.0f, 0.0f);
           spiralGalaxies.gp4Mesh.postRotate(spiralGalaxies.gp4Spin, 0.0f, 0.0f, 1.0f);
        }
        if (spiralGalaxies.sg2MeshA != null){
            spiralGalaxies.sg2MeshA.setOrientation(spiralGalaxies.upperTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg2MeshA.postRotate(spiralGalaxies.sg2SpinA, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg2MeshB != null){
            spiralGalaxies.sg2MeshB.setOrientation(spiralGalaxies.upperTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg2MeshB.postRotate(spiralGalaxies.sg2SpinB, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.blueMesh != null){
           spiralGalaxies.blueMesh.setOrientation(spiralGalaxies.upperTilt, 1.0f, 0.0f, 0.0f);
         spiralGalaxies.blueMesh.postRotate(spiralGalaxies.blueSpin, 0.0f, 0.0f, 1.0f);
     }
        if (spiralGalaxies.whiteMeshB != null){
           spiralGalaxies.whiteMeshB.setOrientation(spiralGalaxies.upperTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiteMeshB.postRotate(spiralGalaxies.whiteSpinB, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.whiteMeshC != null){
           spiralGalaxies.whiteMeshC.setOrientation(spiralGalaxies.upperTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiteMeshC.postRotate(spiralGalaxies.whiteSpinC, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg3Mesh != null){
           spiralGalaxies.sg3Mesh.setOrientation(spiralGalaxies.lowerTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg3Mesh.postRotate(spiralGalaxies.sg3Spin, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg4Mesh != null){
           spiralGalaxies.sg4Mesh.setOrientation(spiralGalaxies.lowerTilt, 1.0f, 0.0f, 0.0f);
         spiralGalaxies.sg4Mesh.postRotate(spiralGalaxies.sg4Spin, 0.0f, 0.0f, 1.0f);
     }
        if (spiralGalaxies.whiteMeshA != null){
           spiralGalaxies.whiteMeshA.setOrientation(spiralGalaxies.lowerTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiteMeshA.postRotate(spiralGalaxies.whiteSpinA, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg2MeshC != null){
           spiralGalaxies.sg2MeshC.setOrientation(spiralGalaxies.lowerTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg2MeshC.postRotate(spiralGalaxies.sg2SpinC, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.whirMesh != null){
           spiralGalaxies.whirMesh.setOrientation(spiralGalaxies.lowerTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whirMesh.postRotate(spiralGalaxies.whirSpin, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.whiyMesh != null){
           spiralGalaxies.whiyMesh.setOrientation(spiralGalaxies.lowerTilt, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiyMesh.postRotate(spiralGalaxies.whiySpin, 0.0f, 0.0f, 1.0f);
          // Repaint is requested only when whiyMesh exists, so if it is null, no frame is
          // requested.
          AstralCanvas.getInstance().repaint();
      }
    }
}
