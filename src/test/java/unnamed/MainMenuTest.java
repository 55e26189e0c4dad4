/*
 * Checks the main menu's entry ids, the selection wrapping at both ends, and the menus that two
 * entries open.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void upAndDownMoveTheSelectionAndSelectOpensTheEntry() throws Exception {
		Phone.toMainMenu();
		assertArrayEquals(new int[] {1, 179, 4, 5, 6, 10}, Phone.items());
		Phone.press(Phone.DOWN, Phone.DOWN);
		assertEquals(4, ScreenManager.current.overlay.getSelected());
		// Up three times from the third entry wraps past the first to the last, id 10.
		Phone.press(Phone.UP, Phone.UP, Phone.UP);
		assertEquals(10, ScreenManager.current.overlay.getSelected());
		Phone.press(Phone.DOWN, Phone.RIGHT_SOFT);
		assertEquals(4, Phone.menuState());
		assertArrayEquals(new int[] {3, 2}, Phone.items());
		Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT);
		assertEquals(41, Phone.menuState());
		assertArrayEquals(new int[] {180, 181}, Phone.items());
	}
}
