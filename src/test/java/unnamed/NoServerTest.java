/*
 * With the server stopped, a log-out request from the account form shows string 205 and leaves the
 * saved email unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NoServerTest {

	@Test
	public void aRequestWithTheServerStoppedShowsTheConnectionError() throws Exception {
		Server.start();
		Phone.toMainMenu();
		Server.loggedIn("bond", "adgj", "a@d");
		Server.server.stop(0);
		Phone.openAccountForm(45, 0);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> GameEngine.display.getString(205).equals(Phone.overlayText()));
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(45);
		assertEquals("a@d", SaveData.email);
	}
}
