package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * A level of the game (ScreenManager states 17..38): the level's map scrolls
 * by itself, its entities pass with it, and the player moves inside the view.
 * The level is won when the map's end is reached alive, lost when the
 * player's death animation ends; a message box then leads to the main menu.
 */
public final class LevelScreen extends Scene {

	// Levels completed since the first level was started: picks the player's palette
	public static int levelsWon;
	public static int subIndex;

	private final int state;
	private Player player;
	private int bodySet;
	private int attackSet;
	private int attacks;
	private int shownHits;

	public LevelScreen(int state) {
		this.state = state;
		setSoftKeys(8, 7);
	}

	// Paused while the app is hidden
	public final void onPause() {
		if (foreground != null) {
			foreground.stopped = true;
		}
	}

	public final void onResume() {
		if (foreground != null) {
			foreground.stopped = false;
		}
	}

	protected final void loadAssets() {
		GlRenderState.reset();
		GameEngine.levelData.load(state);
		foreground = new Layer();
		foreground.initScroll(true);
		// The palette bank is 3079 plus the levels won, capped at 4. For example, 0 wins gives
		// 3079 and 6 wins gives 3083.
		Stage.selectPlayer(3079 + Math.min(levelsWon, 4));
		// The slot is read after each select call, so bodySet and attackSet keep the two banks
		// apart.
		bodySet = Stage.getBankSlot();
		Stage.select(3084, 3078);
		attackSet = Stage.getBankSlot();
	}

	protected final void initEntities() {
		entities = new Sprite[GlRenderState.entityCount];
		for (int i = 0; i < entities.length; i++) {
			entities[i] = new ModeScreen();
			entities[i].setAnimation(GlRenderState.entityBank, GlRenderState.entityAnimations[i]);
			entities[i].posX = (short) GlRenderState.entityX[i];
			entities[i].posY = (short) GlRenderState.entityY[i];
			entities[i].inFront = GlRenderState.entityInFront[i];
		}
		player = new Player();
		player.setAnimation(bodySet, 0);
		player.posX = 20;
		// The player starts centred vertically. For example, a height of 144 and a box bottom of
		// 24 give posY 60.
		player.posY = (short) ((foreground.height - player.getBoxBottom()) / 2);
	}

	// The HUD: one marker a hit, a lost hit shows the marker's third animation
	protected final void initLayout() {
		hud = new Layer();
		hud.allocate(Player.defaultHits);
		for (int i = 0; i < Player.defaultHits; i++) {
			hud.addAnimated();
			hud.setOffset(i, 4 + 18 * i);
		}
		shownHits = Player.defaultHits;
	}

	protected final void paint(Graphics g) {
		if (player != null) {
			// The player is drawn shifted by the map's vertical offset. The shift is then undone,
			// so later painting is not moved.
			g.translate(0, foreground.offsetY);
			player.paint(g);
			g.translate(0, -foreground.offsetY);
		}
	}

	public final void update() {
		super.update();
		// Nothing moves while loading or while paused, since onPause sets stopped.
		if (loading || foreground.stopped) {
			return;
		}
		// Action 12, or a shown message once timer passes 3000, leads back to the main menu (state
		// 3).
		if (wasActionPressed(12) || overlay != null && timer > 3000) {
			// the menus draw no entities
			GlRenderState.reset();
			ScreenManager.instance.setState((short) 3);
			return;
		}
		// While the message box is up, the level is frozen, so the win or loss is handled only
		// once.
		if (overlay != null) {
			return;
		}
		player.advance(elapsed);
		player.update(elapsed);
		// A finished animation falls back to body animation 6. Animation 10, the one left at zero
		// hits, is kept.
		if (player.getLoops() == 0 && player.animation != 10) {
			player.setAnimation(bodySet, 6);
		}
		if (player.remainingHits > 0) {
			// The step is twice the scroll speed. For example, a speed of 2 moves 4 a frame.
			int step = GameEngine.scrollSpeed << 1;
			if (isActionDown(14)) player.posY -= step;
			if (isActionDown(15)) player.posY += step;
			if (isActionDown(16)) player.posX -= step;
			if (isActionDown(17)) player.posX += step;
			// The player's box is clamped inside the map view. If the box is wider than the view,
			// max wins and the position becomes 0.
			player.posX = (short) Math.max(0, Math.min(player.posX, foreground.width - player.getBoxRight()));
			player.posY = (short) Math.max(0, Math.min(player.posY, foreground.height - player.getBoxBottom()));
			// A new attack starts only when not already attacking. The attacks counter cycles
			// animations 1, 2, 3.
			if (wasActionPressed(18) && player.bankSlot != attackSet) {
				player.setAnimation(attackSet, 1 + attacks++ % 3);
			}
		}
		for (int i = 0; i < entities.length; i++) {
			Sprite entity = entities[i];
			// Only entities overlapping the view are tested for hits.
			entity.enabled = foreground.collides(entity.posX, entity.posY, entity.getWidth(), entity.getHeight());
			if (entity.enabled) {
				// One array per box type, 0 to 11, fetched fresh for each enabled entity each
				// frame.
				int[][] boxes = new int[12][];
				for (int type = 0; type < boxes.length; type++) {
					boxes[type] = entity.getCollisionBoxes(type);
				}
				player.handleHits(i, boxes, entity.posX, entity.posY);
			}
		}
		// Marks one HUD marker per lost hit, from the last one down. Negative hits count as zero.
		for (; shownHits > Math.max(player.remainingHits, 0); shownHits--) {
			hud.setFrame(shownHits - 1);
		}
		// Death is checked before the win, so dying on the map's last frame loses.
		if (player.isFinished()) {
			showMessage(46);
		} else if (!foreground.scrolling && player.remainingHits > 0) {
			// State 17 stores an unlock count of 2, which opens the next level. Flag state - 17
			// records this level as won.
			SaveData.setUnlockedCount(state - 15);
			SaveData.saveUnlocks();
			Flags.setFlag(state - 17);
			SaveData.saveStats();
			levelsWon++;
			showMessage(47);
		}
	}

	private void showMessage(int text) {
		overlay = new MenuList();
		overlay.loadMessageBox(0);
		overlay.reflowText(owner.getString(text));
		// The timer restarts so the 3000 auto-exit counts from the message.
		timer = 0;
	}
}
