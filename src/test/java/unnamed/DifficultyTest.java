/*
 * Goes from the main menu into the difficulty menu and checks the hits each choice gives
 * Player.defaultHits, and the difficulty named in the first label of the shown list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DifficultyTest {

	private static String label() throws Exception {
		return ((String[]) Phone.field(ScreenManager.current.overlay, "labels"))[0];
	}

	@Test
	public void theChoiceSetsThePlayersHitsAndShowsAboveTheList() throws Exception {
		Phone.toMainMenu();
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.DOWN, Phone.SELECT);
		assertEquals(39, Phone.menuState());
		assertEquals("Difficulty: Normal", label());
		Phone.press(Phone.SELECT);
		assertEquals(5, Phone.menuState());
		assertEquals(7, Player.defaultHits);
		// After this sequence the chosen difficulty gives 3 hits instead of 7, and the list's
		// first label then reads Hard.
		Phone.press(Phone.DOWN, Phone.SELECT, Phone.UP, Phone.SELECT);
		assertEquals(3, Player.defaultHits);
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals("Difficulty: Hard", label());
	}
}
