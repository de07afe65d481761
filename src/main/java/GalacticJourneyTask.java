/*
 * Runs once per timer tick to fly the camera down the negative Z axis through a field of bodies,
 * fading and spinning each body by its distance, then asks the canvas to repaint. All animation
 * state lives in fields of the Galactic_JourneyOld passed in, so that object carries camera
 * position and spin angles from one tick to the next. Each tick moves the camera by one cameraStep
 * and wraps it to zero once it passes -farClip.
 */
import java.util.TimerTask;

/**
 * This class moves and fades the galactic journey and repaints the canvas
 */
final class GalacticJourneyTask extends TimerTask {
    private final Galactic_JourneyOld journey;

    /**
     * Creates the task used to animate and repaint.
     *
     * @param arg old galactic journey visual.
     */
    GalacticJourneyTask(final Galactic_JourneyOld arg) {
        this.journey = arg;
    }

    /**
     * Moves the camera, fades and spins the bodies, then repaints.
     */
    public final void run() {
        if (journey.haloMeshes != null) {
            float fade = 0.0f;

            // The wrap test runs before the move, so cameraZ can sit up to one step beyond
            // -farClip for a tick before resetting to 0.
            if (journey.cameraZ < -journey.farClip) {
                journey.cameraZ = 0.0f;
            } else {
                journey.cameraZ -= Galactic_JourneyOld.cameraStep;
            }

            Galactic_JourneyOld.getCamera(journey).setTranslation(0.0f, 0.0f, journey.cameraZ);

            for (int i = 0; i < journey.haloMeshes.length; i++) {
                // Only halo and position entries are checked; the flare, planet, moon and ring
                // arrays must hold a mesh at every index whose halo is set. Fade is 1 minus the
                // camera-to-body Z distance over farClip, clamped to 0..1: with farClip 1000,
                // cameraZ -200 and body z -700 it is (1000 - 500) / 1000 = 0.5, so the halo gets
                // 0.5, the flare 0.375 and the rest 0.25.
                if (journey.haloMeshes[i] != null && journey.planetPositions[i] != null) {
                    // clipping method:
                    fade = (journey.farClip - (journey.cameraZ - journey.planetPositions[i][2])) / journey.farClip;

                    if (fade > 1.0f) {
                        fade = 1.0f;
                    }

                    if (fade < 0.0f) {
                        fade = 0.0f;
                    }

                    journey.haloMeshes[i].setAlphaFactor(fade);

                    journey.flareMeshes[i].setAlphaFactor(fade * 0.75f);

                    journey.planetMeshes[i].setAlphaFactor(fade * 0.50f);
                    journey.moonMeshes[i].setAlphaFactor(fade * 0.50f);
                    journey.ringMeshes[i].setAlphaFactor(fade * 0.50f);

                    // setOrientation replaces the node's rotation each tick with the fixed X tilt,
                    // so the Z spin comes entirely from the accumulated spin fields, not from the
                    // node.
                    journey.haloMeshes[i].setOrientation(Galactic_JourneyOld.getPlanetOffsets(journey)[i], 1.0f, 0.0f, 0.0f);
                    journey.haloMeshes[i].postRotate(journey.haloSpin, 0.0f, 0.0f, 1.0f);

                    journey.planetMeshes[i].setOrientation(Galactic_JourneyOld.getPlanetOffsets(journey)[i], 1.0f, 0.0f, 0.0f);
                    journey.planetMeshes[i].postRotate(journey.planetSpin, 0.0f, 0.0f, 1.0f);

                    journey.moonMeshes[i].setOrientation(Galactic_JourneyOld.getPlanetOffsets(journey)[i], 1.0f, 0.0f, 0.0f);
                    journey.moonMeshes[i].postRotate(journey.moonSpin, 0.0f, 0.0f, 1.0f);

                    journey.ringMeshes[i].setOrientation(Galactic_JourneyOld.getPlanetOffsets(journey)[i], 1.0f, 0.0f, 0.0f);
                    journey.ringMeshes[i].postRotate(journey.ringSpin, 0.0f, 0.0f, 1.0f);
                }
            }
        }

        // ---------- spin bodies
        journey.haloSpin += journey.spinRate;
        // Spins advance even when haloMeshes is null; planet, moon and ring turn at 0.8, 0.9 and
        // 1.1 times the halo rate.
        journey.planetSpin += journey.spinRate * 0.8;
        journey.moonSpin += journey.spinRate * 0.9;
        journey.ringSpin += journey.spinRate * 1.1;

        AstralCanvas.getInstance().repaint();
    }
}
