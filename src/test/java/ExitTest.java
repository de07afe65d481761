/*
 * Checks that the Exit option ends the MIDlet. Opening the options highlights index 4, and four
 * downs reach Exit at 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Emulator.start();
		Emulator.press(Emulator.RIGHT_SOFT);
		for (int i = 0; i < 4; i++)
			Emulator.press(Emulator.DOWN);
		assertEquals(0, AstralEffects.optionIndex);
		// The left soft key picks the highlighted option.
		Emulator.press(Emulator.LEFT_SOFT);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AstralEffects);
	}
}
