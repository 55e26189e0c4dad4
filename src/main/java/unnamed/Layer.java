/*
 * Keeps an ordered list of drawable entries, each either a static frame or an animated sprite at a
 * fixed position, plus an optional horizontally scrolling tile map built from GlRenderState.
 * allocate must run before any add call, and addStatic and addAnimated append at the cursor that
 * setCursor can move. update advances the animations and the scroll position once per frame. draw
 * then fills the background, paints the entries in index order, and copies the map's wrapping back
 * buffer on top, shifted down by offsetY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Layer {
	/**
	 * When true, update stops moving scrollX, but animations keep advancing.
	 */
	public boolean stopped;

	/**
	 * Colour for the 176x204 fill that draw performs only while clearBackground is true.
	 */
	public int clearColor;

	public boolean clearBackground;

	/**
	 * Number of entries that draw and update visit, and also the slot the next add call writes.
	 */
	private int count;

	private int capacity;

	/**
	 * Per-entry [x, y] drawing position; the shown code always sets x to 0.
	 */
	private int[][] offsets;

	/**
	 * Current frame or animation number per entry; getBounds reads it for bank frames, and update
	 * increments it each time an animation finishes.
	 */
	private int[] frameIndex;

	/**
	 * Slots reported by Stage when each entry was added; clear resets them to -1.
	 */
	private int[] sheetSlots;

	private int[] bankSlots;

	/**
	 * Non-null only for entries added by addAnimated, which are the ones whose kind is 2.
	 */
	private AnimatedSprite[] animations;

	private Widget[] drawables;

	public TileMap map;

	public boolean scrolling;

	public int scrollX;

	/**
	 * Vertical translation applied while drawing the map; initScroll sets it to (204 - 216) / 2 =
	 * -6.
	 */
	public int offsetY;

	public int width;

	public int height;

	public Layer() {
		this.offsetY = 0;
		this.stopped = false;
		this.scrolling = false;
		this.clearBackground = false;
		this.clearColor = 0;
	}

	/**
	 * Replaces every per-entry array with a new one of the given size, but leaves count unchanged.
	 */
	public final void allocate(int size) {
		this.capacity = size;
		this.drawables = new Widget[this.capacity];
		this.sheetSlots = new int[this.capacity];
		this.bankSlots = new int[this.capacity];
		this.animations = new AnimatedSprite[this.capacity];
		this.offsets = new int[this.capacity][2];
		this.frameIndex = new int[this.capacity];
	}

	/**
	 * Accepts 0 to capacity inclusive and silently ignores anything else; lowering it hides later
	 * entries from draw and update, and the next add calls overwrite them.
	 */
	public final void setCursor(int index) {
		if (index > this.capacity || index < 0) {
			return;
		}
		this.count = index;
	}

	/**
	 * count must be below capacity, otherwise the array writes throw
	 * ArrayIndexOutOfBoundsException. The entry shows frame 0 of the selected bank at x 0.
	 */
	public final void addStatic(int group, int id, int y) {
		Stage.select(group, id);
		this.sheetSlots[this.count] = Stage.getSheetSlot();
		this.bankSlots[this.count] = Stage.getBankSlot();
		this.drawables[this.count] = Stage.banks[this.bankSlots[this.count]].getFrame(0);
		this.offsets[this.count][0] = 0;
		this.offsets[this.count][1] = y;
		this.frameIndex[this.count] = 0;
		++this.count;
	}

	/**
	 * Same precondition as addStatic; the entry is an AnimatedSprite that starts animation 0 at
	 * position (0, 0).
	 */
	public final void addAnimated() {
		Stage.select(2059, 2053);
		this.sheetSlots[this.count] = Stage.getSheetSlot();
		this.bankSlots[this.count] = Stage.getBankSlot();
		this.animations[this.count] = new AnimatedSprite();
		this.animations[this.count].bank = Stage.banks[this.bankSlots[this.count]];
		this.animations[this.count].play(0);
		this.drawables[this.count] = this.animations[this.count];
		this.offsets[this.count][0] = 0;
		this.offsets[this.count][1] = 0;
		this.frameIndex[this.count] = 0;
		++this.count;
	}

	/**
	 * Indices beyond the arrays and empty slots are ignored; x is reset to 0.
	 */
	public final void setOffset(int index, int y) {
		if (this.drawables.length > index && this.drawables[index] != null) {
			this.offsets[index][0] = 0;
			this.offsets[index][1] = y;
		}
	}

	/**
	 * Switches an entry to frame 2 in the way its kind allows: kind 0 takes element 2 of
	 * Stage.sheets for the entry's bank slot, kind 1 takes frame 2 of its bank, and kind 2
	 * restarts the sprite on animation 2.
	 */
	public final void setFrame(int index) {
		if (this.drawables.length > index && this.drawables[index] != null) {
			switch (this.drawables[index].getKind()) {
			case 0: {
				this.drawables[index] = Stage.sheets[this.bankSlots[index]][2];
				this.frameIndex[index] = 2;
				break;
			}
			case 1: {
				this.drawables[index] = Stage.banks[this.bankSlots[index]].getFrame(2);
				this.frameIndex[index] = 2;
				break;
			}
			case 2: {
				this.animations[index].play(2);
				this.frameIndex[index] = 2;
				break;
			}
			}
		}
	}

	public final int getFirstWidth() {
		if (this.drawables.length > 0 && this.drawables[0] != null) {
			return this.drawables[0].getWidth();
		}
		return 0;
	}

	/**
	 * Returns a five-element box with the entry's position added to elements 0 and 1. An empty or
	 * out-of-range entry returns all zeros.
	 */
	public final int[] getBounds(int index) {
		int[] array = new int[5];
		if (this.drawables.length > index && this.drawables[index] != null) {
			switch (this.drawables[index].getKind()) {
			case 0: {
				array = Stage.getBox(this.sheetSlots[index]);
				break;
			}
			case 1: {
				Stage.banks[this.bankSlots[index]].getBoxes(this.frameIndex[index], array);
				break;
			}
			case 2: {
				AnimatedSprite sprite = animations[index];
				sprite.getBoxes(sprite.flip, array, -1);
				break;
			}
			}
			array[0] += this.offsets[index][0];
			array[1] += this.offsets[index][1];
		}
		return array;
	}

	/**
	 * Returns false only when the rectangle lies entirely outside the layer, and the left edge
	 * allows an extra 352 pixels. With width 180: x = 200, w = 30 passes because 200 is not above
	 * 210. With x = -400, w = 30, the sum -400 + 30 + 352 = -18 is below 0, so it is rejected.
	 */
	public final boolean collides(final int x, final int y, final int w, final int h) {
		if (x + w + 352 < 0) {
			return false;
		}
		if (x > this.width + w) {
			return false;
		}
		if (y + h < 0) {
			return false;
		}
		if (y > this.height + h) {
			return false;
		}
		return true;
	}

	/**
	 * Builds a 180x216 TileMap, cuts the tile sheet into 18x18 tiles, copies the level's tile
	 * indices, and turns each level object into a map sprite. Finally it resets the scroll to the
	 * left edge.
	 */
	public final void initScroll(final boolean scrolling) {
		this.scrolling = scrolling;
		this.width = 180;
		this.height = 216;
		final TileMap tileMap = this.map = new TileMap(this.width, this.height);

		final int columns = GlRenderState.columns;
		final int rows = GlRenderState.rows;
		final Image image = ResourceLoader.loadImage(GlRenderState.tileSet);
		final int width = image.getWidth();
		final int height = image.getHeight();
		tileMap.tileIndices = null;
		tileMap.tileImage = null;
		tileMap.tileSrcX = null;
		tileMap.tileSrcY = null;
		// Old arrays are dropped and collected before the new ones are allocated, so both sets
		// never have to fit in memory at once.
		System.gc();
		tileMap.mapColumns = columns;
		tileMap.tileIndices = new short[columns * rows];
		tileMap.tileW = 18;
		tileMap.tileH = 18;
		// For example, a 90x54 sheet gives 5 * 3 = 15 tiles.
		final int tileCount = width / tileMap.tileW * (height / tileMap.tileH);
		final int maxX = width - tileMap.tileW;
		final int maxY = height - tileMap.tileH;
		tileMap.tileImage = image;
		tileMap.tileSrcX = new char[tileCount];
		tileMap.tileSrcY = new char[tileCount];
		// Source position of every tile in the tile sheet
		int tile = 0;
		// Rows are walked outermost, so tile number = row * (sheet width / 18) + column.
		for (int y = 0; y <= maxY; y += tileMap.tileH) {
			for (int x = 0; x <= maxX; x += tileMap.tileW) {
				tileMap.tileSrcX[tile] = (char) x;
				tileMap.tileSrcY[tile] = (char) y;
				tile += 1;
			}
		}
		this.offsetY = (204 - this.height) / 2;

		for (int i = 0; i < GlRenderState.rows; i++) {
			for (int j = 0; j < GlRenderState.columns; j++) {
				// mapColumns equals GlRenderState.columns, so both arrays use the same row-major
				// layout.
				this.map.tileIndices[i * map.mapColumns + j] = (short) GlRenderState.tiles[i * GlRenderState.columns + j];
				this.map.redrawAll = true;
			}
		}

		if (GlRenderState.objectCount > 0) {
			final TileMap objects = this.map;
			final int objectCount = GlRenderState.objectCount;
			objects.spriteCount = 0;
			objects.sprites = null;
			objects.spriteOffsetX = null;
			objects.spriteOffsetY = null;
			objects.spriteWidth = null;
			objects.spriteHeight = null;
			objects.spriteX = null;
			objects.spriteY = null;
			objects.spriteFrame = null;
			objects.spriteOrder = null;
			objects.maxSpriteWidth = 0;
			objects.spritesDirty = true;
			objects.visibleSprites = null;
			objects.redrawAll = true;
			System.gc();
			if (objectCount > 0) {
				objects.sprites = new Widget[objectCount];
				objects.spriteOffsetX = new short[objectCount];
				objects.spriteOffsetY = new short[objectCount];
				objects.spriteWidth = new short[objectCount];
				objects.spriteHeight = new short[objectCount];
				objects.spriteX = new short[objectCount];
				objects.spriteY = new short[objectCount];
				objects.spriteFrame = new byte[objectCount];
				objects.spriteOrder = new int[objectCount];
				objects.visibleSprites = new int[objectCount];
			}

			int sheet;
			switch (GlRenderState.level) {
				case 32 :
				case 33 :
				case 34 :
				case 35 :
					Stage.select(7172, -1);
					sheet = Stage.getSheetSlot();
					break;
				default :
					Stage.select(7172, -1);
					sheet = Stage.getSheetSlot();
					break;
			}

			// Each sprite is placed at the object's position plus its widget's frame-0 offset.
			for (int i = 0; i < GlRenderState.objectCount; i++) {
				TileMap map = this.map;
				Widget widget = Stage.sheets[sheet][GlRenderState.objectFrames[i]];
				int objectX = GlRenderState.objectX[i];
				int objectY = GlRenderState.objectY[i];
				final int itemX = widget.getOffsetX(0);
				final int itemY = widget.getOffsetY(0);
				final int spriteWidth = widget.getWidth();
				final int spriteHeight = widget.getHeight();
				int spriteX = objectX + itemX;
				int spriteY = objectY + itemY;
				map.sprites[map.spriteCount] = widget;
				map.spriteOffsetX[map.spriteCount] = (short) itemX;
				map.spriteOffsetY[map.spriteCount] = (short) itemY;
				map.spriteWidth[map.spriteCount] = (short) spriteWidth;
				map.spriteHeight[map.spriteCount] = (short) spriteHeight;
				map.spriteX[map.spriteCount] = (short) spriteX;
				map.spriteY[map.spriteCount] = (short) spriteY;
				map.spriteFrame[map.spriteCount] = 0;
				// Puts x in the high 16 bits and the sprite index in the low 16, so the values
				// order by x and the index can be recovered with & 0xFFFF.
				map.spriteOrder[map.spriteCount] = (spriteX << 16 | map.spriteCount);
				map.maxSpriteWidth = Math.max(map.maxSpriteWidth, spriteWidth);
				map.spriteCount += 1;
			}
		}
		this.scrollX = 0;
		this.map.viewX = scrollX;
	}

	/**
	 * The map is drawn last, so it covers any entries that overlap it.
	 */
	public final void draw(Graphics g) {
		if (this.clearBackground) {
			g.setColor(this.clearColor);
			g.fillRect(0, 0, 176, 204);
		}

		for (int i = 0; i < this.count; i++) {
			drawables[i].paintAt(g, 
					offsets[i][0], 
					offsets[i][1], 
					0);
		}
		if (this.map != null) {
			g.translate(0, offsetY);
			final TileMap map = this.map;
			if (map.initialized) {
				// Render the strips of the back buffer that scrolled into view
				if (map.redrawAll) {
					// Setting the drawn position a whole buffer away makes the strip logic below
					// repaint the entire buffer.
					map.redrawAll = false;
					map.drawnX = map.viewX - map.bufferWidth;
					map.drawnY = 0 - map.bufferHeight;
				}
				if (map.drawnX != map.viewX || map.drawnY != 0) {
					int stripX = map.viewX;
					// Only the newly exposed columns are painted. With bufferWidth 180, drawnX 100
					// and viewX 103, stripWidth is 3 and stripX is 103 + 177 = 280, which is the
					// right edge of the view.
					int stripWidth = Math.min(map.bufferWidth, Math.abs(map.drawnX - map.viewX));
					if (map.drawnX < map.viewX) {
						stripX += map.bufferWidth - stripWidth;
					}
					map.drawnX = map.viewX;
					int stripY = 0;
					int stripHeight = Math.min(map.bufferHeight, Math.abs(map.drawnY));
					if (map.drawnY < 0) {
						stripY = 0 + (map.bufferHeight - stripHeight);
					}
					map.drawnY = 0;
					if (stripWidth == map.bufferWidth && stripHeight == map.bufferHeight) {
						map.drawClipped(map.viewX, 0, stripWidth, stripHeight);
					} else {
						if (stripWidth > 0) {
							map.drawClipped(stripX, 0, stripWidth, map.bufferHeight);
						}
						if (stripHeight > 0) {
							map.drawClipped(map.viewX, stripY, map.bufferWidth, stripHeight);
						}
					}
				}
				// The back buffer wraps around, so it is copied in up to four pieces
				int srcX = map.viewX % map.bufferWidth;
				// Here srcX is where the view's left edge falls inside the buffer. For example,
				// viewX 200 with bufferWidth 180 gives srcX 20, so buffer columns 20-179 go to
				// screen x 0 and columns 0-19 go to screen x 160.
				int srcY = 0 % map.bufferHeight;
				if (srcX == 0) {
					if (srcY == 0) {
						GameScreen.drawImageRegion(map.buffer, 0, 0, map.bufferWidth, map.bufferHeight, g, 0, 0);
					} else {
						int h = map.bufferHeight - srcY;
						GameScreen.drawImageRegion(map.buffer, 0, srcY, map.bufferWidth, h, g, 0, 0);
						GameScreen.drawImageRegion(map.buffer, 0, 0, map.bufferWidth, srcY, g, 0, h);
					}
				} else if (srcY == 0) {
					int w = map.bufferWidth - srcX;
					GameScreen.drawImageRegion(map.buffer, srcX, 0, w, map.bufferHeight, g, 0, 0);
					GameScreen.drawImageRegion(map.buffer, 0, 0, srcX, map.bufferHeight, g, w, 0);
				} else {
					int h = map.bufferHeight - srcY;
					int w = map.bufferWidth - srcX;
					GameScreen.drawImageRegion(map.buffer, srcX, srcY, w, h, g, 0, 0);
					GameScreen.drawImageRegion(map.buffer, 0, srcY, srcX, h, g, w, 0);
					GameScreen.drawImageRegion(map.buffer, srcX, 0, w, srcY, g, 0, h);
					GameScreen.drawImageRegion(map.buffer, 0, 0, srcX, srcY, g, w, h);
				}
			}
			// Undoes the translation so later drawing is not shifted.
			g.translate(0, -offsetY);
		}
	}

	public final void update() {
		int step;
		// A frame time of 80 ms gives step 2 and scrollSpeed 6; anything under 40 ms gives 0, so
		// nothing moves that frame.
		GameEngine.scrollSpeed = (step = GameEngine.display.getFrameTime() / 40) * 3;
		for (int i = 0; i < this.count; i++) {
			if (drawables[i].getKind() == 2) {
				animations[i].advance(step);
				// When the animation reports zero loops remaining, the entry moves on to the next
				// animation number.
				if (animations[i].getLoops() == 0) {
					frameIndex[i]++;
					animations[i].play(frameIndex[i]);
				}
			}
		}

		if (!stopped && scrolling) {
			// Scrolling stops once the view's right edge would pass the map width. With 20 columns
			// the map is 360 pixels wide: at scrollX 176 and speed 6, 176 + 180 + 6 = 362 is not
			// below 360, so scrolling ends at 176.
			if (scrollX + this.width + GameEngine.scrollSpeed < this.map.tileW * this.map.mapColumns) {
				scrollX += GameEngine.scrollSpeed;
			} else {
				scrolling = false;
			}
			this.map.viewX = scrollX;
		}
	}

	/**
	 * Empties the entries and marks their slots -1, but leaves count, offsets, frameIndex and the
	 * map untouched.
	 */
	public final void clear() {
		if (this.drawables != null) {
			for (int i = 0; i < this.drawables.length; i++) {
				this.drawables[i] = null;
			}
		}

		if (this.animations != null) {
			for (int j = 0; j < this.animations.length; j++) {
				this.animations[j] = null;
			}
		}

		if (this.bankSlots != null) {
			for (int k = 0; k < this.bankSlots.length; k++) {
				this.bankSlots[k] = -1;
			}
		}

		if (this.sheetSlots != null) {
			for (int l = 0; l < this.sheetSlots.length; l++) {
				this.sheetSlots[l] = -1;
			}
		}
	}
}
