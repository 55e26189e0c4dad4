/*
 * Sets flags 0 and 2 for a logged-in user, accepts the upload prompt in menu 45 and checks the
 * server then holds them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UploadTest {

	@Test
	public void yesSendsTheFlagsThatTheServerThenHolds() throws Exception {
		Server.start();
		Phone.toMainMenu();
		Server.loggedIn("bond", "adgj", "a@d");
		Flags.setFlag(0);
		Flags.setFlag(2);
		Phone.openAccountForm(45, 0);
		assertEquals(GameEngine.display.getString(203), Phone.overlayText());
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GameEngine.display.getString(199).equals(Phone.overlayText()));
		// A log-in (request 51) echoes the stored data words after the account id.
		assertTrue(Server.post("request=51&email=a@d&key=adgj").matches("[^|]*\\|5\\|0\\|0\\|0\\|.*"));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(45);
	}
}
