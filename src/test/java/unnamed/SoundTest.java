/*
 * Drives the sound prompt through the phone harness and follows the music task's player: the right
 * soft key starts it, hiding the display stops it, showing restarts it, and No closes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

	/**
	 * Read live on each call, so after No it returns null while the task captured earlier still
	 * exposes the closed player.
	 */
	private static GameTask music() {
		return GameEngine.display.music;
	}

	@Test
	public void yesPlaysTheTuneHidingStopsItAndNoClosesIt() throws Exception {
		Phone.start(MenuScreen.class);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> Phone.menuState() == 3);
		GameTask music = music();
		assertEquals(Player.STARTED, music.player.getState());

		GameEngine.display.hideNotify();
		Phone.waitFor(() -> music.player.getState() != Player.STARTED);
		GameEngine.display.showNotify();
		Phone.waitFor(() -> music.player.getState() == Player.STARTED);

		// Options > Sound asks again; No closes the player
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.SELECT);
		assertEquals(16, Phone.menuState());
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(5, Phone.menuState());
		assertNull(music());
		assertEquals(Player.CLOSED, music.player.getState());
	}
}
