/*
 * Routes screen state changes and level loading into GameEngine and the static GlRenderState
 * tables. Each handled state pauses, resumes or releases the engine and its music, then the base
 * class handles the same state. Level loading arrives as callbacks in order. onLoaded reads a
 * header and zeroes the counters, and onGridSize allocates the tile grid that onCellSet fills.
 * Each onGroupBegin allocates arrays that the following onGroupItem calls fill at the current
 * counter, reading extra fields from the level's bit stream.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameScreen2 extends GameScreen {

	public GameScreen2(MIDlet midlet) {
		super(midlet);
	}

	/**
	 * States not listed here go straight to the base handler.
	 */
	public final void onStateChanged(int state) {
		if (state == 0) {
			useFastFrameRate();
			useRelaxedFrameRate();
		} else if (state == 1) {
			// Music stops before the engine pauses; state 5 restarts music and resumes, while
			// state 2 resumes without touching music.
			GameEngine.instance.stopMusic();
			GameEngine.instance.pause();
		} else if (state == 2) {
			GameEngine.instance.resume();
		} else if (state == 5) {
			GameEngine.instance.playMusic();
			GameEngine.instance.resume();
		} else if (state == 3) {
			GameEngine.instance.closeMusic();
			GameEngine.release();
		}
		super.onStateChanged(state);
	}

	public final void update() {
		swapKeyStates();
		GameEngine.instance.update();
	}

	public final void renderFrame(Graphics graphics) {
		GameEngine.render(graphics);
	}

	public final void onLoaded() {
		// Zeroes every counter that onGroupItem uses as a write index, so the new level's arrays
		// are filled from slot 0.
		GlRenderState level = GameEngine.levelData;
		GlRenderState.header1 = level.screen.readBits(16);
		GlRenderState.header2 = level.screen.readBits(16);
		GlRenderState.objectsRead = 0;
		GlRenderState.entityCount = 0;
		GlRenderState.zoneCount = 0;
		GlRenderState.markCount = 0;
	}

	public final void onGridSize(int width, int height) {
		GlRenderState.columns = width;
		GlRenderState.rows = height;
		// Cells are stored row-major, one int per cell.
		GlRenderState.tiles = new int[height * GlRenderState.columns];
	}

	public final void onCellSet(int x, int y, int value) {
		// With 20 columns, the cell at x 3, y 2 lands at index 2 * 20 + 3 = 43.
		GlRenderState.tiles[y * GlRenderState.columns + x] = value;
	}

	public final void onGroupBegin(int category, int count) {
		// Categories 2 to 11 share one set of entity arrays, so each such group replaces arrays
		// from an earlier one; 13 and 16 allocate nothing here.
		switch (category) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				GlRenderState.entityAnimations = new int[count];
				GlRenderState.entityParamA = new int[count];
				GlRenderState.entityParamB = new int[count];
				GlRenderState.entityParamC = new int[count];
				GlRenderState.entityInFront = new boolean[count];
				GlRenderState.entityX = new int[count];
				GlRenderState.entityY = new int[count];
				break;
			case 12:
				GlRenderState.zoneX = new int[count];
				GlRenderState.zoneY = new int[count];
				GlRenderState.zoneWidth = new int[count];
				GlRenderState.zoneHeight = new int[count];
				break;
			case 13:
				break;
			case 14:
				GlRenderState.objectCount = count;
				GlRenderState.objectFrames = new int[count];
				GlRenderState.objectX = new int[count];
				GlRenderState.objectY = new int[count];
				break;
			case 15:
				GlRenderState.markX = new int[count];
				break;
			case 16:
				break;
		}
	}

	public final void onGroupItem(int category, int x, int y) {
		GlRenderState level = GameEngine.levelData;
		switch (category) {
			case 2:
				// Entity categories differ only in the bit width of this animation field, 4, 5 or
				// 6 bits, before readEntity is called with the position.
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 3:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(6);
				level.readEntity(x, y);
				break;
			case 4:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 5:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(5);
				level.readEntity(x, y);
				break;
			case 6:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 7:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(5);
				level.readEntity(x, y);
				break;
			case 8:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(5);
				level.readEntity(x, y);
				break;
			case 9:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 10:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 11:
				GlRenderState.entityAnimations[GlRenderState.entityCount] = level.screen.readBits(6);
				level.readEntity(x, y);
				break;
			case 12:
				GlRenderState.zoneX[GlRenderState.zoneCount] = x;
				GlRenderState.zoneY[GlRenderState.zoneCount] = y;
				// Sizes are read as 16-bit values and scaled by 18, so a stored 3 gives 54.
				GlRenderState.zoneWidth[GlRenderState.zoneCount] = level.screen.readBits(16) * 18;
				GlRenderState.zoneHeight[GlRenderState.zoneCount] = level.screen.readBits(16) * 18;
				GlRenderState.zoneCount++;
				break;
			case 13:
				// A second item in this category overwrites the value.
				GlRenderState.limit = level.screen.readBits(16);
				break;
			case 14:
				GlRenderState.objectFrames[GlRenderState.objectsRead] = level.screen.readBits(4);
				GlRenderState.objectX[GlRenderState.objectsRead] = x;
				GlRenderState.objectY[GlRenderState.objectsRead] = y;
				GlRenderState.objectsRead++;
				break;
			case 15:
				// Only x is kept; y is ignored.
				GlRenderState.markX[GlRenderState.markCount] = x;
				GlRenderState.markCount++;
				break;
			case 16:
				// The count is assigned inside the test; only the first message id is read from
				// the stream, and the rest are taken as the ids following it.
				if (0 < (GlRenderState.messageCount = level.screen.readBits(16))) {
					GlRenderState.messageNumbers = new int[GlRenderState.messageCount];
					GlRenderState.messageIds = new int[GlRenderState.messageCount];

					GlRenderState.messageIds[0] = level.screen.readBits(16);
					String first = level.screen.getString(GlRenderState.messageIds[0]);

					// Each number is the first two characters of the message parsed as an int; a
					// shorter string makes substring throw.
					GlRenderState.messageNumbers[0] = GameScreen.parseInt(first.substring(0, 2));
					for (int i = 1; i < GlRenderState.messageCount; i++) {
						GlRenderState.messageNumbers[i] = GlRenderState.messageNumbers[i - 1] + 1;
						// First id 40 with count 3 gives ids 40, 41 and 42.
						GlRenderState.messageIds[i] = GlRenderState.messageIds[i - 1] + 1;
						String message = level.screen.getString(GlRenderState.messageIds[i]);
						GlRenderState.messageNumbers[i] = GameScreen.parseInt(message.substring(0, 2));
					}
				} else {
					// With no messages the id field is still read and dropped, so the stream
					// advances as far as when a first id is present.
					level.screen.readBits(16);
				}
				break;
		}
	}

	public final void onDataReceived(int status, byte[] data) {
		GameEngine.handleResponse(status, data);
	}

}
