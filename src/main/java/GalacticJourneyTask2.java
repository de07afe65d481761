/*
 * Advances a flythrough by one tick. It steps the camera along negative z, then fades and orients
 * the mesh layers of each slot that has both a center mesh and a position, and finally advances
 * every layer's spin angle and requests a repaint. All animation state lives in fields of the
 * Galactic_Journey given to the constructor, which this task reads and writes directly. The
 * per-slot arrays share the index i, so each must hold at least centerMeshes.length entries, and
 * each segmentMeshes row must hold at least segmentCount entries.
 */
import java.util.TimerTask;

final class GalacticJourneyTask2 extends TimerTask
{
    /** Non-null reference to the parent GalacticJourney instance. */
    private final Galactic_Journey galacticJourney;

    GalacticJourneyTask2(Galactic_Journey journey)
    {
        galacticJourney = journey;
    }
    public final void run()
    {
        // When centerMeshes is null, the camera and meshes stay put, but the spin increments and
        // the repaint below still run, so the angles keep growing before any meshes exist.
        if (galacticJourney.centerMeshes != null)
        {
            float currentAlpha;

            // Move the camera forward, wrapping back to the start past the far plane.
            if (galacticJourney.cameraZ < -galacticJourney.farPlane)
            {
                galacticJourney.cameraZ = 0.0f;
            }
            else
            {
                // Decreasing cameraZ moves the camera toward negative z; the wrap test runs
                // first, so it can pass -farPlane by up to cameraStep once.
                galacticJourney.cameraZ -= Galactic_Journey.cameraStep;
            }
            // The camera translation is rebuilt from cameraZ alone, so x and y stay at zero on
            // every tick.
            Galactic_Journey.getCamera(galacticJourney).setTranslation(0.0f, 0.0f, galacticJourney.cameraZ);
            // A slot without a center mesh or a position is skipped entirely, so its other layers
            // keep last tick's alpha and orientation.
            for (int i = 0; i < galacticJourney.centerMeshes.length; i++)
            {
                if ((galacticJourney.centerMeshes[i] != null) && (galacticJourney.positions[i] != null))
                {
                    // Fade objects in by their distance from the camera.
                    currentAlpha = (galacticJourney.farPlane - (galacticJourney.cameraZ - galacticJourney.positions[i][2])) / galacticJourney.farPlane;
                    // Example with farPlane 100 and cameraZ -30: an object at z -50 gives (100 -
                    // 20) / 100 = 0.8; one at z 0 gives 1.3, clamped to 1; one at z -150 gives
                    // -0.2, clamped to 0.
                    if (currentAlpha > 1.0f)
                    {
                        currentAlpha = 1.0f;
                    }
                    if (currentAlpha < 0.0f)
                    {
                        currentAlpha = 0.0f;
                    }
                    // Front, center and rear layers get half the alpha, glow gets the full value,
                    // halo and trail get 0.65 of it, and segments get 0.51. Spin angles are
                    // cumulative fields, so each tick applies the whole angle rather than a
                    // per-tick delta.
                    if (galacticJourney.frontMeshes[i] != null)
                    {
                        galacticJourney.frontMeshes[i].setAlphaFactor(currentAlpha * 0.5f);
                        galacticJourney.frontMeshes[i].setOrientation(Galactic_Journey.getSpinOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                        galacticJourney.frontMeshes[i].postRotate(galacticJourney.frontSpin, 0.0f,0.0f,1.0f);
                    }
                    if (galacticJourney.centerMeshes[i] != null)
                    {
                        galacticJourney.centerMeshes[i].setAlphaFactor(currentAlpha * 0.5f);
                        galacticJourney.centerMeshes[i].setOrientation(Galactic_Journey.getSpinOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                        galacticJourney.centerMeshes[i].postRotate(galacticJourney.centerSpin, 0.0f,0.0f,1.0f);
                    }
                    if (galacticJourney.rearMeshes[i] != null){
                        galacticJourney.rearMeshes[i].setAlphaFactor(currentAlpha * 0.5f);
                        galacticJourney.rearMeshes[i].setOrientation(Galactic_Journey.getSpinOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                        galacticJourney.rearMeshes[i].postRotate(galacticJourney.rearSpin, 0.0f,0.0f,1.0f);
                    }
                    if (galacticJourney.glowMeshes[i] != null){
                        galacticJourney.glowMeshes[i].setAlphaFactor(currentAlpha );
                        galacticJourney.glowMeshes[i].setOrientation(Galactic_Journey.getSpinOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                        galacticJourney.glowMeshes[i].postRotate(galacticJourney.glowSpin, 0.0f,0.0f,1.0f);
                    }
                    if (galacticJourney.haloMeshes[i] != null){
                        galacticJourney.haloMeshes[i].setAlphaFactor(currentAlpha * 0.65f);
                        galacticJourney.haloMeshes[i].setOrientation(Galactic_Journey.getSpinOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                        galacticJourney.haloMeshes[i].postRotate(galacticJourney.haloSpin, 0.0f,0.0f,1.0f);
                    }
                    if (galacticJourney.trailMeshes[i] != null){
                        galacticJourney.trailMeshes[i].setAlphaFactor(currentAlpha * 0.65f);
                        galacticJourney.trailMeshes[i].setOrientation(Galactic_Journey.getSpinOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                        galacticJourney.trailMeshes[i].postRotate(galacticJourney.trailSpin, 0.0f,0.0f,1.0f);
                    }
                    // All segment meshes share segmentSpin but take their tilt from the segment
                    // offsets instead of the spin offsets.
                    for (int j = 0; j < galacticJourney.segmentCount; j++)
                    {
                        if (galacticJourney.segmentMeshes[i][j] != null)
                        {
                            galacticJourney.segmentMeshes[i][j].setAlphaFactor(currentAlpha * 0.51f);
                        }
                        // Slots from 10 on reuse the first ten segment offsets, so slot 13 takes
                        // offset 3. This means any slot past 19 needs an offsets array longer than
                        // ten entries.
                        if (i < 10)
                        {
                            if (galacticJourney.segmentMeshes[i][j] != null)
                            {
                                galacticJourney.segmentMeshes[i][j].setOrientation(Galactic_Journey.getSegmentOffsets(galacticJourney)[i], 1.0f, 0.0f, 0.0f);
                            }
                        }
                        else
                        {
                            if (galacticJourney.segmentMeshes[i][j] != null)
                            {
                                galacticJourney.segmentMeshes[i][j].setOrientation(Galactic_Journey.getSegmentOffsets(galacticJourney)[i - 10], 1.0f, 0.0f, 0.0f);
                            }
                        }
                        if (galacticJourney.segmentMeshes[i][j] != null)
                        {
                            galacticJourney.segmentMeshes[i][j].postRotate(galacticJourney.segmentSpin, 0.0f,0.0f,1.0f);
                        }
                    }
                }
            }
        }
        // Each layer spins at its own multiple of spinRate per tick: front 1, center and halo 0.9,
        // rear and trail 1.1, glow 0.8 and segments 2. The layers therefore drift apart in phase,
        // and the double products are cast back to float.
        galacticJourney.frontSpin += galacticJourney.spinRate;
        galacticJourney.centerSpin = (float)(galacticJourney.centerSpin + galacticJourney.spinRate * 0.9);
        galacticJourney.rearSpin = (float)(galacticJourney.rearSpin + galacticJourney.spinRate * 1.1);
        galacticJourney.glowSpin = (float)(galacticJourney.glowSpin + galacticJourney.spinRate * 0.8);
        galacticJourney.haloSpin = (float)(galacticJourney.haloSpin + galacticJourney.spinRate * 0.9);
        galacticJourney.trailSpin = (float)(galacticJourney.trailSpin + galacticJourney.spinRate * 1.1);
        galacticJourney.segmentSpin += galacticJourney.spinRate * 2.0f;
        // The repaint is requested on every tick, whether or not any mesh was updated.
        AstralCanvas.getInstance().repaint();
    }
}
