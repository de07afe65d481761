/*
 * Checks the menu shown at start. Pausing and starting the MIDlet again must keep fourteen visuals
 * and five options rather than adding more, and must keep the same timer object.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class StartTest {

	@Test
	public void startShowsTheMenuOfTheFourteenVisuals() throws Exception {
		Emulator.start();
		assertTrue(AstralCanvas.canvasIsShown());
		Vector names = (Vector) Emulator.get(AstralEffects.class, "visualNames");
		assertEquals(14, names.size());
		assertEquals("Magic_space_journey", names.elementAt(0));
		assertEquals("Interstellar_Flight", names.elementAt(13));
	}

	@Test
	public void aResumeKeepsTheFourteenVisualsTheFiveOptionsAndTheOneBacklightTimer() throws Exception {
		Emulator.start();
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		// The timer is read from the running MIDlet instance by reflection, so its identity can be
		// compared after the resume.
		Object timer = Emulator.get(access.midlet, "timer");
		access.pauseApp();
		access.startApp();
		assertEquals(14, ((Vector) Emulator.get(AstralEffects.class, "visualNames")).size());
		assertEquals(5, ((Vector) Emulator.get(AstralEffects.class, "optionNames")).size());
		assertSame(timer, Emulator.get(access.midlet, "timer"));
	}
}
