package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

/*
 * Test helper: runs the MIDlet in MicroEmulator in-process (headless, the
 * Motorola key profile, an in-memory record store) and presses its keys
 * through the game screen's own key handling.
 */
public final class Phone {
	/**
	 * Negative codes for the game's keys. type() passes digits as their char codes.
	 */
	public static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, LEFT_SOFT = -21, RIGHT_SOFT = -22;

	private static boolean started;

	// Starts the MIDlet once per test JVM and waits until it shows a screen of the given class
	public static void start(Class<?> screen) throws Exception {
		if (!started) {
			// The emulator runs once per JVM. Later tests reuse the running MIDlet and its static
			// state.
			started = true;
			org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device", "org/microemu/device/default/infected.xml", "main.TheInfectedMIDlet"});
		}
		waitFor(() -> screen.isInstance(ScreenManager.current));
		// Gives the new screen time to run its first frames.
		Thread.sleep(300);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 10 ms and fails after 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	// One press of a key, held for a few frames
	public static void press(int keyCode) throws Exception {
		GameScreen screen = GameEngine.display;
		screen.keyPressed(keyCode);
		// 150 ms down and 150 ms up, so the game loop sees both the press and the release.
		Thread.sleep(150);
		screen.keyReleased(keyCode);
		Thread.sleep(150);
	}

	public static void press(int... keyCodes) throws Exception {
		for (int keyCode : keyCodes) {
			press(keyCode);
		}
	}

	// A private field of the game's object
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	// The private menu state of the shown MenuScreen
	public static int menuState() throws Exception {
		return (Integer) field(ScreenManager.current, "state");
	}

	// From the first-launch question, sound off, to the main menu
	public static void toMainMenu() throws Exception {
		start(MenuScreen.class);
		// The left soft key answers the first-launch sound question with no.
		press(LEFT_SOFT);
		waitFor(() -> menuState() == 3);
	}

	// Digits typed on the keypad
	public static void type(String digits) throws Exception {
		for (char c : digits.toCharArray()) {
			// A digit is passed as its char code, for example '2' as 50.
			press(c);
		}
	}

	// The text in the shown message panel
	public static String overlayText() throws Exception {
		MenuList overlay = ScreenManager.current.overlay;
		Object text = overlay == null ? null : field(overlay, "text");
		// Null while no panel or no text is shown, so waiting on equals keeps polling.
		return text == null ? null : (String) field(text, "text");
	}

	// The shown menu's state once it is a MenuScreen with that state, laid out
	public static void waitForMenu(int state) throws Exception {
		// The overlay check waits for the menu's layout. The extra 100 ms lets a frame pass.
		waitFor(() -> ScreenManager.current instanceof MenuScreen && menuState() == state && ScreenManager.current.overlay != null);
		Thread.sleep(100);
	}

	// From the main menu into a level of world 1, once it has loaded
	public static LevelScreen playLevel(int level) throws Exception {
		// Three selects reach world 1's level list. Each DOWN moves one level further.
		press(SELECT, SELECT, SELECT);
		for (int i = 1; i < level; i++) {
			press(DOWN);
		}
		press(SELECT);
		waitFor(() -> ScreenManager.current instanceof LevelScreen && !ScreenManager.current.loading);
		return (LevelScreen) ScreenManager.current;
	}

	// From the main menu to the account menu (41 or 45) and the form of one of its rows
	public static MenuScreen2 openAccountForm(int menu, int row) throws Exception {
		press(DOWN, SELECT);
		// 41 is the logged-out account menu and 45 the logged-in one.
		waitForMenu(menu);
		for (int i = 0; i < row; i++) {
			press(DOWN);
		}
		press(SELECT);
		waitFor(() -> ScreenManager.current instanceof MenuScreen2);
		return (MenuScreen2) ScreenManager.current;
	}

	public static int[] items() {
		return ScreenManager.current.overlay.items;
	}
}
