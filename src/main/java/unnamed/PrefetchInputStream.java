/*
 * Wraps another stream and reads it in chunks of up to 1024 bytes; bufferPos and bufferLength mark
 * the unread part of the current chunk. Each read refills only when that part is empty, so one
 * read(byte[], int, int) call returns at most what is left in a single chunk.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class PrefetchInputStream extends InputStream {
	private InputStream source;

	public byte[] buffer;

	public int bufferLength;

	public int bufferPos;

	private boolean closed;

	public boolean eof;

	public PrefetchInputStream(InputStream is ) {
		this.source = is;
		buffer = new byte[1024];
	}

	/**
	 * Retries while the source returns 0 bytes. A result of -1 sets eof permanently, and calling
	 * this after close throws.
	 */
	public final void fillBuffer() throws IOException {
		if (closed)
			throw new IOException("InputStream closed");
		if (eof)
			return;
		while (bufferLength == 0) {
			bufferPos = 0;
			bufferLength = source.read(buffer, 0, 1024);
			if (bufferLength == -1) {
				eof = true;
				break;
			}
		}
	}

	public final int read() throws IOException {
		fillBuffer();
		if (eof) {
			return -1;
		}
		bufferLength--;
		// The mask returns 0-255, so a byte value of 0xFF is not confused with the -1 end marker.
		return buffer[bufferPos++] & 0xFF;
	}

	public final int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public final int read(byte[] b, int off, int len) throws IOException {
		fillBuffer();
		if (eof) {
			return -1;
		}
		int l = Math.min(len, bufferLength);
		System.arraycopy(buffer, bufferPos, b, off, l);
		bufferLength -= l;
		bufferPos += l;
		return l;
	}

	/**
	 * Refills as needed, so it can skip past several chunks; it stops early at end of stream.
	 */
	public final long skip(long n) throws IOException {
		long skipped = 0;
		while (n > 0) {
			fillBuffer();
			if (eof) {
				break;
			}
			int l = Math.min((int) n, bufferLength);
			bufferLength -= l;
			bufferPos += l;
			n -= l;
			skipped += l;
		}
		return skipped;
	}

	public final int available() {
		return eof ? 0 : bufferLength;
	}

	/**
	 * Later reads throw from fillBuffer.
	 */
	public final void close() throws IOException {
		closed = true;
		if (source != null) {
			source.close();
			source = null;
		}
		buffer = null;
	}

	/**
	 * mark and reset do nothing, which matches markSupported returning false.
	 */
	public final synchronized void mark(int readLimit) {
	}

	public final synchronized void reset() {
	}

	public final boolean markSupported() {
		return false;
	}
}
