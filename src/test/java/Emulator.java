import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts AstralEffects once per test JVM in MicroEmulator's Headless host, with the system
 * class loader so that the tests see the MIDlet's static state, and drives its canvas the way
 * the host does.
 */
class Emulator {

	static final int UP = -1, DOWN = -2, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/**
	 * Headless.main runs only once per JVM. Later calls to start() only reset the menu state.
	 */
	private static boolean started;

	/** Starts the MIDlet if needed and brings back the menu with no visual playing. **/
	static synchronized void start() throws Exception {
		if (!started) {
			Headless.main(new String[] { "--appclassloader", "system", "AstralEffects" });
			started = true;
		}
		// Waits at most 100 × 50 ms = 5 s for the canvas, then goes on without failing.
		for (int i = 0; i < 100 && !AstralCanvas.canvasIsShown(); i++)
			Thread.sleep(50);
		// Lets a visual left running by an earlier test release what it holds before the reference
		// is dropped.
		if (AstralEffects.currentVisual != null)
			AstralEffects.currentVisual.garbageCollect();
		AstralEffects.currentVisual = null;
		AstralEffects.showOptions = false;
		AstralEffects.showAbout = false;
		AstralEffects.showInstructions = false;
		paint();
	}

	static void press(int keyCode) {
		AstralCanvas.getInstance().keyPressed(keyCode);
	}

	static void tap(int x, int y) {
		AstralCanvas.getInstance().pointerPressed(x, y);
	}

	/** Paints the canvas once into an image of its size, as the host's repaint does. **/
	static void paint() {
		Image image = Image.createImage(AstralCanvas.getCanvasWidth(), AstralCanvas.getCanvasHeight());
		AstralCanvas.getInstance().paint(image.getGraphics());
	}

	/** Moves the menu highlight to the given row. **/
	static void select(int row) {
		// Fourteen presses up, one per visual, bring the highlight from any row back to row 0.
		for (int i = 0; i < 14; i++)
			press(UP);
		for (int i = 0; i < row; i++)
			press(DOWN);
	}

	static Object get(Object owner, String name) throws Exception {
		Class type = owner instanceof Class ? (Class) owner : owner.getClass();
		// A name declared in no class runs past Object, whose superclass is null, and ends in
		// NullPointerException.
		while (!hasField(type, name))
			type = type.getSuperclass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// A Class owner means a static field, which is read with a null instance.
		return field.get(owner instanceof Class ? null : owner);
	}

	private static boolean hasField(Class type, String name) {
		try {
			type.getDeclaredField(name);
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	/**
	 * Finds only fields declared by the class itself, and only static ones, since it sets with a
	 * null instance.
	 */
	static void set(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
