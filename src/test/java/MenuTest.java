/*
 * Drives the visuals menu by key presses and checks the highlight, the scroll window, and starting
 * and leaving a visual. Each test begins at the menu with no visual playing.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	@Before
	public void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void upDownAndTheNumberKeysMoveTheHighlightAndScrollAListLongerThanTheScreen() throws Exception {
		// a screen that shows five rows
		Emulator.set(AstralEffects.class, "visibleCount", new Integer(5));
		try {
			// From row 0, three downs and three presses of '8' reach row 6. With five rows shown,
			// the window starts at row 2, so row 6 is its last row (2 to 6).
			Emulator.select(0);
			for (int i = 0; i < 3; i++)
				Emulator.press(Emulator.DOWN);
			for (int i = 0; i < 3; i++)
				Emulator.press('8');
			assertEquals(new Integer(6), Emulator.get(AstralEffects.class, "selectedIndex"));
			assertEquals(new Integer(2), Emulator.get(AstralEffects.class, "scrollOffset"));
			Emulator.paint();
			// Five presses of '2' and one up bring the highlight back to row 0, and the window
			// back to the top.
			for (int i = 0; i < 5; i++)
				Emulator.press('2');
			Emulator.press(Emulator.UP);
			assertEquals(new Integer(0), Emulator.get(AstralEffects.class, "selectedIndex"));
			assertEquals(new Integer(0), Emulator.get(AstralEffects.class, "scrollOffset"));
		} finally {
			// visibleCount is static, so it is set back to 14 rows for the tests that follow.
			Emulator.set(AstralEffects.class, "visibleCount", new Integer(14));
		}
	}

	@Test
	public void fireStartsTheHighlightedVisualAndTheCanvasShowsIt() throws Exception {
		Emulator.select(2);
		Emulator.press(Emulator.FIRE);
		Visual visual = AstralEffects.currentVisual;
		assertTrue(visual instanceof Tunnel_to_the_astral_plane);
		// Each paint of a playing visual advances its frame count by at least one.
		int frame = visual.frame;
		Emulator.paint();
		Emulator.paint();
		assertTrue(visual.frame >= frame + 2);
	}

	@Test
	public void whileAVisualPlaysUpAndDownChangeItsSpeedAndTheLeftSoftKeyGoesBackToTheMenu() throws Exception {
		// The loop runs twice because the second return also asks for an ad; after it and one
		// paint, keepRunning is expected to be false.
		for (int round = 0; round < 2; round++) {
			Emulator.select(4);
			Emulator.press(Emulator.FIRE);
			Visual visual = AstralEffects.currentVisual;
			assertTrue(visual instanceof Star_field_flight);
			Emulator.press(Emulator.UP);
			assertEquals(10, visual.speedUpSteps);
			Emulator.press(Emulator.DOWN);
			assertEquals(10, visual.slowDownSteps);
			// the second return asks the ad stand-in for an interstitial ad
			Emulator.press(Emulator.LEFT_SOFT);
			assertNull(AstralEffects.currentVisual);
			assertNull(visual.getImage());
		}
		Emulator.paint();
		assertFalse(AstralEffects.keepRunning);
	}
}
