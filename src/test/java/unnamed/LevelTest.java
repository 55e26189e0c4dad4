/*
 * Plays level one with no hits lost and checks that winning it saves the unlock and the flag.
 * Level two ends in the player's death and saves nothing. A third check confirms that hiding the
 * screen halts the scrolling until it is shown again.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {

	@Test
	public void levelOneIsWonAndUnlocksLevelTwoWhereThePlayerDies() throws Exception {
		Phone.toMainMenu();
		LevelScreen level = Phone.playLevel(1);
		assertEquals(7, level.entities.length);
		Player player = (Player) Phone.field(level, "player");
		// String 47 is the win message and 46 below is the death message; showMessage puts either
		// in the overlay.
		Phone.waitFor(() -> GameEngine.display.getString(47).equals(Phone.overlayText()));
		assertEquals(Player.defaultHits, player.remainingHits);
		Phone.waitForMenu(3);
		assertTrue(SaveData.unlocked[0][1]);
		assertEquals(1, Flags.flagsA);
		// Index 3 of store 0 holds the unlock count, 17 - 15 = 2, and index 3 of store 2 holds the
		// flags.
		assertEquals(2, GameScreen.readRecordStore(0)[3]);
		assertEquals(1, GameScreen.readRecordStore(2)[3]);
		Phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT);
		assertArrayEquals(new int[] {17, 18, 43, 43, 43}, Phone.items());

		Phone.press(Phone.LEFT_SOFT, Phone.LEFT_SOFT, Phone.LEFT_SOFT);
		LevelScreen second = Phone.playLevel(2);
		Phone.waitFor(() -> GameEngine.display.getString(46).equals(Phone.overlayText()));
		Phone.waitForMenu(3);
		assertFalse(SaveData.unlocked[0][2]);
		assertEquals(1, Flags.flagsA);
	}

	@Test
	public void hidingPausesTheLevelAndTheLeftSoftKeyLeavesIt() throws Exception {
		Phone.toMainMenu();
		LevelScreen level = Phone.playLevel(1);
		GameEngine.display.hideNotify();
		Phone.waitFor(() -> level.foreground.stopped);
		int scroll = level.foreground.scrollX;
		// Long enough for several frames, during which the scroll must not move while hidden.
		Thread.sleep(300);
		assertEquals(scroll, level.foreground.scrollX);
		GameEngine.display.showNotify();
		Phone.waitFor(() -> level.foreground.scrollX > scroll);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForMenu(3);
	}
}
