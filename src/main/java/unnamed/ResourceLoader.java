/*
 * A static front end over one shared ResourcePack. Most methods pass an id through to the pack.
 * loadSpritesWith decodes a frame table from a pack stream: it reads a header, turns two bit masks
 * into a storage kind per field (absent, one byte or two bytes), then reads each field for every
 * frame into the shared values array passed to readFrame. swapPayload exchanges bytes inside image
 * data; ResourcePack.getImage calls it before and after creating an image, which restores both
 * arrays.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader  {
	private static final ResourcePack pack = new ResourcePack();
	/**
	 * Scratch arrays shared across calls and created once; values holds one frame's fields while
	 * readFrame runs.
	 */
	private static boolean[] flags;
	private static byte[] kinds;
	private static short[] values;
	private static int paletteOffset;

	private ResourceLoader() { }

	public static SpriteFrame[] loadSprites(int id) {
		return loadSpritesWith(id, null);
	}

	public static SpriteFrame[] loadSpritesWith(int id, byte[] payload) {
		try {
			DataInputStream stream;
			char imageId = (stream = pack.getStream(id)).readChar();
			stream.readByte();
			byte[] table = new byte[stream.readShort() - 4];
			char fields = stream.readChar();
			char layout = stream.readChar();
			stream.readFully(table);
			if (flags == null) {
				System.gc();
				flags = new boolean[20];
				kinds = new byte[10];
				values = new short[10];
			}
			// The top four bits of layout become flags 16 to 19 and the low 12 bits the frame
			// count; e.g. layout 0x8003 sets flag 16 and gives 3 frames.
			int mask = 0x8000;
			for (int i = 0; i < 4; i++) {
				flags[i + 16] = (layout & mask) != 0;
				mask >>= 1;
			}
			int count;
			count = layout & 0xfff;
			// A clear bit sets the flag, so flag i is true when bit i of fields is 0.
			for (int i = 0; i < 16; i++) {
				flags[i] = (fields >> i & 1) == 0;
			}
			// Ten field kinds: group 0 has two fields, groups 1 and 2 have four each. A group
			// whose flag is false makes its fields absent (0). Otherwise the next flag, from index
			// 5 on, picks two bytes (2) or one byte (1).
			int p = 5;
			for (int i = 0, k = 0; i < 3; i++) {
				for (int j = 0; j < (i == 0 ? 2 : 4); j++) {
					if (!flags[i]) {
						kinds[k++] = 0;
					} else if (flags[p++]) {
						kinds[k++] = 2;
					} else {
						kinds[k++] = 1;
					}
				}
			}
			System.gc();
			SpriteFrame[] sprites = new SpriteFrame[count];
			for (int i = 0; i < count; i++) {
				sprites[i] = new SpriteFrame();
			}
			SpriteFrame.loadImages(sprites, imageId, payload);
			for (int i = 0; i < count; i++) {
				// Each field is a block of count values. A one-byte field reads table[offset+i]
				// and a two-byte field a big-endian short at offset+2i; offset then skips the
				// whole block, e.g. 3 frames of a two-byte field move it by 6. Absent fields read
				// as 0.
				for (int offset = 0, field = 0, size, k; field < values.length; field++) {
					int value = 0;

					if ((size = kinds[field] - 1) >= 0) {
						k = offset + (i << size);
						if (size == 0) {
							value = table[k];
							// One-byte values are unsigned except in fields 0, 1, 6 and 7, which
							// keep the sign.
							if (field > 1 && field != 6 && field != 7) {
								value &= 0xff;
							}
						} else {
							value = ((table[k] & 0xff) << 8) | (table[k + 1] & 0xff);
						}
						offset = k + ((count - i) << size);
					}
					values[field] = (short) value;
				}
				sprites[i].readFrame(values);
			}
			return sprites;
		} catch (Exception e) {}
		return null;
	}

	public static Image createImage(byte[] data, int offset, int length) {
		System.gc();
		Image image = Image.createImage(data, offset, length);
		System.gc();
		return image;
	}
	public static Image loadImage(int id) {
		return loadImageWith(id, null);
	}

	public static Image loadImageWith(int id, byte[] payload) {
		return pack.getImage(id, payload);
	}

	// Swaps the bytes after the PNG palette chunk header with the payload.
	public static void swapPayload(byte[] data, int offset, byte[] payload) {
		// Walks chunks after the 8-byte signature until one of the two tested types. paletteOffset
		// ends just past the palette chunk's header; e.g. a 13-byte first chunk puts it at
		// 8+8+13+4+8 = 41. Stopping at the other type swaps nothing.
		if (payload != null) {
			DataInputStream stream = openStreamAt(data, offset, data.length - offset);
			try {
				stream.skipBytes(8);
				paletteOffset = 8;
				int paletteLength = -1;
				for (;;) {
					int chunkLength = stream.readInt();
					int chunkType = stream.readInt();
					paletteOffset += 8;
					if (1347179589 == chunkType) {
						paletteLength = chunkLength;
						break;
					}
					if (1229278788 == chunkType) {
						break;
					}
					stream.skipBytes(chunkLength + 4);
					paletteOffset += chunkLength + 4;
				}

				if (paletteLength != -1) {
					int index = 0;
					int pos = offset + paletteOffset;
					while (index < payload.length) {
						byte saved = data[pos];
						data[pos++] = payload[index];
						payload[index++] = saved;
					}
				}
			} catch (Exception exception) {}
			return;
		}
	}

	public static byte[] loadBytes(int id) {
		return pack.getBytes(id);
	}

	public static DataInputStream openStream(int id) {
		return pack.getStream(id);
	}

	public static byte getFlag(int id) {
		return pack.getFlag(id);
	}

	public static int getSize(int id) {
		return pack.getSize(id);
	}
	public static void clearCache() {
		pack.reset();
	}
	public static TileBank loadBank(int id) {
		return TileBank.load(id);
	}
	public static DataInputStream openStreamAt(byte[] data, int offset, int length) {
		return new DataInputStream(new ByteArrayInputStream(data, offset, length));
	}
	public static void collectGarbage() {
		System.gc();
	}
}
