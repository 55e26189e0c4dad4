/*
 * Keeps one current Scene and swaps it by numeric state. Each swap disposes the old scene, clears
 * the Stage cache, then builds and starts the next scene.
 */
package unnamed;

public final class ScreenManager {

	private short state;
	public static Scene current;

	public static ScreenManager instance;

	public ScreenManager() {
		instance = this;
		// -1 is never a real state, so the following setState(0) passes the change check.
		state = -1;
		setState((short) 0);
	}

	public final void setState(short state) {
		if (this.state != state) {
			if (current != null) {
				current.dispose();
				current = null;
			}
			this.state = state;
			// Each new scene loads its sheets and banks into empty slots.
			Stage.reset();
			switch (this.state) {
				case 0:
					current = new SplashScreen();
					break;
				case 3:
					// State 3 starts tune 100, then falls through to build a MenuScreen like
					// states 16, 40, 41 and 45.
					GameEngine.instance.switchMusic(100);
					GameEngine.instance.playMusic();
					// falls through
				case 16:
				case 40:
				case 41:
				case 45:
					current = new MenuScreen(this.state);
					break;
				case 17:
					current = new LevelScreen(this.state);
					current.startLoading();
					// Only state 17 zeroes these; states 18 to 38 keep them and, like 17, use
					// their state number as the tune id.
					LevelScreen.levelsWon = 0;
					LevelScreen.subIndex = 0;
					GameEngine.instance.switchMusic(this.state);
					GameEngine.instance.playMusic();
					break;
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				case 35:
				case 36:
				case 37:
				case 38:
					current = new LevelScreen(this.state);
					current.startLoading();
					GameEngine.instance.switchMusic(this.state);
					GameEngine.instance.playMusic();
					break;
				case 42:
					current = new MenuScreen2(1);
					break;
				case 43:
					current = new MenuScreen2(0);
					break;
				case 44:
					current = new MenuScreen2(3);
					break;
				case 46:
					current = new MenuScreen2(2);
					break;
			}
			current.start();
		}
	}

}
