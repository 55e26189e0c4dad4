/*
 * Renders a scrolling map of tiles and sprites into an off-screen image that wraps in both
 * directions. drawClipped maps a map-space rectangle onto the wrapped buffer and splits it at the
 * edges. drawPart paints each piece, tiles first, then the sprites overlapping it. Sprites are
 * found through spriteOrder, which is sorted by x and re-sorted only when spritesDirty is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {

	public final boolean initialized = true;

	public final int bufferWidth, bufferHeight;

	public int viewX;

	public Image buffer;
	private Graphics bufferGraphics;

	public int drawnX, drawnY;
	public boolean redrawAll;
	public int mapColumns;
	/**
	 * The low 12 bits hold the tile number plus one, so 0 means no tile.
	 */
	public short[] tileIndices;
	public Image tileImage;

	public char[] tileSrcX, tileSrcY;
	public int tileW, tileH;

	public int spriteCount;
	public Widget[] sprites;
	public short[] spriteOffsetX, spriteOffsetY;
	public short[] spriteWidth, spriteHeight;
	public short[] spriteX, spriteY;
	public byte[] spriteFrame;
	/**
	 * Each entry packs a sprite's x in the high 16 bits and its index in the low 16, so sorting
	 * orders sprites by x.
	 */
	public int[] spriteOrder;
	/**
	 * The search starts this far left of the area, so sprites that begin earlier but reach into it
	 * are still found.
	 */
	public int maxSpriteWidth;
	public boolean spritesDirty;
	public int[] visibleSprites;

	public TileMap(int width, int height) {
		bufferWidth = width;
		bufferHeight = height;
		if (buffer == null) {
			System.gc();
			buffer = GameScreen.createBlankImage(width, height);
			bufferGraphics = buffer.getGraphics();
		}
	}

	// The buffer wraps around, so the area is split where it crosses the right or bottom edge.
	public final void drawClipped(int x, int y, int width, int height) {
		// With bufferWidth 240, x 700 and width 100, x lands at 220 and excessRight is 80. The
		// first 20 columns go to buffer x 220 and the next 80, from map x 720, to buffer x 0.
		int excessRight = x % bufferWidth + width - bufferWidth;
		int excessBottom = y % bufferHeight + height - bufferHeight;
		if (excessRight <= 0) {
			if (excessBottom <= 0) {
				drawPart(bufferGraphics, x, y, x % bufferWidth, y % bufferHeight, width, height);
			} else {
				int topHeight = height - excessBottom;
				drawPart(bufferGraphics, x, y, x % bufferWidth, y % bufferHeight, width, topHeight);
				drawPart(bufferGraphics, x, y + topHeight, x % bufferWidth, 0, width, excessBottom);
			}
		} else {
			int leftWidth = width - excessRight;
			if (excessBottom <= 0) {
				drawPart(bufferGraphics, x, y, x % bufferWidth, y % bufferHeight, leftWidth, height);
				drawPart(bufferGraphics, x + leftWidth, y, 0, y % bufferHeight, excessRight, height);
			} else {
				int topHeight = height - excessBottom;
				drawPart(bufferGraphics, x, y, x % bufferWidth, y % bufferHeight, leftWidth, topHeight);
				drawPart(bufferGraphics, x, y + topHeight, x % bufferWidth, 0, leftWidth, excessBottom);
				drawPart(bufferGraphics, x + leftWidth, y + topHeight, 0, 0, excessRight, excessBottom);
				drawPart(bufferGraphics, x + leftWidth, y, 0, y % bufferHeight, excessRight, topHeight);
			}
		}
	}

	// Draws the tiles and sprites of one map area into the given clip of the buffer.
	private void drawPart(Graphics graphics, int absX, int absY, int clipX, int clipY, int clipWidth, int clipHeight) {
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		if (tileIndices != null) {
			int lastTileX = (absX + clipWidth - 1) / tileW;
			int lastTileY = (absY + clipHeight - 1) / tileH;
			// Tiles are walked backwards from the bottom-right tile of the area.
			int currentTileIndex = lastTileX + lastTileY * mapColumns;
			int endCol = (absX + clipWidth - 1) / tileW - absX / tileW;
			int endRow = (absY + clipHeight - 1) / tileH - absY / tileH;

			int clipX0 = (absX % tileW);
			int clipY0 = (absY % tileH);
			// The width of the last column that lies past the right edge: tileW 16, absX 5 and
			// width 40 give -45 % 16 = -13, corrected to 3.
			int clipX1 = -(clipX0 + clipWidth) % tileW;
			clipX1 += clipX1 < 0 ? tileW : 0;
			int clipY1 = -(clipY0 + clipHeight) % tileH;
			clipY1 += clipY1 < 0 ? tileH : 0;

			// Buffer x of the last column: with clipX 20, absX 5, tileW 16 and three columns it is
			// 20 - 5 + 32 = 47.
			int tileX = (clipX - (absX % tileW)) + tileW * ((absX + clipWidth - 1) / tileW - absX / tileW);
			int tileY = (clipY - (absY % tileH)) + tileH * ((absY + clipHeight - 1) / tileH - absY / tileH);

			for (int i = endRow; 0 <= i; --i) {
				for (int j = endCol; 0 <= j; --j) {
					int index;
					if ((index = tileIndices[currentTileIndex--] & 0x0FFF) > 0) {
						index--;

						int offsetX = 0;
						int offsetY = 0;
						int sizeWidth = 0;
						int sizeHeight = 0;

						// Only edge tiles are cropped: the first column and row lose clipX0 and
						// clipY0, and the last lose clipX1 and clipY1.
						if (j == 0) offsetX = clipX0;
						if (j == endCol) sizeWidth = clipX1;
						if (i == 0) offsetY = clipY0;
						if (i == endRow) sizeHeight = clipY1;

						graphics.drawRegion(
								tileImage,
								tileSrcX[index] + offsetX,
								tileSrcY[index] + offsetY,
								tileW - offsetX - sizeWidth,
								tileH - offsetY - sizeHeight,
								0,
								tileX + offsetX,
								tileY + offsetY,
								Graphics.TOP | Graphics.LEFT
						);
					}

					tileX -= tileW;
				}
				// The inner loop stepped back endCol + 1 tiles, so this moves to the last column
				// of the previous map row.
				currentTileIndex += 1 + endCol - mapColumns;
				tileX += tileW * (endCol + 1);
				tileY -= tileH;
			}
		}

		if (0 < spriteCount) {
			if (spritesDirty) {
				GameScreen.sortInts(spriteOrder, spriteCount);
				spritesDirty = false;
			}
			int right = absX + clipWidth;
			int bottom = absY + clipHeight;
			int visible = 0;
			// The shift binds after the subtraction, so the key is (absX - maxSpriteWidth) << 16;
			// the scan stops at the first sprite whose x reaches the right edge.
			for (int i = GameScreen.binarySearch(spriteOrder, spriteCount - 1, absX - maxSpriteWidth << 16); i < spriteCount; ++i) {
				int packed = spriteOrder[i];
				if ((packed >> 16) >= right) break;
				int index = packed & 0x0000FFFF;
				short x = spriteX[index];
				short y = spriteY[index];
				if (x < right && y < bottom && absX < x + spriteWidth[index] && absY < y + spriteHeight[index]) {
					visibleSprites[visible++] = index;
				}
			}
			// Visible entries are plain indices, so sprites are painted in index order.
			GameScreen.sortInts(visibleSprites, visible);
			// dx and dy turn map coordinates into buffer coordinates for this clip.
			int dx = absX - clipX;
			int dy = absY - clipY;
			for (int i = 0; i < visible; i++) {
				int index = visibleSprites[i];
				sprites[index].paintAt(
						graphics
						, spriteX[index] - spriteOffsetX[index] - dx
						, spriteY[index] - spriteOffsetY[index] - dy
						, spriteFrame[index]
				);
			}
		}
	}

}
