import org.microemu.app.Headless;

/**
 * Starts AstralEffects once per test JVM in MicroEmulator's Headless host, with the system
 * class loader so that the tests see the MIDlet's static state.
 */
class Emulator {

	private static boolean started;

	static synchronized void start() throws Exception {
		if (!started) {
			Headless.main(new String[] { "--appclassloader", "system", "AstralEffects" });
			started = true;
		}
		for (int i = 0; i < 100 && !AstralCanvas.canvasIsShown(); i++)
			Thread.sleep(50);
	}
}
