/*
 * Holds one sprite frame: a source rectangle in an image shared by a set of frames, the offset
 * from the sprite's anchor to the frame's top-left corner, and an optional box. readFrame fills
 * the fields from ten shorts, and loadImages gives every frame in a set the same image. paintAt
 * then draws the region with a MIDP transform. Bit 0x2 of the transform mirrors horizontal offsets
 * and bit 0x1 vertical ones, in drawing and in the offset and box getters alike.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteFrame extends Widget {
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
    public short boxX;
    public short boxY;
    public short boxWidth;
    public short boxHeight;
    private short srcX;
    private short srcY;
    private Image image;

    public final int getOffsetX(final int transform) {
        if ((transform & 0x2) == 0x0) {
            return this.offsetX;
        }
        // Mirroring reflects the frame about the anchor: offsetX -3 with width 10 spans -3 to 7,
        // so the mirrored left edge is -(-3 + 10) = -7.
        return -(this.offsetX + this.width);
    }

    public final int getOffsetY(final int transform) {
        if ((transform & 0x1) == 0x0) {
            return this.offsetY;
        }
        return -(this.offsetY + this.height);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    // Writes the box (x, y, width, height, -1) into rect and returns 1 when the frame has one
    public final int getBoxes(final int transform, final int[] rect, final int unused) {
        final boolean hasBox = this.boxWidth > 0 && this.boxHeight > 0;
        if (hasBox && rect.length >= 5) {
            // Box edges mirror like the frame's: the far edge, offset plus box position plus box
            // size, becomes the negated near edge.
            rect[0] = ((((transform & 0x2) == 0x0) ? (this.offsetX + this.boxX) : (-(this.offsetX + this.boxX + this.boxWidth))));
            rect[1] = ((((transform & 0x1) == 0x0) ? (this.offsetY + this.boxY) : (-(this.offsetY + this.boxY + this.boxHeight))));
            rect[2] = this.boxWidth;
            rect[3] = this.boxHeight;
            rect[4] = -1;
        }
        return ((hasBox) ? 1 : 0);
    }

    public final int getKind() {
        return 0;
    }

    public final void paintAt(final Graphics graphics, final int x, final int y, final int transform) {
        final int drawX = x + (((transform & 0x2) == 0x0) ? this.offsetX : (-(this.offsetX + this.width)));
        final int drawY = y + (((transform & 0x1) == 0x0) ? this.offsetY : (-(this.offsetY + this.height)));
        // Frames with zero or negative size draw nothing.
        if (this.width <= 0 || this.height <= 0) {
            return;
        }
        graphics.drawRegion(this.image, this.srcX, this.srcY, this.width, this.height, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Loads one image from imageId and data and shares that same Image among all frames in the
     * array.
     */
    static void loadImages(final SpriteFrame[] frames, final int imageId, final byte[] data) {
        final Image loadedImage = ResourceLoader.loadImageWith(imageId, data);
        for (int i = 0; i < frames.length; ++i) {
            frames[i].image = loadedImage;
        }
    }

    /**
     * values must hold at least ten entries, in the order offset, source position, size, box
     * position, box size.
     */
    final void readFrame(final short[] values) {
        this.offsetX = values[0];
        this.offsetY = values[1];
        this.srcX = values[2];
        this.srcY = values[3];
        this.width = values[4];
        this.height = values[5];
        this.boxX = values[6];
        this.boxY = values[7];
        // Masking clears the top bit so boxWidth is never negative; a stored 0x8010 gives 16.
        this.boxWidth = (short)(values[8] & 0x7FFF);
        this.boxHeight = values[9];
    }

    SpriteFrame() {}
}
