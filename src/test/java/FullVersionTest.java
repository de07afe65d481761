/*
 * Checks that the option at index 1 makes the host show a message naming the store page, and that
 * the MIDlet then ends.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class FullVersionTest {

	private String message = "";

	@Test
	public void fullVersionOpensTheStorePageAndEndsTheMidlet() throws Exception {
		Emulator.start();
		// The host reports through its message listeners, possibly from another thread, so the
		// text is gathered here and polled for up to five seconds.
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				message += text;
			}
		});
		Emulator.press(Emulator.RIGHT_SOFT);
		for (int i = 0; i < 3; i++)
			Emulator.press(Emulator.DOWN);
		assertEquals(1, AstralEffects.optionIndex);
		Emulator.press(Emulator.LEFT_SOFT);
		for (int i = 0; i < 100 && message.length() == 0; i++)
			Thread.sleep(50);
		assertTrue(message, message.indexOf("store.ovi.mobi/content/258583") >= 0);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof AstralEffects);
	}
}
