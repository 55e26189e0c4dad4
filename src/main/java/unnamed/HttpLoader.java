/*
 * Background thread that performs one HTTP GET, or a POST when requestBody is set, and hands the
 * status and response bytes to its owning GameScreen through setPendingData. The owner cancels it
 * by replacing owner.worker; each check against this thread then stops work and suppresses
 * delivery. url, requestHeaders and requestBody must be set before the thread starts, and
 * closeStreams releases the connection and streams once run finishes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

final class HttpLoader extends Thread {
	GameScreen owner;

	String url;

	String requestHeaders;

	volatile byte[] requestBody;

	private volatile int contentLength = -1;

	private volatile int bytesRead;

	private volatile HttpConnection connection;

	private volatile InputStream inputStream;

	private volatile OutputStream outputStream;

	public void run() {
		// If a failure occurs, this keeps the last stage marker reached (-9, -11, -13 or -12), so
		// the delivered code shows where the request stopped; only full success replaces it with
		// the real status.
		int responseCode = -9;
		byte[] responseBody = null;
		try {
			if (owner.worker != this)
				throw new Exception();

			int mode = Connector.READ;
			if (requestBody != null)
				mode = Connector.READ_WRITE;
			connection = (HttpConnection) Connector.open(url, mode, true);
			connection.setRequestMethod(requestBody == null ? "GET" : "POST");
			responseCode = -11;

			if (requestBody != null)
				connection
						.setRequestProperty("Content-Type", "application/octet-stream");
			// Extra headers come as "Name: value" lines
			if (requestHeaders != null) {
				// For "A: 1\nB: 2" the first pass finds sep 1 and ln 4, sets A to 1 and moves ptr
				// to 5; parsing ends at the end of the string or when no colon remains after ptr.
				int ptr = 0;
				int sep;
				while (ptr < requestHeaders.length()
						&& (sep = requestHeaders.indexOf(':', ptr)) >= 0) {
					int ln = requestHeaders.indexOf('\n', sep);
					if (ln < 0)
						ln = requestHeaders.length();
					String name = requestHeaders.substring(ptr, sep).trim();
					String value = requestHeaders.substring(sep + 1, ln).trim();
					connection.setRequestProperty(name, value);
					ptr = ln + 1;
				}
			}

			if (requestBody != null) {
				// Checked again before sending, so a cancelled request writes no body.
				if (owner.worker != this)
					throw new Exception();
				responseCode = -13;
				connection.setRequestProperty("Content-Length", Integer
						.toString(requestBody.length));
				outputStream = ((OutputConnection) connection).openOutputStream();
				outputStream.write(requestBody);
				try {
					outputStream.close();
				} catch (Throwable t) {
				}

				// Nulling the field stops closeStreams from closing the output stream a second
				// time.
				outputStream = null;
				requestBody = null;
			}

			int code;
			try {
				code = connection.getResponseCode();
			} catch (Exception e) {
				code = 200;
			}

			responseCode = code == 200 ? -12 : code;
			inputStream = ((InputConnection) connection).openInputStream();
			contentLength = -1;
			boolean encoded = false;
			try {
				String enc = ((ContentConnection) connection).getEncoding();
				if (enc != null)
					encoded = enc.trim().length() != 0;
			} catch (Throwable ignored) {
			}

			// With a non-blank encoding the length headers are skipped and the length stays -1, so
			// the body is read until end of stream.
			if (!encoded) {
				try {
					contentLength = connection.getHeaderFieldInt("Content-Length", -1);
				} catch (Throwable ignored) {
				}

				// When the direct lookup fails, this scans the first 50 header keys
				// case-insensitively; a value that cannot be parsed leaves the length at -1.
				if (contentLength < 0) {
					String cl = connection.getHeaderField("Content-Length");
					try {
						if (cl == null) {
							String key = "Content-Length".toLowerCase();
							for (int idx = 0; idx < 50; idx++) {
								try {
									String hdr = connection.getHeaderFieldKey(idx);
									if (hdr != null && key.equals(hdr.toLowerCase())) {
										cl = connection.getHeaderField(idx);
										if (cl != null)
											break;
									}
								} catch (Throwable ignored) {
								}
							}
						}

						if (cl != null)
							contentLength = Integer.parseInt(cl.trim());
					} catch (Throwable ignored) {
					}
				}

				if (contentLength < 0) {
					try {
						long len = ((ContentConnection) connection).getLength();
						contentLength = (int) len;
					} catch (Throwable ignored) {
					}
				}
			}

			if (owner.worker != this)
				throw new Exception();
			if (contentLength > 0) {
				GameScreen.sleep(25);
				byte[] buf = new byte[contentLength];
				responseBody = buf;
				// Fills the preallocated buffer until contentLength bytes arrive or the owner
				// drops this worker; an early end of stream trims the body to the bytes read, so
				// 700 of 1000 gives a 700-byte array.
				while (owner.worker == this && bytesRead < contentLength) {
					int len;
					if ((len = inputStream.read(buf, bytesRead, nextReadSize())) == -1) {
						byte[] shrunk = new byte[bytesRead];
						System.arraycopy(buf, 0, shrunk, 0, bytesRead);
						responseBody = shrunk;
						break;
					}

					bytesRead += len;
					GameScreen.sleep(25);
				}
			} else {
				// Used when the length is zero or unknown; each chunk that PrefetchInputStream
				// buffers is appended to bos, and bufferPos and bufferLength are reset so the next
				// fillBuffer starts empty.
				bytesRead = 0;
				PrefetchInputStream pre = new PrefetchInputStream(inputStream);
				ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
				// Unknown length: copy whole buffered chunks until end of stream
				while (owner.worker == this) {
					pre.fillBuffer();
					int len;
					if (pre.eof) {
						len = -1;
					} else {
						if ((len = pre.bufferLength) > 0) {
							bos.write(pre.buffer, pre.bufferPos, len);
							pre.bufferLength = 0;
							pre.bufferPos = 0;
						}
					}
					if (len == -1)
						break;

					bytesRead += len;
					GameScreen.sleep(25);
				}

				bytesRead = bos.size();
				responseBody = bos.toByteArray();
			}

			responseCode = code;
		} catch (Throwable e) {
			// On any failure bytesRead becomes -1, and the stage marker and any partly filled body
			// are still delivered below.
			bytesRead = -1;
		}

		try {
			// Delivered only while this thread is still the owner's worker, so a replaced request
			// never overwrites newer data.
			if (owner.worker == this)
				GameScreen.setPendingData(owner, responseCode, responseBody);
		} catch (Throwable ignored) {
		}

		closeStreams();
	}

	/**
	 * Uses available(), or 1024 when that reports nothing or fails, capped at the bytes still
	 * expected: with 3000 expected and 2500 read, an available of 0 gives min(1024, 500) = 500.
	 */
	private int nextReadSize() {
		int avail;
		try {
			avail = inputStream.available();
		} catch (Exception e) {
			avail = 0;
		}

		if (avail <= 0)
			avail = 1024;
		return Math.min(avail, contentLength - bytesRead);
	}

	/**
	 * Each resource is closed in its own try so one failure does not skip the others, and nulled
	 * fields make a repeat call do nothing.
	 */
	private synchronized void closeStreams() {
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Throwable ignored) {
		}
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Throwable ignored) {
		}

		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Throwable ignored) {
		}
	}
}
