package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

	@Test
	public void startAppShowsTheSplashScreen() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device", "infected/device.xml", "main.TheInfectedMIDlet"});
		long end = System.currentTimeMillis() + 10000;
		while (!(ScreenManager.current instanceof SplashScreen) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(ScreenManager.current instanceof SplashScreen);
	}
}
