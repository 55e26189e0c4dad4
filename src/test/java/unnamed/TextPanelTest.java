/*
 * Opens Help from the main menu, checks its panel shows string 176 and scrolls, firstLine going to
 * 2 and back to 1, then opens About and checks its text begins with title, version and string 177.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextPanelTest {

	/**
	 * Reads the overlay's text object, then that object's own text field.
	 */
	private static Object panelText() throws Exception {
		return Phone.field(Phone.field(ScreenManager.current.overlay, "text"), "text");
	}

	@Test
	public void helpScrollsAndAboutShowsTheVersion() throws Exception {
		Phone.toMainMenu();
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(6, Phone.menuState());
		assertEquals(GameEngine.display.getString(176), panelText());
		Phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(2, Phone.field(ScreenManager.current.overlay, "firstLine"));
		Phone.press(Phone.UP);
		assertEquals(1, Phone.field(ScreenManager.current.overlay, "firstLine"));
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, Phone.menuState());

		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(7, Phone.menuState());
		assertTrue(((String) panelText()).startsWith("Infected\nv1.0.23\n\n" + GameEngine.display.getString(177)));
	}
}
