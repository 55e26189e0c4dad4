/*
 * Checks that the splash screen becomes current on start, and that the menu screen then opens in
 * state 16 with string 68 reading "Sound on?".
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startAppShowsTheSplashThenAsksForSound() throws Exception {
		Phone.start(SplashScreen.class);
		assertTrue(ScreenManager.current instanceof SplashScreen);
		Phone.start(MenuScreen.class);
		assertEquals(16, Phone.menuState());
		assertEquals("Sound on?", GameEngine.display.getString(68));
	}
}
