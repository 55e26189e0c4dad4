/*
 * Serves entries of numbered resource pages. An id carries the page above its low 10 bits and the
 * entry index within them. Selecting a page reads its table of entry sizes and flags and, with
 * loadData set, the whole data block, so each entry is a slice found by summing earlier sizes.
 * currentPage is static and shared, while the tables are per instance. A call whose id holds page
 * 0 uses whatever page is already loaded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourcePack {

	private static int currentPage = -1;
	private boolean loadData;
	private boolean inMemory;
	private int[] sizes;
	private byte[] data;
	private byte[] flags;
	private static StringBuffer nameBuffer = new StringBuffer(8);

	/**
	 * Swaps the payload in, creates the image, then swaps again so the page data and payload get
	 * back their earlier contents.
	 */
	public final Image getImage(int id, byte[] payload) {
		selectPage(id);
		int index = id & 0x3ff;
		byte[] pageData = getData(index);
		int offset = getOffset(index);
		ResourceLoader.swapPayload(pageData, offset, payload);
		Image image = ResourceLoader.createImage(pageData, offset, sizes[index]);
		ResourceLoader.swapPayload(pageData, offset, payload);
		return image;
	}

	public final byte[] getBytes(int id) {
		selectPage(id);
		int index = id & 0x3ff;
		ResourceLoader.collectGarbage();
		// When data is not held, the entry is read from the current page's own part file.
		byte[] bytes = new byte[sizes[index]];
		if (inMemory) {
			System.arraycopy(data, getOffset(index), bytes, 0, bytes.length);
		} else {
			DataInputStream stream = openResource(buildPath(currentPage, index));
			try {
				stream.readFully(bytes, 0, bytes.length);
			} catch (Exception e) {
				throw new RuntimeException(e.toString());
			} finally {
				try {
					stream.close();
				} catch (Exception e) {}
			}
		}
		return bytes;
	}

	public final DataInputStream getStream(int id) {
		selectPage(id);
		int index = id & 0x3ff;
		return ResourceLoader.openStreamAt(getData(index), getOffset(index), sizes[index]);
	}

	/**
	 * Entries sit back to back, so the offset is the sum of all earlier sizes; e.g. sizes 10, 20,
	 * 5 put entry 2 at 30. Without in-memory data each entry starts at 0 in its own array.
	 */
	private int getOffset(int index) {
		int offset = 0;
		if (inMemory) {
			while (--index >= 0) {
				offset += sizes[index];
			}
			return offset;
		}
		return offset;
	}
	public final byte getFlag(int id) {
		selectPage(id);
		return flags[id & 0x3ff];
	}

	public final int getSize(int id) {
		selectPage(id);
		return sizes[id & 0x3ff];
	}

	private byte[] getData(int index) {
		selectPage(index);
		if (inMemory) {
			return data;
		}
		return getBytes(index);
	}

	// The page number is stored above the 10-bit entry index.
	private void selectPage(int id) {
		int page;
		// A page already current keeps its tables. currentPage is set even when the read fails, so
		// later calls for that page do not reload it.
		if ((page = id >> 10) == 0 || page == currentPage) {
			return;
		}
		reset();
		if (page > 0) {
			try {
				ResourceLoader.collectGarbage();
				inMemory = true;
				loadData = true;
				DataInputStream stream;
				if ((stream = openResource(buildPath(page, -1))) != null) {
					readTable(stream);
					stream.close();
				}
				ResourceLoader.collectGarbage();
				ResourceLoader.collectGarbage();
			} catch (Exception e) { }
			currentPage = page;
		}
	}

	private boolean readTable(DataInputStream stream) {
		boolean ok;
		reset();
		currentPage = 0;
		try {
			// The first byte's low bit sets the entry width: 2 bytes when clear, 4 when set. Sizes
			// are big-endian, e.g. bytes 01 02 in 2-byte mode give 258. Then come the count, one
			// flag byte per entry, and the data block with its length prefix.
			int entryBytes = (1 + (stream.read() & 1)) << 1;
			char count = stream.readChar();
			byte[] raw = new byte[entryBytes * count];
			stream.readFully(raw);
			sizes = new int[count];
			int pos = 0;
			for (int entry = 0; entry < count; entry++) {
				for (int shift = entryBytes - 1; shift >= 0; shift--) {
					sizes[entry] |= (0xff & raw[pos++]) << (shift << 3);
				}
			}
			flags = new byte[count];
			stream.readFully(flags);
			if (loadData) {
				data = new byte[stream.readInt()];
				stream.readFully(data);
			}
			ok = true;
		} catch (Exception e) {
			reset();
			ok = false;
		}
		return ok;
	}

	public final void reset() {
		sizes = null;
		flags = null;
		data = null;
		currentPage = -1;
		ResourceLoader.collectGarbage();
	}

	private DataInputStream openResource(String path) {
		InputStream resourceAsStream;
		if ((resourceAsStream = getClass().getResourceAsStream(path)) != null) {
			return new DataInputStream(resourceAsStream);
		}
		return null;
	}

	/**
	 * Builds "/RP<page>.rp", or "/RP<page>part<part>.rp" when part is given, in one reused buffer.
	 */
	private static String buildPath(int page, int part) {
		nameBuffer.setLength(0);
		nameBuffer.append('/');
		nameBuffer.append("RP");
		GameScreen.appendInt(nameBuffer, page);
		if (part != -1) {
			nameBuffer.append("part");
			GameScreen.appendInt(nameBuffer, part);
		}
		nameBuffer.append('.');
		nameBuffer.append("rp");
		return nameBuffer.toString();
	}
}
