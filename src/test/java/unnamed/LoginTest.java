/*
 * Creates an account at the test server, then submits the log-in form with a wrong code and then
 * the right one. It checks the refusal message and that the name, email, flags and stats come
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginTest {

	@Test
	public void aWrongCodeIsRefusedTheRightOneRestoresTheAccountAndItsFlags() throws Exception {
		Server.start();
		Server.post("request=50&name=bond&key=adgj&email=a@d&data1=5&data2=6&data3=0&data4=1");
		Phone.toMainMenu();
		Phone.openAccountForm(41, 1);
		Phone.press(Phone.SELECT);
		Phone.type("2113");
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT);
		Phone.type("2346");
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT);
		Phone.waitFor(() -> GameEngine.display.getString(197).equals(Phone.overlayText()));

		Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.SELECT, Phone.LEFT_SOFT);
		Phone.type("5");
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT);
		Phone.waitForMenu(45);
		assertEquals("bond", SaveData.name);
		assertEquals("a@d", SaveData.email);
		// data1 and data4 of the registration return as flagsA and flagsD, and data2 as byte 7 of
		// store 2.
		assertEquals(5, Flags.flagsA);
		assertEquals(1, Flags.flagsD);
		byte[] stats = GameScreen.readRecordStore(2);
		assertEquals(6, stats[7]);
	}
}
