/*
 * Checks the options list opened by the right soft key: its five entries, moving within it,
 * scrolling the instructions, and going from About back to the visuals. Down lowers optionIndex
 * and up raises it, and both stop at the ends.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class OptionsTest {

	@Before
	public void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void theRightSoftKeyOpensTheFiveOptionsAndUpDownMoveWithinThem() throws Exception {
		Emulator.press(Emulator.RIGHT_SOFT);
		assertTrue(AstralEffects.showOptions);
		assertEquals(4, AstralEffects.optionIndex);
		Vector names = (Vector) Emulator.get(AstralEffects.class, "optionNames");
		assertEquals(5, names.size());
		assertEquals("Exit", names.elementAt(0));
		assertEquals("Instructions", names.elementAt(4));
		// Up at index 4 stays at 4, and six downs stop at 0 rather than wrapping round.
		Emulator.press(Emulator.UP);
		assertEquals(4, AstralEffects.optionIndex);
		for (int i = 0; i < 6; i++)
			Emulator.press(Emulator.DOWN);
		assertEquals(0, AstralEffects.optionIndex);
		Emulator.press(Emulator.UP);
		assertEquals(1, AstralEffects.optionIndex);
	}

	@Test
	public void instructionsScrollWithUpAndDown() throws Exception {
		Emulator.press(Emulator.RIGHT_SOFT);
		// The highlight opens on index 4, Instructions, so the left soft key picks it at once.
		Emulator.press(Emulator.LEFT_SOFT);
		assertTrue(AstralEffects.showInstructions);
		assertFalse(AstralEffects.showOptions);
		Emulator.paint();
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.DOWN);
		// Down moves the text up, which makes textOffset negative. Three ups after two downs bring
		// it back to exactly 0, so the text does not scroll past its start.
		assertTrue(((Integer) Emulator.get(AstralEffects.class, "textOffset")).intValue() < 0);
		for (int i = 0; i < 3; i++)
			Emulator.press(Emulator.UP);
		assertEquals(new Integer(0), Emulator.get(AstralEffects.class, "textOffset"));
	}

	@Test
	public void aboutThenBackToTheListOfVisuals() throws Exception {
		Emulator.press(Emulator.RIGHT_SOFT);
		// One down from Instructions reaches index 3, and fire opens About.
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		assertTrue(AstralEffects.showAbout);
		Emulator.paint();
		Emulator.press(Emulator.RIGHT_SOFT);
		assertTrue(AstralEffects.showOptions);
		// Reopening the options from About highlights index 2, and fire on it returns to the
		// visuals list.
		assertEquals(2, AstralEffects.optionIndex);
		Emulator.press(Emulator.FIRE);
		assertFalse(AstralEffects.showAbout);
		assertFalse(AstralEffects.showOptions);
		assertTrue(AstralEffects.showSelect);
		Emulator.select(1);
		Emulator.press(Emulator.FIRE);
		assertTrue(AstralEffects.currentVisual instanceof Star_clusters_journey);
	}
}
