/*
 * Word-wraps a string into lines no wider than a pixel width and draws only the lines inside the
 * current clip. layout runs the same wrapping twice, first to count lines and then to fill
 * lineSpans with a start index and length for each line; paint walks those pairs. A line breaks at
 * a newline, at the last space, '@' or '-' before the overflow point, or mid-word when none is
 * found.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPaginator {
	/**
	 * A hyphen followed by a digit is not used as a break.
	 */
	private static final char[] BREAK_CHARS = {' ', '@', '-'};
	private GameScreen screen;
	private String text;
	private short[] lineSpans;
	private char[] breakChars;
	private GlyphFont layoutFont;
	private int lineHeight;

	public TextPaginator(GameScreen screen) {
		this.screen = screen;
		this.text = null;
		this.lineHeight = 0;
		this.layoutFont = null;
		this.lineSpans = new short[0];
		this.breakChars = BREAK_CHARS;
	}

	public final void paint(Graphics graphics, int x, int y) {
		if (text != null) {
			int lineY = y;
			int clipY = graphics.getClipY();
			int clipHeight = graphics.getClipHeight();
			int lh = lineHeight;
			int clipBottom = clipY + clipHeight;
			int firstLine = 0;
			if (y < clipY) {
				firstLine = (clipY - y) / lh;
				lineY = y + firstLine * lh;
			}
			int idx = firstLine << 1;
			int length = lineSpans.length;
			while (idx < length && lineY <= clipBottom) {
				short start = lineSpans[idx];
				short len = lineSpans[idx + 1];
				if (len > 0) {
					layoutFont.drawString(graphics, text, start, len, x, lineY, Graphics.LEFT);
				}
				lineY += lh;
				idx += 2;
			}
		}
	}

	public final int layout(String value, int width) {
		text = value;
		int length = value.length();
		layoutFont = new GlyphFont(screen.getTextRenderer());
		lineHeight = layoutFont.getHeight();
		short[] spans = null;
		for (int pass = 0; pass < 2; pass++) {
			int out = 0;
			int lineStart = 0;
			int lineEnd;
			int lineBroken;
			int lineStep;
			while (lineStart < length) {
				lineEnd = lineStart;
				lineBroken = 0;
				lineStep = 1;
				int charW;
				// Spaces at a line's start are dropped. The width check lets each line take at
				// least one character, so a character wider than the width still moves on.
				for (int w = 0; w <= width && lineEnd < length; w += charW, lineEnd++) {
					char charAt = value.charAt(lineEnd);
					if (lineStart == lineEnd && charAt == ' ') {
						lineStart++;
						if (++lineEnd >= length) {
							break;
						}
						charAt = value.charAt(lineEnd);
					}
					// A CR followed by LF is used up as one break.
					if (charAt == '\n' || charAt == '\r') {
						lineStep = 1;
						if (charAt == '\r' && lineEnd + 1 < length && value.charAt(lineEnd + 1) == '\n') {
							lineStep = 2;
						}
						lineBroken = 1;
						break;
					}
					GlyphFont.ensureCharBuffer(1);
					GlyphFont.charBuffer[0] = charAt;
					charW = layoutFont.measureChars(GlyphFont.charBuffer, 0, 1);
					if (w + charW > width && lineEnd > lineStart) {
						break;
					}
				}
				// Takes the latest break character between lineStart+1 and lineEnd. A space
				// belongs to neither line, while '@' or '-' stays at the end of the first line.
				if (lineBroken == 0 && lineEnd < length) {
					int breakAt = -1;
					for (int k = 0; k < breakChars.length; k++) {
						char bc = breakChars[k];
						int from = lineStart + 1;
						int found = -1;
						for (int pos = lineEnd; pos >= from; pos--) {
							if (value.charAt(pos) == bc) {
								found = pos;
								break;
							}
						}
						if (breakAt < found) {
							if (bc != '-' || found + 1 >= length || !Character.isDigit(value.charAt(found + 1))) {
								breakAt = found;
							}
						}
					}
					if (breakAt != -1 && breakAt > lineStart && breakAt < lineEnd) {
						lineEnd = breakAt;
						if (value.charAt(breakAt) == ' ') {
							lineBroken = 1;
						} else {
							lineEnd++;
							lineBroken = 0;
						}
					}
				}
				// The first pass only counts into out; the second writes into the array sized from
				// that count.
				if (spans != null) {
					spans[out] = (short) lineStart;
					spans[out + 1] = (short) (lineEnd - lineStart);
				}
				out += 2;
				lineStart = lineEnd + (lineBroken != 0 ? lineStep : 0);
			}
			if (spans == null) {
				spans = new short[out];
			}
		}
		lineSpans = spans;
		return lineSpans.length >> 1;
	}

	public final int getLineCount() {
		return lineSpans.length >> 1;
	}

	public final int getLineHeight() {
		return lineHeight;
	}
}
