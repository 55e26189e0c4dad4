package unnamed;

public final class Stage {

	public static SpriteFrame[][] sheets = new SpriteFrame[30][];
	public static TileBank[] layers = new TileBank[30];
	public static int[][] ids = new int[2][30];

	private static int count = 0;
	private static int currentA = -1, currentB = -1;

	private static int findSlot(int table, int id) {
		int slot = id;
		for (int i = 0; i < count; i++) {
			if (ids[table][i] == id) {
				slot = i;
			}
		}
		if (slot == id) {
			slot = count;
		}
		return slot;
	}

	public static void select(int aId, int bId) {
		if (aId != -1) {
			if ((currentA = findSlot(0, aId)) == count) {
				sheets[count] = ResourceLoader.loadSprites(aId);
				ids[0][count] = aId;
			}
		} else {
			currentA = -1;
		}
		if (bId != -1) {
			if ((currentB = findSlot(1, bId)) == count) {
				layers[count] = ResourceLoader.loadBlock(bId);
				layers[count].setSheets(currentA != -1 ? sheets[currentA] : null);
				ids[1][count] = bId;
			}
		} else {
			currentB = -1;
		}
		if (currentA == count || currentB == count) {
			count++;
		}
	}

	public static void selectStage(int stageId) {
		currentA = count;
		sheets[count] = ResourceLoader.loadSpritesWith(3084, ResourceLoader.loadBytes(stageId));
		ids[0][count] = 3084;

		currentB = count;
		layers[count] = ResourceLoader.loadBlock(3077);
		layers[count].setSheets(sheets[count]);
		ids[1][count] = 3077;

		if (currentA == count || currentB == count) {
			count++;
		}
	}

	public static int getCurrentA() {
		return currentA;
	}

	public static int getCurrentB() {
		return currentB;
	}

	public static int[] getRect(int index) {
		return new int[]{
				sheets[index][0].boxX
				, sheets[index][0].boxY
				, sheets[index][0].boxWidth
				, sheets[index][0].boxHeight
		};
	}

	public static void reset() {
		count = 0;
		for (int i = 0; i < 30; ++i) {
			sheets[i] = null;
			layers[i] = null;
		}
		for (int i = 0; i < ids.length; i++) {
			for (int i1 = 0; i1 < ids[i].length; i1++) {
				ids[i][i1] = -1;
			}
		}
	}

}
