package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class TileBank {

	private SpriteFrame[] sheets;

	int[] spriteRefs;
	byte[] flags;
	int[] indices;

	private char[] names;
	private int[] groupRanges;
	private int[] partRefs;
	private int[] partX;
	private char[] partY;

	char[] extra;

	private SpriteFrame2[] boundsCacheA;
	private SpriteFrame2[] boundsCacheB;

	private static int[] scratchRect = new int[4];
	private static DataInputStream stream;

	TileBank() {
	}

	final SpriteFrame2 boundsOf(int index) {
		if (boundsCacheB == null) {
			boundsCacheB = new SpriteFrame2[spriteRefs.length];
		}
		SpriteFrame2 cached;
		if ((cached = boundsCacheB[index]) == null) {
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			int bottom = Integer.MIN_VALUE;
			int spriteOffset = spriteRefs[index] >>> 16;
			int partCount = spriteSize(index);
			for (int i = 0; i < partCount; i++) {
				int ref;
				int blockIndex = (ref = indices[spriteOffset + i]) >> 22;
				int x = ref << 10 >> 22;
				int y = ref << 20 >> 22;
				SpriteFrame2 item;
				int right2 = x + (item = frameBoundsOf(blockIndex)).getItemWidth(0);
				int bottom2 = y + item.getItemHeight(0);
				left = Math.min(left, right2);
				top = Math.min(top, bottom2);
				right = Math.max(right, right2 + item.width);
				bottom = Math.max(bottom, bottom2 + item.height);
			}
			scratchRect[0] = left;
			scratchRect[1] = top;
			scratchRect[2] = (left != Integer.MAX_VALUE || right != Integer.MIN_VALUE) ? right - left : 0;
			scratchRect[3] = (top != Integer.MAX_VALUE || bottom != Integer.MIN_VALUE) ? bottom - top : 0;
			boundsCacheB[index] = cached = new SpriteFrame2(this, -index, scratchRect);
			return cached;
		} else {
			return cached;
		}
	}

	public final SpriteFrame2 frameBoundsOf(int index) {
		if (boundsCacheA == null) {
			boundsCacheA = new SpriteFrame2[groupRanges.length];
		}
		SpriteFrame2 cached;
		if ((cached = boundsCacheA[index]) == null) {
			int data;
			int partOffset = (data = groupRanges[index]) >>> 16;
			int partLimit = partOffset + (data & 0xFF);
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = Integer.MIN_VALUE;
			int bottom = Integer.MIN_VALUE;
			while (partOffset < partLimit) {
				int ref;
				int flagsPart = (ref = partRefs[partOffset++]) & 0x03;
				SpriteFrame part = sheets[ref >>> 22];
				int x = part.offsetX + (ref << 10 >> 22);
				int y = part.offsetY + (ref << 20 >> 22);
				// bit 2 mirrors horizontally, bit 1 vertically
				if ((flagsPart & 2) != 0) {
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
			boundsCacheA[index] = cached = new SpriteFrame2(this, index, scratchRect);
			return cached;
		} else {
			return cached;
		}
	}

	public final int fillParts(int index, int[] output) {
		return fillPartsFiltered(index, 0, output, -1);
	}

	public final int fillPartsFiltered(int index, int transform, int[] output, int filterType) {
		int i = names[index];
		int count = i + (groupRanges[index] >> 8 & 0xFF);
		int partCount = 0;
		int pos = 0;
		for (; i < count && pos + 4 < output.length; ++i) {
			int packedX;
			int x = (packedX = partX[i]) >> 21;
			int y = packedX << 11 >> 21;
			int w = packedX & 0x3FF;
			int packedY;
			int h = (packedY = partY[i]) >> 6;
			int type = packedY & 0x1F;
			if (filterType >= 0 && type != filterType) continue;
			partCount++;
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
		return partCount;
	}

	public final int partCount(int index) {
		return groupRanges[index] >> 8 & 0xFF;
	}

	public final int spriteSize(int index) {
		return spriteRefs[index] & 0x03FF;
	}

	public final void paintGroup(Graphics graphics, int index, int originX, int originY, int flags) {
		int group = groupRanges[index];
		int partOffset = group >>> 16;
		int partLimit = partOffset + (group & 0xFF);
		while (partOffset < partLimit) {
			int ref = partRefs[partOffset++];
			int x = ref << 10 >> 22;
			int y = ref << 20 >> 22;
			SpriteFrame sheet = sheets[ref >>> 22];
			SpriteFrame sheetAlias = sheet;
			sheet.offsetX += x;
			sheetAlias.offsetY += y;
			sheetAlias.paintAt(graphics, originX, originY, ref & 3 ^ flags);
			sheet.offsetX -= x;
			sheetAlias.offsetY -= y;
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

			stream.read();
			int spriteCount = stream.readChar();
			bank.spriteRefs = new int[spriteCount];
			int totalSpriteParts = readRuns(bank.spriteRefs);
			for (int i = 0; i < spriteCount; i++) {
				bank.spriteRefs[i] |= (0x3F & readSigned()) << 10;
			}

			bank.flags = new byte[totalSpriteParts];
			bank.indices = new int[totalSpriteParts];
			for (int i = 0; i < totalSpriteParts; i++) {
				spriteCount = readUnsigned();
				bank.flags[i] = (byte) spriteCount;
				bank.indices[i] = spriteCount >> 8;
			}
			readBitFields(bank.indices);

			char groupCount = stream.readChar();
			bank.names = new char[groupCount];
			bank.groupRanges = new int[groupCount];

			int totalPartCount = readRuns(bank.groupRanges);
			bank.partRefs = new int[totalPartCount];
			int bitPos = 0;
			for (int i = 0; i < totalPartCount; i++) {
				// 2-bit flip flags, four to a value
				if (bitPos == 0) {
					spriteCount = readUnsigned();
					bitPos = 8;
				}
				bitPos -= 2;
				bank.partRefs[i] = 0x03 & (spriteCount >> bitPos);
			}
			readBitFields(bank.partRefs);

			// group info
			int offset = 0;
			for (int i = 0; i < groupCount; i++) {
				int partCount = readUnsigned();
				bank.groupRanges[i] |= partCount << 8;
				bank.names[i] = (char) offset;
				offset += partCount;
			}

			// part info
			bank.partX = new int[offset];
			bank.partY = new char[offset];

			// x
			for (int i = 0; i < offset; i++) {
				bank.partX[i] = readSigned() << 21;
			}

			// y
			for (int i = 0; i < offset; i++) {
				bank.partX[i] |= readSigned() << 21 >>> 11;
			}

			// width
			for (int i = 0; i < offset; i++) {
				bank.partX[i] |= readUnsigned();
			}

			// height
			for (int i = 0; i < offset; i++) {
				bank.partY[i] = (char) (readUnsigned() << 6);
			}

			// type
			for (int i = 0; i < offset; i++) {
				bank.partY[i] |= (char) readUnsigned();
			}

			char extraLen = stream.readChar();
			bank.extra = new char[extraLen];
			for (int i = 0; i < extraLen; i++) {
				bank.extra[i] = (char) readUnsigned();
			}
		} catch (Exception e) {
		}
		stream = null;
		return bank;
	}

	private static int readUnsigned() throws IOException {
		int b;
		if ((b = stream.read()) == 0xFF) {
			return stream.readChar();
		}
		return b;
	}

	private static int readSigned() throws IOException {
		byte b;
		if ((b = stream.readByte()) == -0x80) {
			return stream.readShort();
		}
		return b;
	}

	private static int readRuns(int[] dest) throws IOException {
		int count = 0;
		for (int i = 0; i < dest.length; i++) {
			int runLength = readUnsigned();
			dest[i] = (count << 16) | runLength;
			count += runLength;
		}
		return count;
	}

	private static void readBitFields(int[] dest) throws IOException {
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
