/*
 * Reads each kind of resource pack through ResourceLoader and checks known values: sprite sheets,
 * tile banks and their boxes, an animation, strings and a tune stream.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;

import org.junit.Test;

public class PacksTest {

	@Test
	public void sheetsBanksStringsAndTunesReadBackThroughTheLoaders() throws Exception {
		Phone.start(MenuScreen.class);
		// without the glyph font the phone's font draws the texts
		assertNull(ResourceLoader.loadSprites(1024));
		SpriteFrame[] splash = ResourceLoader.loadSprites(1025);
		assertEquals(120, splash[0].getWidth());
		assertNotNull(Phone.field(splash[0], "image"));

		TileBank screen = ResourceLoader.loadBank(2050);
		int[] box = new int[5];
		// getBoxes returns the number of boxes, one here, and fills the array with that box's five
		// values.
		assertEquals(1, screen.getBoxes(0, box));
		assertArrayEquals(new int[] {8, -145, 160, 140, 0}, box);
		TileBank cells = ResourceLoader.loadBank(2048);
		cells.setSheets(ResourceLoader.loadSprites(2054));
		assertEquals(18, cells.getFrame(1).height);

		AnimatedSprite piece = new AnimatedSprite();
		piece.bank = ResourceLoader.loadBank(2053);
		piece.play(1);
		assertEquals(-1, piece.getLoops());
		assertEquals(1, piece.getFrameIndex());
		// Animation 1 reports -1 loops and after 1 ms is already on frame 0.
		piece.advance(1);
		assertEquals(0, piece.getFrameIndex());

		assertEquals("Play", GameEngine.display.getString(1));
		assertEquals("", GameEngine.display.getString(7));
		// Tune 9218 opens as a stream whose first four bytes read as the expected int.
		DataInputStream tune = ResourceLoader.openStream(9218);
		assertEquals(0x4d546864, tune.readInt());
	}
}
