/*
 * Checks pointer input. A tap on a menu row starts that row's visual. During a visual, the top
 * fifth speeds it up, the bottom fifth slows it down and the middle leaves it. A tap in the lower
 * right corner opens the options.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class TouchTest {

	private AstralCanvas canvas;

	@Before
	public void start() throws Exception {
		Emulator.start();
		canvas = AstralCanvas.getInstance();
	}

	@Test
	public void aTapOnAMenuRowStartsThatVisual() throws Exception {
		Emulator.tap(10, canvas.visualHeight6 + 1);
		assertTrue(AstralEffects.currentVisual instanceof Deep_sea_worm);
		assertTrue(AstralEffects.keepRunning);
	}

	@Test
	public void whileAVisualPlaysTheTopFifthSpeedsUpTheBottomFifthSlowsDownAndTheMiddleGoesBack() throws Exception {
		int height = AstralCanvas.getCanvasHeight();
		Emulator.tap(10, canvas.visualHeight11 + 1);
		Visual visual = AstralEffects.currentVisual;
		assertTrue(visual instanceof Vulcanizer);
		float speed = visual.speed;
		Emulator.tap(10, height / 5 - 1);
		assertTrue(visual.speed > speed);
		speed = visual.speed;
		Emulator.tap(10, height - 1);
		assertTrue(visual.speed < speed);
		// Pending repaints are flushed first. visualHeight2 is then set to a marker value that a
		// new paint of the menu overwrites.
		canvas.serviceRepaints();
		canvas.visualHeight2 = Integer.MIN_VALUE;
		Emulator.tap(10, height / 2);
		assertNull(AstralEffects.currentVisual);
		assertFalse(AstralEffects.keepRunning);
		// The host repaints the menu, not this test, so it polls for up to five seconds.
		for (int i = 0; i < 100 && canvas.visualHeight2 == Integer.MIN_VALUE; i++)
			Thread.sleep(50);
		assertTrue("the menu is painted again", canvas.visualHeight2 != Integer.MIN_VALUE);
	}

	@Test
	public void aTapInTheLowerRightOpensTheOptionsAndATapOnInstructionsShowsThem() throws Exception {
		Emulator.tap(AstralCanvas.getCanvasWidth() - 1, AstralCanvas.getCanvasHeight() - 1);
		assertTrue(AstralEffects.showOptions);
		Emulator.paint();
		// A tap one pixel above optionHeight5 picks Instructions.
		Emulator.tap(10, canvas.optionHeight5 - 1);
		assertTrue(AstralEffects.showInstructions);
		assertFalse(AstralEffects.showOptions);
	}
}
