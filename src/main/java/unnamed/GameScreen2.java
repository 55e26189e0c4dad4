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
			GameEngine.instance.resumeMenu();
			GameEngine.instance.pause();
		} else if (state == 2) {
			GameEngine.instance.resume();
		} else if (state == 5) {
			GameEngine.instance.suspendMenu();
			GameEngine.instance.resume();
		} else if (state == 3) {
			GameEngine.instance.closeMenu();
			GameEngine.release();
		}
		super.onStateChanged(state);
	}

	public final void update() {
		swapKeyStates();
		GameEngine.instance.resumeMedia();
	}

	public final void renderFrame(Graphics graphics) {
		GameEngine.render(graphics);
	}

	public final void onLoaded() {
		GlRenderState s = GameEngine.saveData;
		GlRenderState.stride = s.gl.readBits(16);
		GlRenderState.slot = s.gl.readBits(16);
		GlRenderState.flags = 0;
		GlRenderState.recordCount = 0;
		GlRenderState.bufferSize = 0;
		GlRenderState.pending = 0;
	}

	public final void onGridSize(int width, int height) {
		GlRenderState.size = width;
		GlRenderState.offset = height;
		GlRenderState.normals = new int[height * GlRenderState.size];
	}

	public final void onCellSet(int x, int y, int value) {
		GlRenderState.normals[y * GlRenderState.size + x] = value;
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
				GlRenderState.tris = new int[count];
				GlRenderState.vertexX = new int[count];
				GlRenderState.vertexY = new int[count];
				GlRenderState.vertexZ = new int[count];
				GlRenderState.flagged = new boolean[count];
				GlRenderState.offsetX = new int[count];
				GlRenderState.offsetY = new int[count];
				break;
			case 12:
				GlRenderState.ids = new int[count];
				GlRenderState.keys = new int[count];
				GlRenderState.lengths = new int[count];
				GlRenderState.types = new int[count];
				break;
			case 13:
				break;
			case 14:
				GlRenderState.phase = count;
				GlRenderState.texCoords = new int[count];
				GlRenderState.tangents = new int[count];
				GlRenderState.bones = new int[count];
				break;
			case 15:
				GlRenderState.colors = new int[count];
				break;
			case 16:
				break;
		}
	}

	public final void onGroupItem(int category, int dataOffset, int dataLimit) {
		GlRenderState s = GameEngine.saveData;
		int limit = dataLimit
				, offset = dataOffset
				, type = category;
		GlRenderState state = s;
		switch (type) {
			case 2:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(4);
				state.readRecord(offset, limit);
				break;
			case 3:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(6);
				state.readRecord(offset, limit);
				break;
			case 4:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(4);
				state.readRecord(offset, limit);
				break;
			case 5:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(5);
				state.readRecord(offset, limit);
				break;
			case 6:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(4);
				state.readRecord(offset, limit);
				break;
			case 7:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(5);
				state.readRecord(offset, limit);
				break;
			case 8:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(5);
				state.readRecord(offset, limit);
				break;
			case 9:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(4);
				state.readRecord(offset, limit);
				break;
			case 10:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(4);
				state.readRecord(offset, limit);
				break;
			case 11:
				GlRenderState.tris[GlRenderState.recordCount] = state.gl.readBits(6);
				state.readRecord(offset, limit);
				break;
			case 12:
				GlRenderState.ids[GlRenderState.bufferSize] = offset;
				GlRenderState.keys[GlRenderState.bufferSize] = limit;
				GlRenderState.lengths[GlRenderState.bufferSize] = state.gl.readBits(16) * 18;
				GlRenderState.types[GlRenderState.bufferSize] = state.gl.readBits(16) * 18;
				GlRenderState.bufferSize++;
				break;
			case 13:
				GlRenderState.limit = state.gl.readBits(16);
				break;
			case 14:
				GlRenderState.texCoords[GlRenderState.flags] = state.gl.readBits(4);
				GlRenderState.tangents[GlRenderState.flags] = offset;
				GlRenderState.bones[GlRenderState.flags] = limit;
				GlRenderState.flags++;
				break;
			case 15:
				GlRenderState.colors[GlRenderState.pending] = offset;
				GlRenderState.pending++;
				break;
			case 16:
				if (0 < (GlRenderState.cursor = state.gl.readBits(16))) {
					GlRenderState.indices = new int[GlRenderState.cursor];
					GlRenderState.weights = new int[GlRenderState.cursor];

					GlRenderState.weights[0] = state.gl.readBits(16);
					String str = state.gl.getString(GlRenderState.weights[0]);

					GlRenderState.indices[0] = GameScreen.parseInt(str.substring(0, 2));
					for (int i = 1; i < GlRenderState.cursor; i++) {
						GlRenderState.indices[i] = GlRenderState.indices[i - 1] + 1;
						GlRenderState.weights[i] = GlRenderState.weights[i - 1] + 1;
						String concat = state.gl.getString(GlRenderState.weights[i]);
						GlRenderState.indices[i] = GameScreen.parseInt(concat.substring(0, 2));
					}
				} else {
					state.gl.readBits(16);
				}
				break;
		}
	}

	public final void onDataReceived(int offset, byte[] data) {
		GameEngine.readRecord(offset, data);
	}

}
