/*
 * Wraps one TileBank frame with its bounding box and passes drawing and hit boxes to the bank.
 * Offsets are stored for the unflipped frame and mirrored on request: bit 2 of the flip mode flips
 * horizontally and bit 1 vertically, so offsetX -4 with width 16 becomes -12.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame2 extends Widget {

   private final TileBank bank;
   private final short index;
   private short offsetX;
   private short offsetY;
   public final short width;
   public final short height;


   SpriteFrame2(TileBank bank, int index, int[] bounds) {
      this.bank = bank;
      this.index = (short)index;
      this.offsetX = (short)bounds[0];
      this.offsetY = (short)bounds[1];
      this.width = (short)bounds[2];
      this.height = (short)bounds[3];
   }

   public final int getOffsetX(int flipMode) {
      return (flipMode & 2) == 0?this.offsetX:-(this.offsetX + this.width);
   }

   public final int getOffsetY(int flipMode) {
      return (flipMode & 1) == 0?this.offsetY:-(this.offsetY + this.height);
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final void paintAt(Graphics g, int x, int y, int flipMode) {
      this.bank.paintFrame(g, this.index, x, y, flipMode);
   }

   public final int getAbsIndex() {
      // The index may be stored negative, and this returns its magnitude.
      return this.index < 0?-this.index:this.index;
   }

   public final int getBoxes(int flipMode, int[] out, int limit) {
      return this.bank.getBoxes(this.index, flipMode, out, limit);
   }

   public final int getKind() {
      return 1;
   }
}
