import java.util.TimerTask;

import javax.microedition.m3g.Appearance;

/**
 * This class crossfades the two meshes and repaints the canvas
 */
final class CrossfadeTask extends TimerTask {

    private final Fusion_spectrum_tunnel fusion;

    /**
     * Creates the task used to crossfade and repaint
     *
     * @param arg fusion spectrum tunnel visual
     */
    CrossfadeTask(final Fusion_spectrum_tunnel arg) {
        this.fusion = arg;
    }

    /**
     * Crossfades the meshes and repaints the canvas
     */
    public final void run() {
        // Without both meshes, the alpha update is skipped, but the swap check and repaint below
        // still run.
        if (fusion.mainMesh != null && fusion.mirrorMesh != null) {

            // 1000-step cycle: 400 steps main only, a 100-step fade to mirror, 400 steps mirror
            // only, then a 100-step fade back. For example, at step 450 each alpha is 0.5.
            fusion.crossfadeStep %= 1000;
            // alters alpha value of mesh:
            if (fusion.crossfadeStep >= 0 && fusion.crossfadeStep < 400) {
                fusion.mainAlpha = 1.00f;
                fusion.mirrorAlpha = 0.00f;
            } else if (fusion.crossfadeStep >= 400 && fusion.crossfadeStep < 500) {
                fusion.mainAlpha = 0.01f * (500 - fusion.crossfadeStep);
                fusion.mirrorAlpha = 0.01f * (fusion.crossfadeStep - 400);
            } else if (fusion.crossfadeStep >= 500 && fusion.crossfadeStep < 900) {
                fusion.mainAlpha = 0.00f;
                fusion.mirrorAlpha = 1.00f;
            } else if (fusion.crossfadeStep >= 900 && fusion.crossfadeStep < 1000) {
                fusion.mainAlpha = 0.01f * (fusion.crossfadeStep - 900);
                fusion.mirrorAlpha = 0.01f * (1000 - fusion.crossfadeStep);
            }

            fusion.mainMesh.setAlphaFactor(fusion.mainAlpha);
            fusion.mirrorMesh.setAlphaFactor(fusion.mirrorAlpha);

            fusion.crossfadeStep++;
        }

        // Swap the appearance of the mesh that is currently hidden:
        if (fusion.crossfadeStep == 540) {
            fusion.appearanceIndex = Fusion_spectrum_tunnel.randomIndexExcluding(fusion, fusion.nextAppearanceIndex);
            final Appearance appearance = Fusion_spectrum_tunnel.appearanceOf(fusion, fusion.appearanceIndex);
            fusion.mainMesh.setAppearance(0, appearance);
        } else if (fusion.crossfadeStep == 40) {
            fusion.nextAppearanceIndex = Fusion_spectrum_tunnel.randomIndexExcluding(fusion, fusion.appearanceIndex);
            final Appearance appearance = Fusion_spectrum_tunnel.appearanceOf(fusion, fusion.nextAppearanceIndex);
            fusion.mirrorMesh.setAppearance(0, appearance);
        }

        AstralCanvas.getInstance().repaint();
    }
}
