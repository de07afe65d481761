import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class VisualsTest {

	@Before
	public void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void eachVisualStartsFromTheMenuAndPlaysAlsoAfterTheScreenSizeChanges() throws Exception {
		Vector names = (Vector) Emulator.get(AstralEffects.class, "visualNames");
		int before = timerThreads();
		for (int row = 0; row < 14; row++) {
			Emulator.select(row);
			Emulator.press(Emulator.FIRE);
			Visual visual = AstralEffects.currentVisual;
			assertEquals(names.elementAt(row), visual.getClass().getName());
			int frame = visual.frame;
			for (int i = 0; i < 3; i++)
				Emulator.paint();
			assertTrue(names.elementAt(row) + " paints", visual.frame >= frame + 3);
			AstralCanvas.getInstance().sizeChanged(AstralCanvas.getCanvasWidth(), AstralCanvas.getCanvasHeight());
			frame = visual.frame;
			Emulator.paint();
			assertTrue(names.elementAt(row) + " paints after init again", visual.frame > frame);
			Emulator.press(Emulator.LEFT_SOFT);
			assertNull(AstralEffects.currentVisual);
		}
		assertTimerThreadsEnd(before);
	}

	@Test
	public void speedKeysChangeTheCameraSpeedInTheirDirection() throws Exception {
		int[] rows = { 2, 8, 9, 10, 12 };
		String[] controllers = { "speedController", "speedController", "speedController", "trackController", "ac1" };
		for (int n = 0; n < rows.length; n++) {
			assertTrue(speedAfter(Emulator.UP, rows[n], controllers[n]) > 1.0f);
			assertTrue(speedAfter(Emulator.DOWN, rows[n], controllers[n]) < 1.0f);
		}
	}

	@Test
	public void leavingEachVisualStopsItsTimer() throws Exception {
		int before = timerThreads();
		for (int row = 0; row < 14; row++) {
			Emulator.select(row);
			Emulator.press(Emulator.FIRE);
			Emulator.press(Emulator.LEFT_SOFT);
		}
		assertTimerThreadsEnd(before);
	}

	/** Waits until the live timer threads are back to the given count. **/
	private static void assertTimerThreadsEnd(int before) throws InterruptedException {
		for (int i = 0; i < 100 && timerThreads() > before; i++)
			Thread.sleep(50);
		assertEquals(before, timerThreads());
	}

	private static int timerThreads() {
		int count = 0;
		Thread[] threads = new Thread[Thread.activeCount() + 20];
		for (int i = Thread.enumerate(threads) - 1; i >= 0; i--)
			if (threads[i].getName().startsWith("Timer-"))
				count++;
		return count;
	}

	/** Starts the visual of the row, presses the key and returns its controller's speed relative to the start. **/
	private float speedAfter(int key, int row, String controllerName) throws Exception {
		Emulator.select(row);
		Emulator.press(Emulator.FIRE);
		Object controller = Emulator.get(AstralEffects.currentVisual, controllerName);
		float before = ((Float) Emulator.get(controller, "speed")).floatValue();
		Emulator.press(key);
		for (int i = 0; i < 12; i++)
			Emulator.paint();
		float after = ((Float) Emulator.get(controller, "speed")).floatValue();
		Emulator.press(Emulator.LEFT_SOFT);
		return after / before;
	}
}
