/*
 * Packs flags thirty to an int across four shared static fields; setFlag reads one field, sets a
 * bit, then writes it back.
 */
package unnamed;

public final class Flags {

	public static int flagsA = 0;
	public static int flagsB = 0;
	public static int flagsC = 0;
	public static int flagsD = 0;

	public static void setFlag(int index) {
		int value = 0;
		// Index 45 gives bucket 1, offset 15: bit 15 of flagsB.
		int bucket = index / 30;
		int offset = index % 30;
		switch (bucket) {
			case 0:
				value = flagsA;
				break;
			case 1:
				value = flagsB;
				break;
			case 2:
				value = flagsC;
				break;
			case 3:
				value = flagsD;
				break;
		}
		// Adding only a clear bit stops repeat calls carrying into the next bit.
		if ((value & (1 << offset)) <= 0) {
			value += 1 << offset;
		}
		switch (bucket) {
			case 0:
				flagsA = value;
				break;
			case 1:
				flagsB = value;
				break;
			case 2:
				flagsC = value;
				break;
			case 3:
				flagsD = value;
				break;
		}
	}

}
