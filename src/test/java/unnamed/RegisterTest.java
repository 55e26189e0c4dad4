/*
 * Fills the register form from the keypad. A three-letter name is refused with a red border, and a
 * taken name gets the server's refusal, string 193. A five-letter name then registers and shows
 * menu 45.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegisterTest {

	@Test
	public void aShortNameIsRefusedATakenOneShowsTheServersAnswerANewOneRegisters() throws Exception {
		Server.start();
		Server.post("request=50&name=adgj&key=wxyz&email=x@y&data1=0&data2=0&data3=0&data4=0");
		Phone.toMainMenu();
		TextInput[] fields = (TextInput[]) Phone.field(Phone.openAccountForm(41, 0), "fields");

		Phone.press(Phone.SELECT);
		Phone.type("234");
		Phone.press(Phone.RIGHT_SOFT);
		// The red border marks the invalid name; it goes back to 0 once a fourth letter is typed.
		assertEquals(0xff0000, Phone.field(fields[0], "borderColor"));
		Phone.type("5");
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(0, Phone.field(fields[0], "borderColor"));
		Phone.press(Phone.DOWN, Phone.SELECT);
		Phone.type("2345");
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.SELECT);
		Phone.type("2113");
		Phone.press(Phone.RIGHT_SOFT);
		// Keys 2345 give the first letters of their charTable rows, the same name as the account
		// posted above.
		assertEquals("adgj", fields[0].getText());
		assertEquals("a@d", fields[2].getText());
		Phone.press(Phone.DOWN, Phone.SELECT);
		Phone.waitFor(() -> GameEngine.display.getString(193).equals(Phone.overlayText()));

		// the server's refusal; a longer name then registers
		Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
		Phone.type("6");
		Phone.press(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		Phone.waitForMenu(45);
		assertEquals("adgjm", SaveData.name);
		assertEquals("a@d", SaveData.email);
		// The user id is the 36-character id the server answered.
		assertEquals(36, ServerApi.userId.length());
		assertTrue(((String[]) Phone.field(ScreenManager.current.overlay, "labels"))[0].endsWith(": adgjm"));
	}
}
