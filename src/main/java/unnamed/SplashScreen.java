/*
 * Scene that paints one centred sprite on a white foreground layer and, once timer exceeds 3000,
 * sets GameEngine.phase to 10240, loads that phase's strings and switches ScreenManager to state
 * 16.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends Scene {
	private SpriteFrame[] sprites;

	public SplashScreen() {
		GameEngine.instance.loadAssets();
	}

	public final void loadAssets() {
		foreground = new Layer();
		foreground.clearColor = 0xffffff;
		foreground.clearBackground = true;
		foreground.allocate(0);
		sprites = ResourceLoader.loadSprites(1025);
	}

	public final void paint(Graphics g) {
		if (sprites == null)
			return;
		// Centres the sprite within a 176 by 204 area; paint draws nothing until loadAssets has
		// set sprites.
		sprites[0].paintAt(g, (176 - sprites[0].getWidth()) / 2,
				(204 - sprites[0].getHeight()) / 2, 0);
	}

	public final void initEntities() {
	}

	public final void initLayout() {
	}

	public final void drawSoftKeyBar(Graphics g) {
	}

	public final void update() {
		super.update();
		if (timer > 3000) {
			GameEngine.phase = 10240;
			GameEngine.display.loadStrings(GameEngine.phase);
			ScreenManager.instance.setState((short) 16);
		}
	}
}
