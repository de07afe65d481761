import java.util.TimerTask;

/**
 * This class flashes the backlight
 */
final class BacklightFlashTask extends TimerTask {

    /**
     * Creates the task used to flash the backlight
     */
    BacklightFlashTask(final AstralEffects arg) {
        
    }

    /**
     * Flashes the backlight once per loop delay, endlessly
     */
    public final void run() {
        // This loop never returns, so it occupies its Timer thread for good, and other tasks
        // scheduled on that Timer never run.
        while (true) {
            if (AstralEffects.fullVersion && AstralEffects.currentVisual != null) {
                // The flash lasts half the loop delay, so the light is on for half of each cycle.
                AstralEffects.display.flashBacklight(AstralEffects.loopDelay / 2);
            }
            try {
                Thread.sleep(AstralEffects.loopDelay);
            } catch (final InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
