/*
 * Measures and draws text with either a bitmap glyph set of SpriteFrame entries or, when no glyphs
 * are set, a device Font. setGlyphs converts a glyph array once, turning each boxX into an
 * ascending character code, and findGlyph then finds characters by binary search. Several low
 * entries of the array also carry metrics in their boxHeight fields. drawString copies text into
 * the shared static charBuffer and hands it to drawChars. drawChars shifts the position for the
 * anchor, then paints each glyph or calls Graphics.drawChars with the device font.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

//Used for glyph font

public final class GlyphFont
{

    /**
     * Device font used whenever glyphs is null; setFontIndex replaces it.
     */
    public Font font;
    /**
     * Starting at 1 makes setFontIndex(1) return early without a font lookup.
     */
    private int fontIndex;
    private boolean useColor;
    private int textColor;
    public boolean dirty;
    /**
     * Entries 0, 1, 2 and 6 carry metrics in boxHeight: line height, baseline, advance for a
     * character with no glyph, and a nonzero value that selects summed advances when aligning.
     */
    public SpriteFrame[] glyphs;
    private static byte[] fontStyles;
    /**
     * Shared scratch buffer filled by the copy helpers and read by drawString; each copy
     * overwrites it from index 0.
     */
    public static char[] charBuffer;
    
    static
    {
        fontStyles = null;
        charBuffer = null;
    }
    
    public GlyphFont()
    {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.fontIndex = 1;
    }

    public GlyphFont(final GlyphFont other)
    {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        fontIndex = 1;
        if(other.glyphs != null)
        {
            // The other array is stored by reference, so both instances share its SpriteFrame
            // objects.
            this.setGlyphs(other.glyphs);
        } else
        {
            this.setFontIndex(other.fontIndex);
            if(other.useColor)
            {
                // Kept as 24-bit RGB so it compares directly with the masked colour read back from
                // Graphics in drawChars.
                this.textColor = (other.textColor & 0xFFFFFF);
                this.useColor = true;
            }
        }
    }
    
    private void setFontIndex(final int fontIndex) {
        // The glyph set is dropped even when the index is unchanged and the method returns early.
        this.glyphs = null;
        if (this.fontIndex == fontIndex) {
            return;
        }
        this.fontIndex = fontIndex;
        if (GlyphFont.fontStyles == null) {
            // Each byte packs face, style and size bits, which the masks 0x60, 0x7 and 0x18 split
            // apart below.
            final byte[] styles = { 8, 0, 16, 9, 1, 17 };
            GlyphFont.fontStyles = styles;
        }
        final byte style = GlyphFont.fontStyles[fontIndex];
        this.font = Font.getFont(style & 0x60, style & 0x7, style & 0x18);
        if (this.font == null) {
            //Try the other font faces when the requested one is unavailable
            final int face = style & 0x60;
            // Tries face values 0, 32 and 64 in turn, skips the requested face and keeps the first
            // font returned.
            for (int i = 0; i <= 64; i += 32) {
                if (i != face) {
                    this.font = Font.getFont(i, style & 0x7, style & 0x18);
                    if (this.font != null) {
                        break;
                    }
                }
            }
        }
    }
    
    public final void setGlyphs(final SpriteFrame[] glyphs) {
        this.glyphs = glyphs;
        // A boxHeight of 255 in entry 3 marks an unconverted set; clearing it makes the conversion
        // run once per array.
        if (this.glyphs != null && glyphs[3].boxHeight == 255) {
            glyphs[3].boxHeight = 0;
            short n = 0;
            for (int i = 0; i < glyphs.length; ++i) {
                // offsetX and offsetY hold a code delta as high and low byte, added to a running
                // short. For example, deltas 65, 1, 1 give codes 65, 66, 67, which are stored in
                // boxX after the real offsets are taken from boxX and boxY.
                n += (glyphs[i].offsetX << 8) + (glyphs[i].offsetY & 0xFF);
                glyphs[i].offsetX = glyphs[i].boxX;
                glyphs[i].offsetY = glyphs[i].boxY;
                glyphs[i].boxX = n;
            }
        }
    }
    
    public final SpriteFrame findGlyph(char ch) {
        SpriteFrame glyph = null;
        if (this.glyphs != null) {
            int low = 0;
            int high = this.glyphs.length - 1;
            while (low <= high) {
                // Codes in boxX must ascend. For example, with codes 65, 66, 67 and 'C': mid 1
                // gives 66 and low becomes 2, then mid 2 matches. The result is null when nothing
                // matches.
                final int mid = low + high >> 1;
                final char code;
                if ((code = (char)this.glyphs[mid].boxX) < ch) {
                    low = mid + 1;
                } else {
                    if (code <= ch) {
                        return this.glyphs[mid];
                    }
                    high = mid - 1;
                }
            }
        }
        return glyph;
    }
    
    public final int getBaseline() {
        int n = 0;
        if (this.glyphs != null) {
            // With neither glyphs nor a font, both metrics return 0.
            n = this.glyphs[1].boxHeight;
        } else if (this.font != null) {
            n = this.font.getBaselinePosition();
        }
        return n;
    }
    
    public final int getHeight() {
        int n = 0;
        if (this.glyphs != null) {
            n = this.glyphs[0].boxHeight;
        } else if (this.font != null) {
            n = this.font.getHeight();
        }
        return n;
    }
    
    public final int measureChars(final char[] array, int start, final int end) {
        int width = 0;
        if (this.glyphs != null) {
            while (start < end) {
                final SpriteFrame glyph = this.findGlyph(array[start]);
                // For example, 'A' with boxWidth 6 plus a missing character with fallback 4
                // measures 10.
                width += ((glyph != null) ? glyph.boxWidth : this.glyphs[2].boxHeight);
                ++start;
            }
        } else if (end != 0 && this.font != null) {
            width = this.font.charsWidth(array, 0, end);
        }
        return width;
    }
    
    public final void drawString(final Graphics graphics, final String s, final int start, final int length, final int x, final int y, final int anchor) {
        copyStringToBuffer(s, start, length);
        this.drawChars(graphics, GlyphFont.charBuffer, 0, length, x, y, anchor);
    }
    
    public final void drawChars(final Graphics graphics, final char[] array, int start, final int end, int x, int y, final int anchor) {
        // Vertical anchors move y to the top edge, since both paths draw from the top-left.
        if ((anchor & Graphics.BASELINE) != 0x0) {
            y -= this.getBaseline();
        } else if ((anchor & Graphics.BOTTOM) != 0x0) {
            y -= this.getHeight();
        }
        if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0x0) {
            int firstOriginX = 0;
            final SpriteFrame first;
            if (this.glyphs != null && 0 < array.length && (first = this.findGlyph(array[0])) != null) {
                firstOriginX = first.offsetX;
            }
            int fixedWidth = 0;
            if (this.glyphs != null) {
                fixedWidth = this.glyphs[6].boxHeight;
            }
            int textWidth;
            if (fixedWidth != 0) {
                textWidth = this.measureChars(array, 0, end);
            } else if (this.glyphs != null) {
                //Width up to the right edge of the last drawn glyph
                int extent = 0;
                int penX = 0;
                for (int i = 0; i < end; ++i) {
                    final SpriteFrame glyph;
                    if ((glyph = this.findGlyph(array[i])) != null) {
                        // Extent is the pen position plus the glyph's offset and width. For
                        // example, two glyphs advancing 6 each, the second with offsetX 0 and
                        // width 5, give 11.
                        extent = penX + (glyph.offsetX + glyph.width);
                        penX += glyph.boxWidth;
                    } else {
                        penX += this.glyphs[2].boxHeight;
                    }
                }
                if (firstOriginX < 0) {
                    // A negative first-glyph offset is added back so ink left of the origin counts
                    // toward the width.
                    extent -= firstOriginX;
                }
                textWidth = extent;
            } else {
                textWidth = this.measureChars(array, 0, end);
            }
            // HCENTER is bit 1, so it halves the width, while RIGHT alone shifts by zero. For
            // example, width 40 moves x by 20 when centred and by 40 when right-aligned.
            x -= textWidth >> (anchor & Graphics.HCENTER);
        }
        if (this.glyphs != null) {
            while (start < end) {
                final SpriteFrame glyph;
                if ((glyph = this.findGlyph(array[start])) != null) {
                    glyph.paintAt(graphics, x, y, 0);
                    x += glyph.boxWidth;
                }
                else {
                    x += this.glyphs[2].boxHeight;
                }
                ++start;
            }
            return;
        }
        if (end != 0 && this.font != null) {
            // Font and colour are set only when they differ from the current Graphics state, and
            // the previous colour is restored after drawing.
            if (graphics.getFont() != this.font) {
                graphics.setFont(this.font);
            }
            int previousColor = 0;
            if (this.useColor && (previousColor = (graphics.getColor() & 0xFFFFFF)) != this.textColor) {
                graphics.setColor(this.textColor);
            }
            graphics.drawChars(array, 0, end, x, y, Graphics.TOP | Graphics.LEFT);
            if (this.useColor && previousColor != this.textColor) {
                graphics.setColor(previousColor);
            }
        }
    }
    
    static void ensureCharBuffer(final int size) {
        // The buffer only grows; one that is already large enough is kept, so it can be longer
        // than the text it holds.
        if (GlyphFont.charBuffer == null || GlyphFont.charBuffer.length < size) {
            GlyphFont.charBuffer = new char[size];
        }
    }
    
    public static void copyStringToBuffer(final String s, final int start, final int length) {
        ensureCharBuffer(length);
        // Text lands at index 0, which is where drawString tells drawChars to start reading.
        s.getChars(start, start + length, GlyphFont.charBuffer, 0);
    }
    
    public static void copyStringBufferToBuffer(final StringBuffer sb, final int length) {
        ensureCharBuffer(length);
        sb.getChars(0, length, GlyphFont.charBuffer, 0);
    }
}
