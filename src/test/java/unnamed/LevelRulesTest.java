/*
 * Checks the level rules without a level screen, except in the last test. Level state 17 is loaded
 * into GlRenderState's statics and a map Layer is built from them. The test also checks
 * AnimatedSprite's timing and what each box type does in Player.handleHits.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelRulesTest {

	@Test
	public void levelOneLoadsThroughGameScreen2sCallbacks() throws Exception {
		Phone.start(MenuScreen.class);
		GlRenderState.reset();
		// GlRenderState is reset before and after the load because load fills its statics.
		GameEngine.levelData.load(17);
		assertEquals(30, GlRenderState.columns);
		assertEquals(12, GlRenderState.rows);
		assertEquals(4102, GlRenderState.tileSet);
		// entities come in the order of their place, row by row
		assertEquals(7, GlRenderState.entityCount);
		assertArrayEquals(new int[] {0, 0, 3, 2, 7, 0, 0}, GlRenderState.entityAnimations);
		assertArrayEquals(new int[] {150, 360, 330, 190, 270, 420, 240}, GlRenderState.entityX);
		assertArrayEquals(new int[] {20, 30, 92, 100, 110, 176, 180}, GlRenderState.entityY);
		assertEquals(2, GlRenderState.objectCount);
		assertArrayEquals(new int[] {0, 3}, GlRenderState.objectFrames);
		assertArrayEquals(new int[] {100, 470}, GlRenderState.objectX);
		assertArrayEquals(new int[] {158, 180}, GlRenderState.objectY);

		// initScroll builds the TileMap from those statics; 30 columns by 12 rows gives the 360
		// tiles compared below.
		Layer map = new Layer();
		map.initScroll(true);
		TileMap tiles = map.map;
		assertEquals(30, tiles.mapColumns);
		for (int i = 0; i < 360; i++) {
			assertEquals(GlRenderState.tiles[i], tiles.tileIndices[i]);
		}
		assertEquals(36, tiles.tileSrcY[2]);
		assertEquals(2, tiles.spriteCount);
		assertEquals(470, tiles.spriteX[1]);
		assertEquals(-6, map.offsetY);
		GlRenderState.reset();
	}

	@Test
	public void animationsStepTheirKeysAndStopAfterTheirLoops() throws Exception {
		Phone.start(MenuScreen.class);
		AnimatedSprite sprite = new AnimatedSprite();
		sprite.bank = ResourceLoader.loadBank(3077);
		// Animation 0 of bank 3077 starts on frame 1 and moves to frame 2 after 300 ms in all: 299
		// is not enough, one more is.
		sprite.play(0);
		assertEquals(1, sprite.getFrameIndex());
		sprite.advance(299);
		assertEquals(1, sprite.getFrameIndex());
		sprite.advance(1);
		assertEquals(2, sprite.getFrameIndex());
		assertTrue(sprite.getLoops() > 0);
		// Another 300 ms uses up the last loop, so getLoops is 0, later advances return false and
		// the frame stays put.
		sprite.advance(300);
		assertEquals(0, sprite.getLoops());
		assertFalse(sprite.advance(300));
		assertEquals(2, sprite.getFrameIndex());
		// Animation 6 reports -1 loops and is back on frame 1 after 300 ms.
		sprite.play(6);
		sprite.advance(300);
		assertEquals(-1, sprite.getLoops());
		assertEquals(1, sprite.getFrameIndex());
	}

	/**
	 * The twelve box lists that handleHits takes, all empty except the list of the given type,
	 * which holds one box ending in that type.
	 */
	private static int[][] box(int type) {
		int[][] boxes = new int[12][0];
		boxes[type] = new int[] {0, 0, 8, 8, type};
		return boxes;
	}

	@Test
	public void thePlayersHitsFollowTheTypeOfTheBoxTouched() throws Exception {
		Phone.toMainMenu();
		LevelScreen level = Phone.playLevel(1);
		// Pausing stops the level's update, so only these calls change the player.
		GameEngine.instance.pause();
		Phone.waitFor(() -> level.foreground.stopped);
		Player player = (Player) Phone.field(level, "player");
		int body = (Integer) Phone.field(level, "bodySet");
		int attack = (Integer) Phone.field(level, "attackSet");
		int x = player.posX, y = player.posY;
		int hits = player.remainingHits;

		player.handleHits(0, box(0), x + 100, y);
		assertEquals(hits, player.remainingHits);
		// Two touches at the player's place cost one hit together; 100 pixels away the box missed.
		player.handleHits(0, box(0), x, y);
		player.handleHits(0, box(0), x, y);
		assertEquals(hits - 1, player.remainingHits);
		// Two seconds of update end the hurt state; during an attack animation the same touch
		// costs nothing.
		player.update(2000);
		assertFalse(player.isHurt());
		player.setAnimation(attack, 1);
		player.handleHits(0, box(0), x, y);
		assertEquals(hits - 1, player.remainingHits);

		player.setAnimation(body, 6);
		player.handleHits(0, box(4), x, y);
		player.update(0);
		assertTrue(player.isLanded());

		// Type 6 pushes the player 10 pixels right, but not past the map's width less the player's
		// box.
		player.handleHits(0, box(6), x, y);
		assertEquals(x + 10, player.posX);
		player.posX = (short) (level.foreground.width - 4);
		player.handleHits(0, box(6), player.posX, y);
		assertEquals(level.foreground.width - player.getBoxRight(), player.posX);
		player.posX = (short) x;

		Sprite entity = level.entities[4];
		assertEquals(7, entity.animation);
		player.handleHits(4, box(5), x, y);
		assertEquals(8, entity.animation);

		// With animation 53 the entity is 20 wide; type 11 during an attack moves it to 54, but
		// outside one it takes all hits and starts the player's animation 10.
		assertEquals(16, entity.getWidth());
		entity.setAnimation(GlRenderState.entityBank, 53);
		assertEquals(20, entity.getWidth());
		player.setAnimation(attack, 2);
		player.handleHits(4, box(11), x, y);
		assertEquals(54, entity.animation);
		entity.setAnimation(GlRenderState.entityBank, 53);
		player.setAnimation(body, 6);
		player.handleHits(4, box(11), x, y);
		assertEquals(0, player.remainingHits);
		assertEquals(10, player.animation);

		// After recover, a type 3 box also takes every remaining hit.
		player.remainingHits = 3;
		player.setAnimation(body, 6);
		player.recover();
		player.handleHits(0, box(3), x, y);
		assertEquals(0, player.remainingHits);
		assertEquals(10, player.animation);
	}
}
