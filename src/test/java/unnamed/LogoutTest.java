/*
 * Logs an account in, sets a flag and confirms log-out, checking that the email, flagsA and the
 * saved stats are cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LogoutTest {

	@Test
	public void yesClearsTheEmailAndStatsAndShowsTheLoggedOutMenu() throws Exception {
		Server.start();
		Phone.toMainMenu();
		Server.loggedIn("bond", "adgj", "a@d");
		Flags.setFlag(4);
		Phone.openAccountForm(45, 1);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitForMenu(41);
		assertEquals("", SaveData.email);
		assertEquals(0, Flags.flagsA);
		assertEquals(0, GameScreen.readRecordStore(2)[3]);
	}
}
