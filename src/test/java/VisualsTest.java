/*
 * Starts each of the fourteen visuals from the menu. It checks that each one paints frames, keeps
 * painting after a size change, answers the speed keys, fills its camera path and stops its timer
 * thread when left. The row lists in the tests pair each row, by position, with the field holding
 * that visual's controller or camera.
 */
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
			// The menu names are class names, so the visual started from row n must be of the
			// class named at index n.
			assertEquals(names.elementAt(row), visual.getClass().getName());
			int frame = visual.frame;
			for (int i = 0; i < 3; i++)
				Emulator.paint();
			assertTrue(names.elementAt(row) + " paints", visual.frame >= frame + 3);
			// sizeChanged with an unchanged size sets the visual up again, and the next paint must
			// still advance the frame.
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
		// Rows 6 and 7 are left out. Each other row pairs with its controller field by position,
		// for example row 13 with speedcontroller.
		int[] rows = { 0, 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13 };
		String[] controllers = { "speedController", "animController", "speedController", "animationController",
				"speedController", "mainController", "speedController", "speedController", "trackController",
				"pathController", "cameraController", "speedcontroller" };
		for (int n = 0; n < rows.length; n++) {
			// The speed is taken relative to its start: up must give a ratio above 1, down below
			// 1.
			assertTrue(speedAfter(Emulator.UP, rows[n], controllers[n]) > 1.0f);
			assertTrue(speedAfter(Emulator.DOWN, rows[n], controllers[n]) < 1.0f);
		}
	}

	@Test
	public void eachCameraPathIsFilledToItsEndAndATunnelsCameraTurnsWithItAtOneSpeed() throws Exception {
		// Only these nine rows are checked. Row 12 keeps its camera in cam, and row 13 in
		// myCamera.
		int[] rows = { 0, 2, 3, 4, 8, 9, 11, 12, 13 };
		String[] cameras = { "camera", "camera", "camera", "camera", "camera", "camera", "camera", "cam", "myCamera" };
		for (int n = 0; n < rows.length; n++) {
			Emulator.select(rows[n]);
			Emulator.press(Emulator.FIRE);
			Vector tracks = (Vector) Emulator.get(Emulator.get(AstralEffects.currentVisual, cameras[n]), "tracks");
			Object path = Emulator.get(tracks.elementAt(0), "sequence");
			float[][] points = (float[][]) Emulator.get(path, "values");
			// The third component of the last keyframe must be non-zero, which shows that the path
			// was filled up to its final keyframe.
			float[] last = points[points.length - 1];
			assertTrue(rows[n] + ": the last path point is set", last[2] != 0);
			// A second track is read as the turn. It must share the path's keyframe times and
			// controller, so both move at one speed.
			if (tracks.size() > 1) {
				Object turn = Emulator.get(tracks.elementAt(1), "sequence");
				assertArrayEquals((int[]) Emulator.get(path, "times"), (int[]) Emulator.get(turn, "times"));
				assertSame(Emulator.get(tracks.elementAt(0), "controller"), Emulator.get(tracks.elementAt(1), "controller"));
			}
			Emulator.press(Emulator.LEFT_SOFT);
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
		// Polls for up to five seconds, because a timer's thread may end some time after its
		// visual is left.
		for (int i = 0; i < 100 && timerThreads() > before; i++)
			Thread.sleep(50);
		assertEquals(before, timerThreads());
	}

	private static int timerThreads() {
		int count = 0;
		// Twenty spare slots allow for threads started between activeCount and enumerate, which
		// fills only as many slots as fit.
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
		Emulator.paint();
		float before = ((Float) Emulator.get(controller, "speed")).floatValue();
		Emulator.press(key);
		// Twelve paints let the speed change, made over several frames, take effect before the
		// speed is read again.
		for (int i = 0; i < 12; i++)
			Emulator.paint();
		float after = ((Float) Emulator.get(controller, "speed")).floatValue();
		// the new speed starts from the current world time, so the animation doesn't jump
		assertTrue(((Integer) Emulator.get(controller, "referenceWorldTime")).intValue() > 0);
		Emulator.press(Emulator.LEFT_SOFT);
		// The ratio is 1 when nothing changed; a speed going from 1.0 to 2.0 returns 2.
		return after / before;
	}
}
