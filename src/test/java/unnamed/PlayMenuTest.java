/*
 * With seven levels unlocked, checks the continue lists of the first two worlds. It then checks
 * that a new game resets the unlocks, leaving level 17 as the only entry, which starts a level.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PlayMenuTest {

	@Test
	public void continueListsTheUnlockedWorldsAndNewGameResetsThem() throws Exception {
		Phone.toMainMenu();
		SaveData.setUnlockedCount(7);
		Phone.press(Phone.SELECT, Phone.SELECT);
		assertEquals(14, Phone.menuState());
		assertArrayEquals(new int[] {16, 22, 43, 43, 43}, Phone.items());
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertArrayEquals(new int[] {23, 24, 43, 43, 43}, Phone.items());
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(10, Phone.menuState());

		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT);
		assertEquals(15, Phone.menuState());
		// The right soft key confirms the new game, which clears the unlocks of world 2.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(9, Phone.menuState());
		assertArrayEquals(new int[] {17, 43, 43, 43, 43}, Phone.items());
		assertFalse(SaveData.unlocked[1][0]);
		Phone.press(Phone.SELECT);
		Phone.waitFor(() -> ScreenManager.current instanceof LevelScreen);
	}
}
