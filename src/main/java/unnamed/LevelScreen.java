package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * A level of the game (ScreenManager states 17..38).
 */
public final class LevelScreen extends Scene {

	public static int stageIndex;
	public static int subIndex;

	private final int state;

	public LevelScreen(int state) {
		this.state = state;
	}

	protected final void loadAssets() {
	}

	protected final void paint(Graphics g) {
	}

	protected final void initEntities() {
	}

	protected final void initLayout() {
	}
}
