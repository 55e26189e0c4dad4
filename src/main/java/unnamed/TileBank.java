/*
 * Loads a packed sprite animation bank from a resource stream and answers bounds, box and painting
 * queries about it. An animation is a run of keys, each placing a frame at an offset. A frame is a
 * run of parts plus a run of typed boxes, and each part places one SpriteFrame from the linked
 * sheets with two flip flags. load packs counts and start indices into ints, and getFrame and
 * getAnimationBounds compute bounding rectangles lazily and cache them per index. setSheets must
 * come before frames are measured or painted, since parts refer to sheets by slot.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TileBank {

	private SpriteFrame[] sheets;

	/**
	 * Start key index in the high 16 bits, a 6-bit field in bits 10 to 15, key count in the low 10
	 * bits.
	 */
	int[] animations;
	byte[] keyFlags;
	/**
	 * Frame index in the top 10 bits, signed 10-bit x in bits 12 to 21, signed 10-bit y in bits 2
	 * to 11.
	 */
	int[] keys;

	/**
	 * firstBox holds each frame's first box index; frames holds the start part index in the high
	 * 16 bits, the box count in bits 8 to 15 and the part count in the low 8 bits.
	 */
	private char[] firstBox;
	private int[] frames;
	/**
	 * Same layout as keys, with the sheet slot in the top 10 bits and the flip flags in the low 2
	 * bits.
	 */
	private int[] parts;
	/**
	 * Signed 11-bit x in bits 21 to 31, signed 11-bit y in bits 10 to 20, width in the low 10
	 * bits.
	 */
	private int[] boxXYWidth;
	/**
	 * Height from bit 6 up, type in the low 5 bits.
	 */
	private char[] boxHeightType;

	char[] durations;

	private SpriteFrame2[] frameCache;
	private SpriteFrame2[] animationCache;

	private static int[] scratchRect = new int[4];
	private static DataInputStream stream;

	TileBank() {
	}

	final SpriteFrame2 getAnimationBounds(int index) {
		if (animationCache == null) {
			animationCache = new SpriteFrame2[animations.length];
		}
		SpriteFrame2 cached;
		if ((cached = animationCache[index]) == null) {
			// The first key sets all four edges; with no keys they stay at their extremes and both
			// sizes become 0.
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			int bottom = Integer.MIN_VALUE;
			int firstKey = animations[index] >>> 16;
			int count = keyCount(index);
			for (int i = 0; i < count; i++) {
				int ref;
				int frame = (ref = keys[firstKey + i]) >> 22;
				// Shifting left then arithmetically right sign-extends, so an x of -3 stored in
				// bits 12 to 21 comes back as -3.
				int x = ref << 10 >> 22;
				int y = ref << 20 >> 22;
				SpriteFrame2 item;
				int right2 = x + (item = getFrame(frame)).getOffsetX(0);
				int bottom2 = y + item.getOffsetY(0);
				left = Math.min(left, right2);
				top = Math.min(top, bottom2);
				right = Math.max(right, right2 + item.width);
				bottom = Math.max(bottom, bottom2 + item.height);
			}
			scratchRect[0] = left;
			scratchRect[1] = top;
			scratchRect[2] = (left != Integer.MAX_VALUE || right != Integer.MIN_VALUE) ? right - left : 0;
			scratchRect[3] = (top != Integer.MAX_VALUE || bottom != Integer.MIN_VALUE) ? bottom - top : 0;
			// The index is passed negated here, while getFrame passes it unchanged.
			animationCache[index] = cached = new SpriteFrame2(this, -index, scratchRect);
			return cached;
		} else {
			return cached;
		}
	}

	public final SpriteFrame2 getFrame(int index) {
		if (frameCache == null) {
			frameCache = new SpriteFrame2[frames.length];
		}
		SpriteFrame2 cached;
		if ((cached = frameCache[index]) == null) {
			int data;
			int partOffset = (data = frames[index]) >>> 16;
			int partLimit = partOffset + (data & 0xFF);
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			int bottom = Integer.MIN_VALUE;
			while (partOffset < partLimit) {
				int ref;
				int flagsPart = (ref = parts[partOffset++]) & 0x03;
				SpriteFrame part = sheets[ref >>> 22];
				int x = part.offsetX + (ref << 10 >> 22);
				int y = part.offsetY + (ref << 20 >> 22);
				// bit 2 mirrors horizontally, bit 1 vertically
				if ((flagsPart & 2) != 0) {
					// Mirroring reflects about the origin: x 4 with width 10 becomes -14, so the
					// part spans -14 to -4.
					x = -(x + part.width);
				}
				if ((flagsPart & 1) != 0) {
					y = -(y + part.height);
				}

				left = Math.min(left, x);
				top = Math.min(top, y);
				right = Math.max(right, x + part.width);
				bottom = Math.max(bottom, y + part.height);
			}
			scratchRect[0] = left;
			scratchRect[1] = top;
			scratchRect[2] = (left != Integer.MAX_VALUE || right != Integer.MIN_VALUE) ? right - left : 0;
			scratchRect[3] = (top != Integer.MAX_VALUE || bottom != Integer.MIN_VALUE) ? bottom - top : 0;
			frameCache[index] = cached = new SpriteFrame2(this, index, scratchRect);
			return cached;
		} else {
			return cached;
		}
	}

	public final int getBoxes(int index, int[] output) {
		return getBoxes(index, 0, output, -1);
	}

	public final int getBoxes(int index, int transform, int[] output, int filterType) {
		// If earlier frames hold 3 and 1 boxes, frame 2 starts at box 4.
		int i = firstBox[index];
		int count = i + (frames[index] >> 8 & 0xFF);
		int boxCount = 0;
		int pos = 0;
		// Each box needs five ints, so the loop stops once fewer than five remain; -1 turns
		// filtering off and the result counts only boxes written.
		for (; i < count && pos + 4 < output.length; ++i) {
			int packedX;
			int x = (packedX = boxXYWidth[i]) >> 21;
			int y = packedX << 11 >> 21;
			int w = packedX & 0x3FF;
			int packedY;
			int h = (packedY = boxHeightType[i]) >> 6;
			int type = packedY & 0x1F;
			if (filterType >= 0 && type != filterType) continue;
			boxCount++;
			if ((transform & 2) != 0) {
				x = -(x + w);
			}
			if ((transform & 1) != 0) {
				y = -(y + h);
			}
			output[pos++] = (short) x;
			output[pos++] = (short) y;
			output[pos++] = (short) w;
			output[pos++] = (short) h;
			output[pos++] = (short) type;
		}
		return boxCount;
	}

	public final int boxCount(int index) {
		return frames[index] >> 8 & 0xFF;
	}

	public final int keyCount(int index) {
		return animations[index] & 0x03FF;
	}

	public final void paintFrame(Graphics graphics, int index, int originX, int originY, int flip) {
		int frame = frames[index];
		int partOffset = frame >>> 16;
		int partLimit = partOffset + (frame & 0xFF);
		while (partOffset < partLimit) {
			int ref = parts[partOffset++];
			int x = ref << 10 >> 22;
			int y = ref << 20 >> 22;
			SpriteFrame sheet = sheets[ref >>> 22];
			// The shared sheet's offset is shifted for this paint and restored, so later parts and
			// frames see it unchanged.
			sheet.offsetX += x;
			sheet.offsetY += y;
			// XOR combines the part's flags with the caller's, so flipping an already mirrored
			// part undoes the mirror.
			sheet.paintAt(graphics, originX, originY, ref & 3 ^ flip);
			sheet.offsetX -= x;
			sheet.offsetY -= y;
		}
	}

	public final void setSheets(SpriteFrame[] sheets) {
		this.sheets = sheets;
	}

	static TileBank load(int resourceId) {
		System.gc();
		TileBank bank = new TileBank();
		try {
			stream = ResourceLoader.openStream(resourceId);

			// Skips one leading byte; readChar reads big-endian 16-bit counts.
			stream.read();
			int spriteCount = stream.readChar();
			bank.animations = new int[spriteCount];
			// Sections are read in file order: key runs, the 6-bit fields, key values, key bit
			// fields, part runs, flip flags, part bit fields, box counts, five box columns and
			// durations.
			int keyTotal = readRuns(bank.animations);
			for (int i = 0; i < spriteCount; i++) {
				bank.animations[i] |= (0x3F & readSigned()) << 10;
			}

			bank.keyFlags = new byte[keyTotal];
			bank.keys = new int[keyTotal];
			for (int i = 0; i < keyTotal; i++) {
				spriteCount = readUnsigned();
				// The low byte goes to keyFlags and the rest into the low bits of keys;
				// spriteCount is reused as a temporary.
				bank.keyFlags[i] = (byte) spriteCount;
				bank.keys[i] = spriteCount >> 8;
			}
			readBitFields(bank.keys);

			char frameCount = stream.readChar();
			bank.firstBox = new char[frameCount];
			bank.frames = new int[frameCount];

			int partTotal = readRuns(bank.frames);
			bank.parts = new int[partTotal];
			int bitPos = 0;
			for (int i = 0; i < partTotal; i++) {
				// 2-bit flip flags, four to a value
				if (bitPos == 0) {
					spriteCount = readUnsigned();
					bitPos = 8;
				}
				bitPos -= 2;
				// Pairs are taken from the high bits first, so 0b10010011 gives 2, 1, 0 and 3.
				bank.parts[i] = 0x03 & (spriteCount >> bitPos);
			}
			readBitFields(bank.parts);

			// frame info
			int offset = 0;
			for (int i = 0; i < frameCount; i++) {
				int boxCount = readUnsigned();
				bank.frames[i] |= boxCount << 8;
				// The running sum also yields the total box count used to size the arrays below.
				bank.firstBox[i] = (char) offset;
				offset += boxCount;
			}

			// box info
			bank.boxXYWidth = new int[offset];
			bank.boxHeightType = new char[offset];

			// x
			for (int i = 0; i < offset; i++) {
				bank.boxXYWidth[i] = readSigned() << 21;
			}

			// y
			for (int i = 0; i < offset; i++) {
				// Shifting to the top drops the sign bits, then the value moves down into bits 10
				// to 20.
				bank.boxXYWidth[i] |= readSigned() << 21 >>> 11;
			}

			// width
			for (int i = 0; i < offset; i++) {
				bank.boxXYWidth[i] |= readUnsigned();
			}

			// height
			for (int i = 0; i < offset; i++) {
				bank.boxHeightType[i] = (char) (readUnsigned() << 6);
			}

			// type
			for (int i = 0; i < offset; i++) {
				bank.boxHeightType[i] |= (char) readUnsigned();
			}

			char extraLen = stream.readChar();
			bank.durations = new char[extraLen];
			for (int i = 0; i < extraLen; i++) {
				bank.durations[i] = (char) readUnsigned();
			}
		} catch (Exception e) {
		}
		// Any exception ends reading, and the bank is returned with whatever was filled by then.
		stream = null;
		return bank;
	}

	private static int readUnsigned() throws IOException {
		int b;
		// 0xFF escapes to a 16-bit unsigned value: 05 reads 5, while FF 01 00 reads 256.
		if ((b = stream.read()) == 0xFF) {
			return stream.readChar();
		}
		return b;
	}

	private static int readSigned() throws IOException {
		byte b;
		// -128 escapes to a signed 16-bit value, so single bytes cover -127 to 127.
		if ((b = stream.readByte()) == -0x80) {
			return stream.readShort();
		}
		return b;
	}

	private static int readRuns(int[] dest) throws IOException {
		int count = 0;
		for (int i = 0; i < dest.length; i++) {
			int runLength = readUnsigned();
			// Lengths 3 and 2 give entries 3 and (3 << 16) | 2, with a total of 5.
			dest[i] = (count << 16) | runLength;
			count += runLength;
		}
		return count;
	}

	private static void readBitFields(int[] dest) throws IOException {
		// Each pass fills one field for all entries: the top 10 bits, then bits 12 to 21, then
		// bits 2 to 11, with each value cut to 10 bits.
		int len = dest.length;
		for (int i = 0; i < len; i++) {
			dest[i] |= readUnsigned() << 22;
		}
		for (int i = 0; i < len; i++) {
			dest[i] |= readSigned() << 22 >>> 10;
		}
		for (int i = 0; i < len; i++) {
			dest[i] |= readSigned() << 22 >>> 20;
		}
	}

}
