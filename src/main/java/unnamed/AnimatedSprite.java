/*
 * Plays a keyed animation from a TileBank and moves its own position as the keys move. play
 * unpacks an animation's key range and loop count. advance steps through the keys by elapsed time,
 * picks the frame to show by key priority, and adds each key's change in offset to posX/posY under
 * the flip mode. paint draws the shown frame, and the animation's bounds are fetched from the bank
 * once and cached until the next play.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Widget {

   public short animation = -1;
   private char keyCount;
   private char firstKey;
   public TileBank bank;
   private char keyTime;
   public short keyIndex;
   private short shownKey;
   private short curX;
   private short curY;
   /**
    * Remaining passes: a negative value plays forever, a positive one counts down at each wrap,
    * and zero means finished.
    */
   private byte loops;
   /**
    * Highest priority among the keys passed since the last paint; paint resets it to 0 so that any
    * later key can take over.
    */
   private byte priority;
   public byte flip;
   public short posX;
   public short posY;
   private SpriteFrame2 bounds;


   public final int getBoxes(int flipMode, int[] out, int limit) {
      int result = 0;
      // With no keys there is no frame to look up, so no boxes are reported.
      if (keyCount > 0) {
         result = bank.getBoxes(this.getFrameIndex(), flipMode, out, limit);
      }

      return result;
   }

   public final int getBoxes(int[] out, int limit) {
      return this.getBoxes(this.flip, out, limit);
   }

   public final void play(int index) {
      this.animation = (short)index;
      this.bounds = null;
      // packed: bits 0-9 key count, bits 10-15 loop count, bits 16-31 key data offset
      int packed = this.bank.animations[index];
      this.keyCount = (char)(packed & 1023);
      this.firstKey = (char)(packed >>> 16);
      // Shifting left 16 and then arithmetically right 26 sign-extends bits 10-15, so a stored 63
      // becomes -1 and the animation plays without end.
      this.loops = (byte)(packed << 16 >> 26);
      this.seek(0);
      // seek put key 0's offset into curX/curY; zeroing them here means the first advance adds key
      // 0's offset to posX/posY.
      this.curX = 0;
      this.curY = 0;
   }

   public final void seek(int key) {
      int entry;
      // packed key: bits 22-31 frame, bits 12-21 x, bits 2-11 y, bits 0-1 interpolation
      short x = (short)((entry = this.bank.keys[this.firstKey + key]) << 10 >> 22);
      short y = (short)(entry << 20 >> 22);
      this.keyTime = 0;
      this.curX = x;
      this.curY = y;
      this.keyIndex = (short)key;
      this.shownKey = this.keyIndex;
      // Priority starts from the target key, so a later key needs an equal or higher priority to
      // replace it as the shown key.
      this.priority = (byte)(this.bank.keyFlags[this.firstKey + this.shownKey] >> 6 & 3);
   }

   public final int getLoops() {
      return this.loops < 0?-1:this.loops;
   }

   public final boolean advance(int elapsed) {
      if(this.loops == 0) {
         return false;
      } else {
         if(this.keyCount == 0) {
            return false;
         } else {
            int time = elapsed + this.keyTime;
            short shownIndex = this.keyIndex;

            char duration;
            // Each pass uses up one key's duration, looked up in the durations table through the
            // low 6 bits of the key's flags; a large elapsed value can skip several keys in one
            // call.
            while(time >= (duration = this.bank.durations[this.bank.keyFlags[this.firstKey + this.keyIndex] & 63])) {
               time -= duration;
               if(++this.keyIndex == this.keyCount) {
                  // When a finite count runs out, the sprite holds on the last key with time at
                  // its full duration and stops stepping.
                  if(this.loops > 0 && --this.loops == 0) {
                     --this.keyIndex;
                     time = duration;
                     break;
                  }

                  this.keyIndex = 0;
                  // On a wrap the last key's offset is the whole cycle's displacement; taking it
                  // off curX/curY keeps dx continuous, so a cycle that ends at x 30 keeps moving
                  // forward instead of jumping back.
                  int last = this.bank.keys[this.firstKey + (this.keyCount - 1)];
                  this.curX = (short)(this.curX - (last << 10 >> 22));
                  this.curY = (short)(this.curY - (last << 20 >> 22));
               }

               int priority;
               // A passed key replaces the shown one only if its priority is not lower; priority 3
               // ends the loop at once and leaves the remaining time on that key.
               if((priority = this.bank.keyFlags[this.firstKey + this.keyIndex] >> 6 & 3) >= this.priority) {
                  this.priority = (byte)priority;
                  shownIndex = this.keyIndex;
                  if(priority == 3) {
                     break;
                  }
               }
            }

            int entry = this.bank.keys[this.firstKey + this.keyIndex];
            int x = entry << 10 >> 22;
            int y = entry << 20 >> 22;
            // interpolate towards the next key when the key asks for it
            if((entry & 3) > 0 && this.loops != 0 && (this.keyIndex + 1 != this.keyCount || this.loops != 1)) {
               int baseX;
               int baseY;
               int next;
               // On the last key the target is key 0 of the next cycle, so key 0's offset is added
               // to the current key's position.
               if(this.keyIndex + 1 == this.keyCount) {
                  baseX = x;
                  baseY = y;
                  next = 0;
               } else {
                  baseX = 0;
                  baseY = 0;
                  next = this.keyIndex + 1;
               }

               int nextEntry = this.bank.keys[this.firstKey + next];
               int targetX = baseX + (nextEntry << 10 >> 22);
               int targetY = baseY + (nextEntry << 20 >> 22);
               // Fixed point with 12 fraction bits: x 10, target 20 and time 5 of duration 10 give
               // ratio 2048 and x 15.
               int ratio = (time << 12) / duration;
               x += (targetX - x) * ratio >> 12;
               y += (targetY - y) * ratio >> 12;
            }

            int dx = x - this.curX;
            int dy = y - this.curY;
            this.keyTime = (char)time;
            this.curX = (short)x;
            this.curY = (short)y;
            this.shownKey = shownIndex;
            // Flip bit 4 swaps the axes, bit 2 negates horizontal movement and bit 1 negates
            // vertical movement.
            if(this.flip == 0) {
               this.posX = (short)(this.posX + dx);
               this.posY = (short)(this.posY + dy);
            } else if((this.flip & 4) == 0) {
               this.posX += (this.flip & 2) == 0?dx:-dx;
               this.posY = (short)(this.posY + ((this.flip & 1) == 0?dy:-dy));
            } else {
               this.posX = (short)(this.posX + ((this.flip & 1) == 0?dy:-dy));
               this.posY = (short)(this.posY + ((this.flip & 2) == 0?dx:-dx));
            }

            return this.loops != 0;
         }
      }
   }

   public final void paint(Graphics g) {
      if(this.bank != null && this.keyCount != 0) {
         int group = this.bank.keys[this.firstKey + this.shownKey] >>> 22;
         this.bank.paintFrame(g, group, this.posX, this.posY, this.flip);
         this.priority = 0;
      }
   }

   public final void paintAt(Graphics g, int dx, int dy, int flipMask) {
      this.posX = (short)(this.posX + dx);
      this.posY = (short)(this.posY + dy);
      // The offset and flip apply only to this one draw; subtracting the same offsets and XOR with
      // the same mask restore the sprite afterwards.
      this.flip = (byte)(this.flip ^ flipMask);
      this.paint(g);
      this.posX = (short)(this.posX - dx);
      this.posY = (short)(this.posY - dy);
      this.flip = (byte)(this.flip ^ flipMask);
   }

   public final SpriteFrame2 getBounds() {
      if(this.bounds == null) {
         this.bounds = this.bank.getAnimationBounds(this.animation);
      }

      return this.bounds;
   }

   public final int getOffsetX(int flipMode) {
      return this.getBounds().getOffsetX(flipMode);
   }

   public final int getOffsetY(int flipMode) {
      return this.getBounds().getOffsetY(flipMode);
   }

   public final int getWidth() {
      return this.getBounds().width;
   }

   public final int getHeight() {
      return this.getBounds().height;
   }

   public final int getFrameIndex() {
      return this.bank.keys[this.firstKey + this.shownKey] >>> 22;
   }

   public int getKind() {
      return 2;
   }
}
