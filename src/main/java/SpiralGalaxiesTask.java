import java.util.TimerTask;

/**
 * Timer callback that swings two mesh groups in opposite tilt ranges and spins each mesh at its
 * own rate.
 */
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
        // This prints on every tick.
        System.out.println("run");
        
        // Swing the lower group's tilt between -60 and 0 degrees.
        if (spiralGalaxies.dirty)
        {
            if (spiralGalaxies.speedZ >= -60.0f)
            {
                spiralGalaxies.speedZ -= spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.dirty = false;
            }

        }
        else
        {
            if (spiralGalaxies.speedZ < 0.0f)
            {
                spiralGalaxies.speedZ += spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.dirty = true;
            }
        }

        // Swing the upper group's tilt between 0 and 60 degrees.
        if (spiralGalaxies.visible)
        {

            // Starting from zoom 0 with visible true, one step makes zoom negative and visible
            // flips, so the swing begins upward.
            if (spiralGalaxies.zoom >= 0.0f)
            {
                spiralGalaxies.zoom -= spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.visible = false;
            }
        }
        else
        {
            if (spiralGalaxies.zoom < 60.0f)
            {
                spiralGalaxies.zoom += spiralGalaxies.scale * 2.0f;
            }
            else
            {
                spiralGalaxies.visible = true;
            }
        }
        // The upper-group spins decrease and the lower-group spins increase, so the two groups
        // turn in opposite directions.
        spiralGalaxies.spinY -= spiralGalaxies.scale * 3.0f;

        spiralGalaxies.spinZ -= spiralGalaxies.scale * 4.0f;

        spiralGalaxies.tiltX -= spiralGalaxies.scale * 5.0f;

        spiralGalaxies.spinX = (float)(spiralGalaxies.spinX - spiralGalaxies.scale * 3.5);
        spiralGalaxies.offsetY -= spiralGalaxies.scale * 2.0f;
        spiralGalaxies.offsetZ = (float)(spiralGalaxies.offsetZ - spiralGalaxies.scale * 2.5);
        spiralGalaxies.tiltY += spiralGalaxies.scale * 3.0f;
        spiralGalaxies.tiltZ += spiralGalaxies.scale * 4.0f;
        spiralGalaxies.offsetX += spiralGalaxies.scale * 5.0f;
        spiralGalaxies.speedX = (float)(spiralGalaxies.speedX + spiralGalaxies.scale * 3.5);
        spiralGalaxies.speedY = (float)(spiralGalaxies.speedY + spiralGalaxies.scale * 4.5);
        spiralGalaxies.depth = (float)(spiralGalaxies.depth + spiralGalaxies.scale * 5.5);
        // The meshes tilted by zoom form the upper group; those tilted by speedZ form the lower
        // group.
        if (spiralGalaxies.gp4Mesh != null){
            spiralGalaxies.gp4Mesh.setOrientation(spiralGalaxies.zoom, 1.0f, 0.0f, 0.0f);
           spiralGalaxies.gp4Mesh.postRotate(spiralGalaxies.spinY, 0.0f, 0.0f, 1.0f);
        }
        if (spiralGalaxies.sg2MeshA != null){
            spiralGalaxies.sg2MeshA.setOrientation(spiralGalaxies.zoom, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg2MeshA.postRotate(spiralGalaxies.spinZ, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg2MeshB != null){
            spiralGalaxies.sg2MeshB.setOrientation(spiralGalaxies.zoom, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg2MeshB.postRotate(spiralGalaxies.tiltX, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.blueMesh != null){
           spiralGalaxies.blueMesh.setOrientation(spiralGalaxies.zoom, 1.0f, 0.0f, 0.0f);
         spiralGalaxies.blueMesh.postRotate(spiralGalaxies.speedX, 0.0f, 0.0f, 1.0f);
     }
        if (spiralGalaxies.whiteMeshB != null){
           spiralGalaxies.whiteMeshB.setOrientation(spiralGalaxies.zoom, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiteMeshB.postRotate(spiralGalaxies.speedY, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.whiteMeshC != null){
           spiralGalaxies.whiteMeshC.setOrientation(spiralGalaxies.zoom, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiteMeshC.postRotate(spiralGalaxies.depth, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg3Mesh != null){
           spiralGalaxies.sg3Mesh.setOrientation(spiralGalaxies.speedZ, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg3Mesh.postRotate(spiralGalaxies.tiltY, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg4Mesh != null){
           spiralGalaxies.sg4Mesh.setOrientation(spiralGalaxies.speedZ, 1.0f, 0.0f, 0.0f);
         spiralGalaxies.sg4Mesh.postRotate(spiralGalaxies.tiltZ, 0.0f, 0.0f, 1.0f);
     }
        if (spiralGalaxies.whiteMeshA != null){
           spiralGalaxies.whiteMeshA.setOrientation(spiralGalaxies.speedZ, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiteMeshA.postRotate(spiralGalaxies.offsetX, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.sg2MeshC != null){
           spiralGalaxies.sg2MeshC.setOrientation(spiralGalaxies.speedZ, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.sg2MeshC.postRotate(spiralGalaxies.spinX, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.whirMesh != null){
           spiralGalaxies.whirMesh.setOrientation(spiralGalaxies.speedZ, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whirMesh.postRotate(spiralGalaxies.offsetY, 0.0f, 0.0f, 1.0f);
      }
        if (spiralGalaxies.whiyMesh != null){
           spiralGalaxies.whiyMesh.setOrientation(spiralGalaxies.speedZ, 1.0f, 0.0f, 0.0f);
          spiralGalaxies.whiyMesh.postRotate(spiralGalaxies.offsetZ, 0.0f, 0.0f, 1.0f);
          // Repaint is requested only when whiyMesh exists, so if it is null, no frame is
          // requested.
          AstralCanvas.getInstance().repaint();
      }
    }
}
