/*
 * Caches up to 30 sprite sheets and tile banks in parallel slots, with ids[0] holding the sheet
 * ids and ids[1] the bank ids. select reuses a slot with a matching id or loads into the next free
 * slot, count, and links a new bank to the chosen sheets. The chosen slots are then read through
 * the getters until reset clears everything.
 */
package unnamed;

public final class Stage {

	public static SpriteFrame[][] sheets = new SpriteFrame[30][];
	public static TileBank[] banks = new TileBank[30];
	public static int[][] ids = new int[2][30];

	private static int count = 0;
	private static int sheetSlot = -1, bankSlot = -1;

	/**
	 * Scans the first count entries of one id row; with no match, slot still equals id and becomes
	 * count, the next free slot.
	 */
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

	public static void select(int sheetId, int bankId) {
		if (sheetId != -1) {
			if ((sheetSlot = findSlot(0, sheetId)) == count) {
				sheets[count] = ResourceLoader.loadSprites(sheetId);
				ids[0][count] = sheetId;
			}
		} else {
			sheetSlot = -1;
		}
		if (bankId != -1) {
			if ((bankSlot = findSlot(1, bankId)) == count) {
				banks[count] = ResourceLoader.loadBank(bankId);
				banks[count].setSheets(sheetSlot != -1 ? sheets[sheetSlot] : null);
				ids[1][count] = bankId;
			}
		} else {
			bankSlot = -1;
		}
		// A new sheet and a new bank chosen together share slot count, so count advances once for
		// the pair.
		if (sheetSlot == count || bankSlot == count) {
			count++;
		}
	}

	public static void selectPlayer(int paletteId) {
		// Loads a fresh pair into the next slot without checking for a cached one.
		sheetSlot = count;
		sheets[count] = ResourceLoader.loadSpritesWith(3084, ResourceLoader.loadBytes(paletteId));
		ids[0][count] = 3084;

		bankSlot = count;
		banks[count] = ResourceLoader.loadBank(3077);
		banks[count].setSheets(sheets[count]);
		ids[1][count] = 3077;

		if (sheetSlot == count || bankSlot == count) {
			count++;
		}
	}

	public static int getSheetSlot() {
		return sheetSlot;
	}

	public static int getBankSlot() {
		return bankSlot;
	}

	public static int[] getBox(int index) {
		// Returns a new array with the box of the first sprite in the slot's sheet.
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
			banks[i] = null;
		}
		for (int i = 0; i < ids.length; i++) {
			for (int i1 = 0; i1 < ids[i].length; i1++) {
				// -1 marks an empty id entry.
				ids[i][i1] = -1;
			}
		}
	}

}
