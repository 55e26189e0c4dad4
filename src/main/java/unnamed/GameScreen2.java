package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class GameScreen2 extends GameScreen {

	public GameScreen2(MIDlet midlet) {
		super(midlet);
	}

	public final void onStateChanged(int state) {
		if (state == 0) {
			useFastFrameRate();
			useRelaxedFrameRate();
		} else if (state == 1) {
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
		LevelData level = GameEngine.levelData;
		LevelData.header1 = level.screen.readBits(16);
		LevelData.header2 = level.screen.readBits(16);
		LevelData.objectsRead = 0;
		LevelData.entityCount = 0;
		LevelData.zoneCount = 0;
		LevelData.markCount = 0;
	}

	public final void onGridSize(int width, int height) {
		LevelData.columns = width;
		LevelData.rows = height;
		LevelData.tiles = new int[height * LevelData.columns];
	}

	public final void onCellSet(int x, int y, int value) {
		LevelData.tiles[y * LevelData.columns + x] = value;
	}

	public final void onGroupBegin(int category, int count) {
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
				LevelData.entityAnimations = new int[count];
				LevelData.entityParamA = new int[count];
				LevelData.entityParamB = new int[count];
				LevelData.entityParamC = new int[count];
				LevelData.entityInFront = new boolean[count];
				LevelData.entityX = new int[count];
				LevelData.entityY = new int[count];
				break;
			case 12:
				LevelData.zoneX = new int[count];
				LevelData.zoneY = new int[count];
				LevelData.zoneWidth = new int[count];
				LevelData.zoneHeight = new int[count];
				break;
			case 13:
				break;
			case 14:
				LevelData.objectCount = count;
				LevelData.objectFrames = new int[count];
				LevelData.objectX = new int[count];
				LevelData.objectY = new int[count];
				break;
			case 15:
				LevelData.markX = new int[count];
				break;
			case 16:
				break;
		}
	}

	public final void onGroupItem(int category, int x, int y) {
		LevelData level = GameEngine.levelData;
		switch (category) {
			case 2:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 3:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(6);
				level.readEntity(x, y);
				break;
			case 4:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 5:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(5);
				level.readEntity(x, y);
				break;
			case 6:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 7:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(5);
				level.readEntity(x, y);
				break;
			case 8:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(5);
				level.readEntity(x, y);
				break;
			case 9:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 10:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(4);
				level.readEntity(x, y);
				break;
			case 11:
				LevelData.entityAnimations[LevelData.entityCount] = level.screen.readBits(6);
				level.readEntity(x, y);
				break;
			case 12:
				LevelData.zoneX[LevelData.zoneCount] = x;
				LevelData.zoneY[LevelData.zoneCount] = y;
				LevelData.zoneWidth[LevelData.zoneCount] = level.screen.readBits(16) * 18;
				LevelData.zoneHeight[LevelData.zoneCount] = level.screen.readBits(16) * 18;
				LevelData.zoneCount++;
				break;
			case 13:
				LevelData.limit = level.screen.readBits(16);
				break;
			case 14:
				LevelData.objectFrames[LevelData.objectsRead] = level.screen.readBits(4);
				LevelData.objectX[LevelData.objectsRead] = x;
				LevelData.objectY[LevelData.objectsRead] = y;
				LevelData.objectsRead++;
				break;
			case 15:
				LevelData.markX[LevelData.markCount] = x;
				LevelData.markCount++;
				break;
			case 16:
				if (0 < (LevelData.messageCount = level.screen.readBits(16))) {
					LevelData.messageNumbers = new int[LevelData.messageCount];
					LevelData.messageIds = new int[LevelData.messageCount];

					LevelData.messageIds[0] = level.screen.readBits(16);
					String first = level.screen.getString(LevelData.messageIds[0]);

					LevelData.messageNumbers[0] = GameScreen.parseInt(first.substring(0, 2));
					for (int i = 1; i < LevelData.messageCount; i++) {
						LevelData.messageNumbers[i] = LevelData.messageNumbers[i - 1] + 1;
						LevelData.messageIds[i] = LevelData.messageIds[i - 1] + 1;
						String message = level.screen.getString(LevelData.messageIds[i]);
						LevelData.messageNumbers[i] = GameScreen.parseInt(message.substring(0, 2));
					}
				} else {
					level.screen.readBits(16);
				}
				break;
		}
	}

	public final void onDataReceived(int status, byte[] data) {
		GameEngine.handleResponse(status, data);
	}

}
