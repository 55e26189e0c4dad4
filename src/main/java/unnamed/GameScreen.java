/*
 * Serves as the base canvas of a MIDP game, with one static game thread that drives subclasses
 * through update and renderFrame. The constructor starts that thread and blocks until run sets
 * runState to 1, run then spins until showNotify raises it to 2, and only then enters the main
 * loop at state 3, which state 4 ends. Each loop pass handles pending visibility changes, computes
 * a clamped frame time, delivers any payload stored by setPendingData to onDataReceived, then
 * updates, runs music and waits for paint to draw. Key events from the UI thread fill
 * nextKeyStates under inputLock, and swapKeyStates turns them into a per-frame snapshot. Static
 * helpers cover big-endian buffer serialization through shared cursors, record-store persistence,
 * a string table, GlyphFont text drawing and a bit-packed level decoder that reports through
 * overridable hooks.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public abstract class GameScreen extends Canvas implements Runnable {
    /**
     * Static, so one thread serves whichever screen last ran the constructor; onStateChanged(3)
     * nulls it, which makes the visibility wait in run break out.
     */
    private static Thread gameThread;
    /**
     * 0 while constructing, 1 once run has started, 2 after the first showNotify, 3 while the main
     * loop runs, 4 after shutdown.
     */
    private static volatile byte runState;

    /**
     * Time at which the previous frame began; run measures each frame's elapsed time against it.
     */
    private long lastFrameTime;

    private MIDlet midlet;
    GameTask music;

    /**
     * hasPending, pendingStatus and pendingData are written by setPendingData and read by run;
     * they change together only while holding getLock().
     */
    private volatile boolean hasPending;
    private volatile int pendingStatus;
    private volatile byte[] pendingData;
    private Object lock;

    private Object getLock() {
        if (lock == null) {
            lock = new Object();
        }

        return lock;
    }

    /**
     * Non-positive times return at once, and waits of 50 ms or more yield first; an interrupt is
     * swallowed, so the call may return early.
     */
    public static void sleep(int time) {
        if (time <= 0) {
            return;
        }
        if (time >= 50) {
            Thread.yield();
        }
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {}
    }

    /**
     * These buffers are shared by every caller; readInt and readString advance readPos, and
     * writeInt and writeString advance writePos, so callers must allocate the arrays and reset the
     * cursors themselves.
     */
    public static byte[] inputBuffer;
    public static byte[] outputBuffer;

    public static int readPos;
    public static int writePos;

    private boolean finished;
    boolean exitRequested;

    /**
     * stringData holds all strings back to back, and stringOffsets holds count+1 start offsets, so
     * string i spans offsets[i] up to offsets[i+1].
     */
    private byte[] stringData;
    private char[] stringOffsets;

    private GlyphFont textRenderer;

    /**
     * Replaces any payload not yet delivered, and stores an empty array as null, so onDataReceived
     * sees null for both a missing and an empty body.
     */
    static void setPendingData(GameScreen screen, int status, byte[] data) {
        synchronized (screen.getLock()) {
            screen.hasPending = true;
            screen.pendingStatus = status;
            screen.pendingData = (data != null && data.length == 0) ? null : data;
        }
    }

    public abstract void renderFrame(Graphics g);

    public abstract void update();

    /**
     * Writes big-endian, most significant byte first; 0x01020304 becomes the bytes 01 02 03 04.
     */
    public static void writeInt(int value) {
        outputBuffer[writePos++] = (byte)(value >> 24);
        outputBuffer[writePos++] = (byte)(value >> 16);
        outputBuffer[writePos++] = (byte)(value >> 8);
        outputBuffer[writePos++] = (byte)value;
    }

    public static void writeString(String text) {
        int len = text.length();
        // Length is stored as a 16-bit value
        outputBuffer[writePos++] = (byte)(len >> 8);
        outputBuffer[writePos++] = (byte)len;
        for (int i = 0; i < len; i++) {
            // Each char keeps only its low 8 bits, so only characters 0 to 255 survive a round
            // trip through readString.
            outputBuffer[writePos++] = (byte)text.charAt(i);
        }
    }

    public static int readInt() {
        // Masking each byte with 0xFF stops sign extension; without it a byte such as 0x80 would
        // set all the higher bits.
        return ((inputBuffer[readPos++] & 0xFF) << 24)
                | ((inputBuffer[readPos++] & 0xFF) << 16)
                | ((inputBuffer[readPos++] & 0xFF) << 8)
                | ((inputBuffer[readPos++] & 0xFF));
    }

    public static String readString() {
        // The high byte is not masked, but the char cast keeps only 16 bits; the bytes 0x80 and
        // 0x01 give -32767, and the cast turns that into 32769 (0x8001).
        int len = (char) ((inputBuffer[readPos++] << 8) | (inputBuffer[readPos++] & 0xFF));
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char)(inputBuffer[readPos++] & 0xFF);
        }
        return new String(chars);
    }

   
    /**
     * Returns 0 for null or malformed input, so a result of 0 cannot tell "0" apart from a parse
     * failure.
     */
    public static int parseInt(String text) {
        int result;
        try {
            result = Integer.parseInt(text, 10);
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /**
     * Comb sort of the first count elements into ascending order; each pass compares values[idx]
     * with values[idx + gap]. The gap shrinks by 197/256 per pass (for count 10 it goes 7, 5, 3,
     * 2, 1), and the loop ends only once a gap-1 pass makes no swaps.
     */
    public static void sortInts(int[] values, int count) {
        int gap = count;
        int temp;
        boolean swapped;
        do {
            if (gap != 1) {
                gap = (gap * 197) >> 8;
            }
            swapped = false;
            int high = count - 1;
            int low = high;
            int idx = high - gap;
            while (idx >= 0) {
                if (values[idx] > values[low]) {
                    temp = values[idx];
                    values[idx] = values[low];
                    values[low] = temp;
                    swapped = true;
                }
                idx--;
                low--;
            }
        } while (swapped || gap > 1);
    }

    /**
     * Appends the decimal form of num by inserting each digit at one fixed position, from the
     * lowest digit up, so earlier digits move right; for 345 it inserts 5, then 4 before it, then
     * 3.
     */
    public static void appendInt(StringBuffer sb, int num) {
        int pos = sb.length();
        int value = num;
        int padding = 0;
        if (value < 0) {
            value = -value;
            pos++;
            sb.insert(pos - 1, '-');
        }
        // The reciprocal step below is used only under 65536; larger values use StringBuffer's own
        // int formatting.
        if (value >= 65536) {
            sb.insert(pos, value);
            return;
        }
        int q;
        do {
            // Multiplying by 52429 and shifting right by 19 divides by 10 for these values; for
            // 345, q is 34, and 345 - 340 gives the digit 5.
            q = (value * 52429) >>> 19;
            sb.insert(pos, (char) ((value - ((q << 3) + (q << 1))) + 48));
            padding--;
        } while ((value = q) != 0);
        while (padding > 0) {
            padding--;
            sb.insert(pos, '0');
        }
    }
   
    /**
     * Opens the store named by the decimal id without creating it and joins records 1 to n in
     * order into one array. A missing store or any other failure returns null.
     */
    public static byte[] readRecordStore(int storeId) {
        RecordStore store = null;
        byte[] result;
        try {
            store = RecordStore.openRecordStore(String.valueOf(storeId), false);
            int recordCount = store.getNumRecords();
            int totalSize = 0;
            for (int i = 1; i <= recordCount; i++) {
                totalSize += store.getRecordSize(i);
            }
            // Runs a collection before the single large allocation of the joined array.
            System.gc();
            result = new byte[totalSize];
            int offset = 0;
            for (int i = 1; i <= recordCount; i++) {
                offset += store.getRecord(i, result, offset);
            }
        } catch (Throwable t) {
            result = null;
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Throwable t) {}
        }
        return result;
    }
 
    /**
     * Deletes any store with this name first, so old records never mix with new ones, and the
     * fresh store numbers its records from 1 as readRecordStore expects. Null data only deletes.
     * Returns false if any step throws.
     */
    public static boolean writeRecordStore(int storeId, byte[] data) {
        RecordStore store = null;
        String name = String.valueOf(storeId);
        boolean success = true;
        try {

            String[] stores = RecordStore.listRecordStores();
            if (stores != null) {
                for (int i = 0; i < stores.length; i++) {
                    if (name.equals(stores[i])) {
                        RecordStore.deleteRecordStore(name);
                        break;
                    }
                }
            }
            if (data != null) {
                store = RecordStore.openRecordStore(name, true);
                int maxRecordSize = 384;
                // Ceiling division into 384-byte records; 1000 bytes gives 3 records of 384, 384
                // and 232. An empty array creates an empty store that reads back as a zero-length
                // array.
                int recordCount = (data.length + maxRecordSize - 1) / maxRecordSize;
                int offset = 0;
                for (int i = 1; i <= recordCount; i++) {
                    int chunk = data.length - offset;
                    if (chunk > maxRecordSize) {
                        chunk = maxRecordSize;
                    }
                    store.addRecord(data, offset, chunk);
                    offset += chunk;
                }
            }
        } catch (Throwable t) {
            success = false;
        }
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Throwable t) {}
        }
        return success;
    }

    /**
     * Only the first call has an effect; later calls leave both flags as they are.
     */
    final synchronized void finish() {
        if (!finished) {
            finished = true;
            exitRequested = true;
        }
    }

    /**
     * The index must be below the count given to loadStrings, because it reads offsets[index + 1].
     * Returns null if the bytes cannot be decoded as UTF-8.
     */
    public final String getString(int index) {
        int start = stringOffsets[index];
        int length = stringOffsets[index + 1] - start;
        if (stringOffsets[0] != 0) {
            length -= 2;
        }
        String result = null;
        try {
            result = new String(stringData, start, length, "UTF-8");
        } catch (Exception e) {}
        return result;
    }

    /**
     * Reads a short count, then for each string a short length and that many bytes. resourceId -1
     * only clears the table, and an exception leaves whatever was read so far.
     */
    public final void loadStrings(int resourceId) {
        stringData = null;
        stringOffsets = null;

        // Dropping the old tables before the collection lets their memory be reclaimed before the
        // new arrays are allocated.
        ResourceLoader.collectGarbage();
        if (resourceId == -1) {
            return;
        }
        try {
            DataInputStream in = ResourceLoader.openStream(resourceId);
            int count = in.readShort();
            stringOffsets = new char[count + 1];
            // The resource holds 2 + 2*count length bytes plus the text, so subtracting
            // 2*(count+1) leaves the text size. For lengths 4, 0 and 5 the size is 17, this gives
            // 9, and the offsets become 0, 4, 4, 9.
            stringData = new byte[ResourceLoader.getSize(resourceId) - (stringOffsets.length << 1)];
            int offset = 0;
            int i;
            for (i = 0; i < stringOffsets.length - 1; i++) {
                stringOffsets[i] = (char) offset;
                int len = in.readShort();
                if (len > 0) {
                    in.readFully(stringData, offset, len);
                }
                offset += len;
            }
            stringOffsets[i] = (char) offset;
        } catch (Exception e) {}
    }

    /**
     * Every text method uses this one lazily created renderer, and each goes through the static
     * GlyphFont.charBuffer, so text calls must not interleave across threads.
     */
    public final GlyphFont getTextRenderer() {
        if (textRenderer == null) {
            textRenderer = new GlyphFont();
        }
        return textRenderer;
    }

    public final void setFonts(SpriteFrame[] glyphs) {
        GlyphFont renderer = getTextRenderer();
        renderer.setGlyphs(glyphs);
    }

    public final int getFontBaseline() {
        return getTextRenderer().getBaseline();
    }

    public final int getFontLeading() {
        return getTextRenderer().getHeight();
    }

    // Returns the vertical extent (top to bottom) of the glyphs used by the text
    public final int getTextHeight(String text) {
        // top is the smallest offsetY among the glyphs found for the text, and 0 if none are found
        // or no glyph set is installed.
        getTextRenderer().dirty = true;
        GlyphFont renderer = getTextRenderer();
        int length = text.length();
        GlyphFont.copyStringToBuffer(text, 0, length);
        char[] chars = GlyphFont.charBuffer;
        int top = 0;
        if (renderer.dirty) {
            renderer.dirty = false;
            int minTop = 0;
            if (renderer.glyphs != null) {
                minTop = Integer.MAX_VALUE;
                for (int i = 0; i < length; i++) {
                    SpriteFrame glyph = renderer.findGlyph(chars[i]);
                    if (glyph != null && minTop > glyph.offsetY) {
                        minTop = glyph.offsetY;
                    }
                }
                if (minTop == Integer.MAX_VALUE) {
                    minTop = 0;
                }
            }
            top = minTop;
        }
        // bottom is the largest offsetY + height, starting from 0. Glyphs at offsetY 2 and 5 with
        // heights 8 and 4 give 10 - 2 = 8, and empty text gives 0.
        if (renderer.glyphs != null) {
            int bottom = 0;
            for (int i = 0; i < length; i++) {
                SpriteFrame glyph = renderer.findGlyph(chars[i]);
                if (glyph != null) {
                    int glyphBottom = glyph.offsetY + glyph.height;
                    if (bottom < glyphBottom) {
                        bottom = glyphBottom;
                    }
                }
            }
            return bottom - top;
        }
        // With no glyph set installed, falls back to the line height of the renderer's font, or 0
        // if it has none.
        int height = 0;
        if (renderer.font != null) {
            height = renderer.font.getHeight();
        }
        return height;
    }

    public final int getBufferWidth(StringBuffer sb) {
        GlyphFont renderer = getTextRenderer();
        int length = sb.length();
        GlyphFont.copyStringBufferToBuffer(sb, length);
        return renderer.measureChars(GlyphFont.charBuffer, 0, length);
    }

    public final int getTextWidth(String text) {
        int length = text.length();
        GlyphFont renderer = getTextRenderer();
        GlyphFont.copyStringToBuffer(text, 0, length);
        return renderer.measureChars(GlyphFont.charBuffer, 0, length);
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor) {
        GlyphFont renderer = getTextRenderer();
        int length = text.length();
        GlyphFont.copyStringToBuffer(text, 0, length);
        renderer.drawChars(g, GlyphFont.charBuffer, 0, length, x, y, anchor);
    }

    /**
     * Passes the string straight to the renderer with a top-left anchor, without copying it into
     * the shared char buffer.
     */
    public final void drawSubstring(Graphics g, String text, int start, int length, int x, int y) {
        getTextRenderer().drawString(g, text, start, length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void drawBuffer(Graphics g, StringBuffer sb, int x, int y) {
        GlyphFont renderer = getTextRenderer();
        int length = sb.length();
        GlyphFont.copyStringBufferToBuffer(sb, length);
        renderer.drawChars(g, GlyphFont.charBuffer, 0, length, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImageRegion(Image image, int x, int y, int width, int height, Graphics g, int dx, int dy) {
        g.drawRegion(image, x, y, width, height, 0, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Mutable MIDP images start out white, so the fill makes this image start black.
     */
    public static Image createBlankImage(int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        return image;
    }

    /**
     * MSB-first bit reader state: currentByte is the byte being consumed, and bitsLeft is the
     * number of its low bits not yet read.
     */
    private DataInputStream bitStream;
    private int currentByte;
    private int bitsLeft;

    /**
     * Decodes a bit-packed level. An 8-bit header is followed by three optional sections, each
     * gated by one bit: a preamble that fires onLoaded, a tile grid reported through onGridSize
     * and onCellSet, and point groups reported through onGroupBegin and onGroupItem. Many fields
     * are read only to advance the stream.
     */
    public final void loadCompressed(int resourceId) {
        bitStream = ResourceLoader.openStream(resourceId);
        currentByte = 0;
        bitsLeft = 0;

        // True when the top bit of the first byte is set; each section then carries an extra 6-bit
        // field, which is skipped.
        boolean useShared = (readBits(8) << 24) < 0;

        if (readBit()) {
            readBits(10);
            onLoaded();
            if (useShared) {
                readBits(6);
            }
        }

        if (readBit()) {
            readBits(8);
            int tileCount = readBits(12);
            readBits(17);
            readBits(10);
            readBits(10);

            if (readBit()) {
                readBits(10);
            }

            int uniqueCount = readBits(12);
            int bitWidth = readBits(4);
            // Slot 0 stays 0, so a cell id of 0 reaches onCellSet as 0, and palette entries fill
            // slots 1 to uniqueCount.
            char[] tileIndex = new char[uniqueCount + 1];

            for (int i = 0; i < uniqueCount; i++) {
                // Stored values are 1-based, and each becomes a row and a 1-based column packed as
                // row<<12|col. With tileCount 10, the raw value 24 gives packed 23, column 4, row
                // 2 and 8196.
                int packed = readBits(bitWidth) - 1;
                int col = packed % tileCount + 1;
                int row = packed / tileCount;
                tileIndex[i + 1] = (char) ((row << 12) | col);
            }

            if (useShared) {
                readBits(6);
            }

            int mapW = readBits(12);
            int mapH = readBits(12);
            onGridSize(mapW, mapH);

            // Bit length of uniqueCount, so each cell id can address every slot from 0 to
            // uniqueCount; uniqueCount 5 gives 3 bits.
            int indexBits = 0;
            for (int v = uniqueCount; v > 0; v >>= 1) {
                indexBits++;
            }

            // Cells arrive in row-major order, one row of mapW at a time.
            for (int y = 0; y < mapH; y++) {
                for (int x = 0; x < mapW; x++) {
                    int id = readBits(indexBits);
                    onCellSet(x, y, tileIndex[id]);
                }
            }
        }

        if (readBit()) {
            int rowWidth = readBits(16);
            int baseX = readBits(10);
            int baseY = readBits(10);
            int groupCount = readBits(10);
            int deltaBits = readBits(5);

            for (int g = 0; g < groupCount; g++) {
                int groupId = readBits(10);
                int cellCount = readBits(12);
                onGroupBegin(groupId, cellCount);
                int[] deltas = new int[cellCount];
                int running = 0;

                // Positions are delta-coded, each one relative to the previous, and then split by
                // rowWidth, which must be non-zero whenever a group has cells. With rowWidth 20,
                // base (3,1) and deltas 5 and 17, the running values 5 and 22 give (8,1) and
                // (5,2).
                for (int i = 0; i < cellCount; i++) {
                    running += readBits(deltaBits);
                    deltas[i] = running;
                }

                for (int i = 0; i < cellCount; i++) {
                    int col = baseX + deltas[i] % rowWidth;
                    int row = baseY + deltas[i] / rowWidth;
                    onGroupItem(groupId, col, row);
                }

                if (useShared) {
                    readBits(6);
                }
            }
        }

        // Drops the stream reference once the level is decoded.
        bitStream = null;
    }

    /**
     * Reads count bits (up to 32) MSB first, across byte boundaries as needed. From the byte 0xB4
     * (10110100), readBits(3) gives 5 and a following readBits(2) gives 2.
     */
    public final int readBits(int count) {
        int value = 0;
        while (count > 0) {
            if (bitsLeft == 0) {
                try {
                    // At end of stream read returns -1, so every later bit reads as 1; a read
                    // exception leaves the previous byte in place.
                    currentByte = bitStream.read();
                } catch (Exception e) {
                }
                bitsLeft = 8;
            }
            int n = Math.min(count, bitsLeft);
            bitsLeft -= n;
            // A mask of the n low bits; for n = 3, ~(-1<<3) is 7.
            int mask = ~(-1 << n);
            int chunk = (currentByte >> bitsLeft) & mask;
            value |= chunk << (count -= n);
        }
        return value;
    }

    public final boolean readBit() {
        return readBits(1) == 1;
    }

    // Hooks for subclasses
    public void onLoaded() {
    }

    /**
     * Called once, before any onCellSet for that grid.
     */
    public void onGridSize(int width, int height) {
    }

    /**
     * tileId is 0 for an empty cell, otherwise row<<12|col from the palette.
     */
    public void onCellSet(int x, int y, int tileId) {
    }

    /**
     * Called before that group's onGroupItem calls, with the number of items that follow.
     */
    public void onGroupBegin(int groupId, int count) {
    }

    public void onGroupItem(int groupId, int x, int y) {
    }

    /**
     * Binary search over indices 0 to length inclusive of an ascending array. Returns the index of
     * an equal element, or the index at which value would be inserted; [2,5,9] with length 2 and
     * value 6 returns 2.
     */
    static int binarySearch(int[] array, int length, int value) {
        int lo = 0;
        int hi = length;

        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
                continue;
            }
            if (midVal <= value) {
                return mid;
            }
            hi = mid - 1;
        }
        return hi + 1;
    }

    private Object inputLock;
    /**
     * Maps a slot index (the game key byte) to a platform key code; slots left at 0 never match,
     * because setKeyState ignores code 0.
     */
    private static final int[] keyCodes;
    /**
     * Per-slot state byte: the low 6 bits count presses (saturating at 63), 0x40 marks the key as
     * held, and 0x80 marks a release. keyStates is the per-frame snapshot that queries read, and
     * nextKeyStates collects events from the UI thread.
     */
    private byte[] keyStates;
    private byte[] nextKeyStates;

    /**
     * frameTime is the last frame's duration clamped to [frameMsMin, frameMsMax]; frameDebt is the
     * running balance used to decide when run sleeps.
     */
    private int frameTime;
    private int frameMsMin;
    private int frameMsMax;
    private boolean resetTiming;
    private int frameDebt;

    private int frameMsPref;
    private int frameMsLimit;

    /**
     * Logical screen size, and the translation that centers it inside the 176x204 area that paint
     * assumes.
     */
    private int screenWidth;
    private int screenHeight;
    private int offsetX;
    private int offsetY;

    /**
     * visibilityState is -1 when nothing is pending, 1 for a pending hide and 2 for a pending
     * show; lastVisibility is the last of these reported to onStateChanged.
     */
    private volatile int visibilityState;
    private volatile boolean letterboxed;
    private volatile boolean needsRepaint;
    private volatile boolean repaintPending;
    private volatile long visibilityTime;
    private int lastVisibility;

    /**
     * Swaps the buffers and clears press counts and release marks for the next frame, keeping only
     * the held bit. For a press, release, press, release within one frame, the collected 0x82
     * becomes the snapshot 0xC2, so all three queries return true.
     */
    public final void swapKeyStates() {
        synchronized (inputLock) {
            byte[] tmp = keyStates;
            keyStates = nextKeyStates;
            nextKeyStates = tmp;
            for (int i = 0; i < 64; i++) {
                nextKeyStates[i] = (byte)(keyStates[i] & 0x40);
                if ((keyStates[i] & 0x3F) != 0) {
                    // A key pressed this frame counts as down even if it was released before the
                    // swap.
                    keyStates[i] |= 0x40;
                }
            }
        }
    }

    public final boolean wasKeyPressed(byte keyCode) { return checkKeyBit(keyCode, (byte) 0x3F); }
    public final boolean isKeyDown(byte keyCode) { return checkKeyBit(keyCode, (byte) 0x40); }
    public final boolean isKeyReleased(byte keyCode) { return checkKeyBit(keyCode, (byte)0x80); }

    private boolean checkKeyBit(byte keyCode, byte mask) {
        // Only codes 1 to 63 map to a slot; 0, negative and larger codes read as not pressed.
        int idx = (keyCode != 0 && keyCode < 64 && keyCode >= 0) ? ((keyCode < 0) ? (63 - keyCode) : keyCode) : -1;
        byte stateByte = (idx >= 0) ? keyStates[idx] : 0;
        return (stateByte & mask) != 0;
    }

    protected void keyPressed(int keyCode) {
        setKeyState(keyCode, true);
        super.keyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        setKeyState(keyCode, false);
        super.keyReleased(keyCode);
    }

    /**
     * Repeat events are not recorded, so holding a key counts as one press.
     */
    protected void keyRepeated(int keyCode) {
        super.keyRepeated(keyCode);
    }

    /**
     * Scans every slot, because one platform code can fill several slots (-23 appears twice in the
     * table).
     */
    private void setKeyState(int keyCode, boolean pressed) {
        if (keyCode == 0) {
            return;
        }
        synchronized (inputLock) {
            int idx = 1;
            while (idx < 64) {
                // A press is ignored while the held bit is set, which stops repeated press events
                // from raising the count.
                if (keyCodes[idx] == keyCode && (!pressed || (nextKeyStates[idx] & 0x40) == 0)) {
                    if (pressed) {
                        int val = nextKeyStates[idx] & 0x3F;
                        if (val < 0x3F) {
                            val++;
                        }
                        nextKeyStates[idx] = (byte)(val | 0x40);
                    } else if ((nextKeyStates[idx] & 0x40) != 0) {
                        int val = nextKeyStates[idx] & 0x3F;
                        nextKeyStates[idx] = (byte)(val | 0x80);
                    }
                }
                idx++;
            }
        }
    }

    /**
     * With the default preference of 10 this gives a range of 10 to 120 ms; combined with
     * useFastFrameRate it gives 40 to 120.
     */
    public final void useRelaxedFrameRate() {
        frameMsLimit = 120;
        updateFrameBounds();
    }

    public final void useFastFrameRate() {
        frameMsPref = 40;
        updateFrameBounds();
    }

    public final int getFrameTime() {
        return frameTime;
    }

    /**
     * Orders the preference and the limit into min and max, with min at least 0 and max at least
     * 1.
     */
    private void updateFrameBounds() {
        frameMsMin = Math.min(frameMsPref, frameMsLimit);
        frameMsMin = Math.max(frameMsMin, 0);
        frameMsMax = Math.max(frameMsPref, frameMsLimit);
        frameMsMax = Math.max(frameMsMax, 1);
    }

    public final void paint(Graphics g) {
        if (!isShown() || g == null) {
            needsRepaint = true;
            return;
        }
        // Draws only when run has asked for a frame, so paints started by the system alone draw
        // nothing.
        if (!repaintPending) {
            return;
        }
        if (176 != screenWidth || 204 != screenHeight) {
            if (letterboxed) {
                int bar;
                g.setColor(0x000000);
                // Half the unused height rounded up; a screenHeight of 200 gives bars of 2 pixels.
                // Bars are drawn only on frames where run set letterboxed.
                bar = (204 - screenHeight + 1) >>> 1;
                if (bar > 0) {
                    if (offsetY > 0) {
                        g.fillRect(0, 0, 176, offsetY);
                    }
                    g.fillRect(0, 204 - bar, 176, bar);
                }
                bar = (176 - screenWidth + 1) >>> 1;
                if (bar > 0) {
                    if (offsetX > 0) {
                        g.fillRect(0, offsetY, offsetX, screenHeight);
                    }
                    g.fillRect(176 - bar, offsetY, bar, screenHeight);
                }
            }
            g.translate(offsetX, offsetY);
        }
        resetClip(g);
        renderFrame(g);
        repaintPending = false;
        // While a hide or show is pending, the whole 176x204 area is painted white after the
        // frame, with translation and clip reset first.
        if (visibilityState == 1 || visibilityState == 2) {
            g.setColor(0xFFFFFF);
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, 176, 204);
            g.fillRect(0, 0, 176, 204);
        }
    }

    public final void resetClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Clamps the rectangle to the logical screen only when the screen is offset, so drawing cannot
     * spill into the bars. x = -5 with w = 20 becomes x = 0 with w = 15, and x = 170 with w = 20
     * becomes w = 6.
     */
    public final void setClipRect(Graphics g, int x, int y, int w, int h) {
        if ((offsetX | offsetY) != 0) {
            int overflow;
            if (x < 0) {
                w += x;
                x = 0;
            }
            overflow = (x + w) - screenWidth;
            if (overflow > 0) {
                w -= overflow;
            }
            if (y < 0) {
                h += y;
                y = 0;
            }
            overflow = (y + h) - screenHeight;
            if (overflow > 0) {
                h -= overflow;
            }
        }
        g.setClip(x, y, w, h);
    }

    protected void sizeChanged(int w, int h) {
        needsRepaint = true;
    }

    /**
     * State 3 shuts down only once, guarded by runState 4. States 0 to 2 reset timing and input:
     * keys held in the snapshot become release-marked in the next buffer, and every other slot is
     * cleared.
     */
    public void onStateChanged(int state) {
        if (state == 3) {
            if (runState == 4) {
                return;
            }
            runState = 4;
            gameThread = null;
            ResourceLoader.clearCache();
            if (music != null) {
                music.shutdown();
            }
            midlet.notifyDestroyed();
        }
        if (state == 0 || state == 1 || state == 2) {
            needsRepaint = true;
            resetTiming = true;
            synchronized (inputLock) {
                for (int i = 1; i < 64; i++) {
                    if ((keyStates[i] & 0x40) != 0) {
                        nextKeyStates[i] = (byte)0x80;
                    } else {
                        nextKeyStates[i] = 0;
                    }
                    keyStates[i] = 0;
                }
            }
        }
    }

    public final void hideNotify() {
        handleVisibility(1);
    }

    /**
     * Moving runState from 0 or 1 to 2 releases the startup wait in run.
     */
    public final void showNotify() {
        handleVisibility(2);
        if (runState < 2) {
            runState = 2;
        }
    }

    /**
     * Ignored after shutdown. States other than 1 and 2 go straight to onStateChanged on the
     * calling thread, while 1 and 2 are only recorded, and only once the main loop runs, under the
     * gameThread monitor so run reads a consistent visibilityState and visibilityTime.
     */
    public final void handleVisibility(int state) {
        if (runState == 4) {
            return;
        }
        if (state == 3) {
            onStateChanged(state);
            return;
        }
        if (state != 1 && state != 2) {
            onStateChanged(state);
            return;
        }
        if (runState == 3) {
            if (state == 1) {
                if (music != null) {
                    music.onVisibilityChanged();
                }
            } else if (music != null) {
                music.onVisibilityChanged();
            }
            if (gameThread == null) {
                visibilityState = state;
                visibilityTime = System.currentTimeMillis();
            } else {
                synchronized (gameThread) {
                    visibilityState = state;
                    visibilityTime = System.currentTimeMillis();
                }
            }
        }
    }

    volatile HttpLoader worker;

    /**
     * Clears any previous request's result before starting a new HttpLoader bound to this screen.
     */
    public final synchronized void startWorker(String url, String headers, byte[] body) {
        stopWorker();
        worker = new HttpLoader();
        worker.owner = this;
        worker.url = url;
        worker.requestHeaders = headers;
        worker.requestBody = body;
        worker.start();
    }

    /**
     * Drops the worker reference and throws away any result that has not been delivered.
     */
    public final synchronized void stopWorker() {
        synchronized (getLock()) {
            hasPending = false;
            pendingData = null;
        }
        worker = null;
    }

    /**
     * Called on the game thread while holding getLock(), just before update; data may be null.
     */
    public void onDataReceived(int status, byte[] data) {
    }

    public final void run() {
        runState = 1;
        while (runState == 1) {
            sleep(50);
        }
        runState = 3;
        onStateChanged(0);
        while (runState != 4) {
            // A hide is reported as state 1 and cleared at once. A show waits until the canvas is
            // shown and 750 ms have passed since it was recorded, and is then reported as 2
            // followed by 5.
            while (visibilityState != -1) {
                if (lastVisibility != 1) {
                    onStateChanged(1);
                    lastVisibility = 1;
                }
                Thread thread = gameThread;
                if (thread == null) {
                    break;
                }
                synchronized (thread) {
                    if (visibilityState == 1) {
                        visibilityState = -1;
                    }
                }
                while (visibilityState == 2 && !isShown()) {
                    sleep(50);
                }
                while (visibilityState == 2 && isShown()) {
                    int elapsed = (int)(System.currentTimeMillis() - visibilityTime);
                    if (elapsed < 750) {
                        sleep(250);
                        continue;
                    }
                    synchronized (thread) {
                        if (visibilityState == 2) {
                            visibilityState = -1;
                        } else {
                            // The state changed while waiting, so the inner loop re-checks it.
                            continue;
                        }
                    }
                    onStateChanged(2);
                    lastVisibility = 2;
                    onStateChanged(5);
                }
            }
            if (isShown()) {
                long now = System.currentTimeMillis();
                // After a pause the first frame uses the minimum time, so time spent idle is not
                // counted.
                if (resetTiming) {
                    resetTiming = false;
                    frameTime = frameMsMin;
                    frameDebt = 0;
                } else {
                    int elapsed = (int)(now - lastFrameTime);
                    int dt = elapsed;
                    if (dt < frameMsMin) {
                        dt = frameMsMin;
                    }
                    if (elapsed < 0) {
                        elapsed = 0;
                    }
                    // drift is the time a frame fell short of the minimum, clamped to ±250. Once
                    // the debt passes 40 the thread sleeps an eighth of it; a debt of 42 with
                    // elapsed 4 becomes 46, which sleeps 5, and if 9 ms have passed since the last
                    // frame it drops to 37.
                    int drift = dt - elapsed;
                    if (drift > 250) {
                        drift = 250;
                    } else if (drift < -250) {
                        drift = -250;
                    }
                    frameDebt += drift;
                    if (frameDebt > 40) {
                        frameDebt -= -elapsed;
                        sleep(frameDebt / 8);
                        now = System.currentTimeMillis();
                        int slept = (int)(now - lastFrameTime);
                        if (slept < 0) {
                            slept = 0;
                        }
                        frameDebt -= slept;
                    }
                    // A 300 ms frame with a maximum of 100 reports 100, so one stall cannot push
                    // game logic too far.
                    if (dt > frameMsMax) {
                        frameTime = frameMsMax;
                    } else {
                        frameTime = dt;
                    }
                }
                lastFrameTime = now;
                // The unlocked check skips locking on most frames; the second check under the lock
                // stops a payload from being delivered twice.
                if (hasPending) {
                    synchronized (getLock()) {
                        if (hasPending) {
                            hasPending = false;
                            onDataReceived(pendingStatus, pendingData);
                            pendingData = null;
                        }
                    }
                }
                update();
                // update or music may trigger a shutdown, and the loop must stop before touching
                // the canvas again.
                if (runState == 4) {
                    return;
                }
                if (music != null && isShown()) {
                    music.run();
                }
                if (runState == 4) {
                    return;
                }
                if (isShown()) {
                    // Bars are redrawn only on frames that follow a size or visibility change.
                    letterboxed = needsRepaint;
                    needsRepaint = false;
                    repaintPending = true;
                    long start = System.currentTimeMillis();
                    // Asks for a repaint until paint clears repaintPending, and gives up after 250
                    // ms or once the canvas is hidden, flagging a full redraw for the next frame.
                    while (true) {
                        repaint();
                        serviceRepaints();
                        if (!repaintPending) {
                            break;
                        }
                        int waited = (int)(System.currentTimeMillis() - start);
                        if (waited > 250 || !isShown()) {
                            needsRepaint = true;
                            break;
                        }
                        Thread.yield();
                        if (!repaintPending) {
                            break;
                        }
                        sleep(20);
                    }
                    repaintPending = false;
                }
            } else {
                sleep(100);
                resetTiming = true;
            }
            Thread.yield();
        }
    }

    /**
     * Blocks until the game thread has started. Key buffers and frame bounds must be set before
     * the thread starts, because run reads them.
     */
    public GameScreen(MIDlet owner) {
        inputLock = new Object();
        keyStates = new byte[64];
        nextKeyStates = new byte[64];
        frameTime = 10;
        frameMsMin = 10;
        frameMsMax = 100;
        frameMsPref = frameMsMin;
        frameMsLimit = frameMsMax;
        visibilityState = -1;
        lastVisibility = 2;
        setFullScreenMode(true);
        midlet = owner;
        runState = 0;
        gameThread = new Thread(this);
        gameThread.start();
        while (runState == 0) {
            sleep(50);
        }
        needsRepaint = true;
        screenWidth = 176;
        screenHeight = 204;
        offsetX = 0;
        offsetY = 0;
        // Halves the offsets, rounding negative values toward zero (-3 gives -1); starting from 0,
        // both stay 0.
        if (offsetX < 0) {
            offsetX++;
        }
        if (offsetY < 0) {
            offsetY++;
        }
        offsetX >>= 1;
        offsetY >>= 1;
    }

    static {
        keyCodes = new int[64];
        keyCodes[0x01] = -1;
        keyCodes[0x02] = -2;
        keyCodes[0x03] = KEY_POUND;
        keyCodes[0x05] = -5;
        keyCodes[0x06] = -6;
        keyCodes[0x07] = -23;
        keyCodes[0x08] = -20;
        keyCodes[0x09] = -10;
        keyCodes[0x0A] = KEY_STAR;
        for (int idx = 0; idx < 10; idx++) {
            keyCodes[idx + 0x10] = KEY_NUM0 + idx;
        }
        keyCodes[0x1B] = -21;
        keyCodes[0x1C] = -23;
        keyCodes[0x1D] = -22;
    }
}
