/*
 * Opens the exit question from the main menu and checks both answers: the left soft key goes back
 * to menu 3, and the right soft key ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import main.TheInfectedMIDlet;

public class ExitTest {

	@Test
	public void yesSavesAndEndsTheMidletNoGoesBack() throws Exception {
		Phone.toMainMenu();
		Phone.press(Phone.UP, Phone.SELECT);
		assertEquals(8, Phone.menuState());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, Phone.menuState());
		// Set just before confirming, so the record store read back must carry this count, 3, at
		// index 3.
		SaveData.setUnlockedCount(3);
		Phone.press(Phone.UP, Phone.SELECT, Phone.RIGHT_SOFT);
		Phone.waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof TheInfectedMIDlet));
		byte[] unlocks = GameScreen.readRecordStore(0);
		assertNotNull(unlocks);
		assertEquals(3, unlocks[3]);
	}
}
