import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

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
}
