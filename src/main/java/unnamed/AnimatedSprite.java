package unnamed;

import javax.microedition.lcdui.Graphics;

public class AnimatedSprite extends Widget {

   public short frameIndex = -1;
   private char frameCount;
   private char dataOffset;
   public TileBank frames;
   private char fraction;
   public short keyIndex;
   private short currentIndex;
   private short curX;
   private short curY;
   private byte loops;
   private byte blend;
   public byte flip;
   public short posX;
   public short posY;
   private SpriteFrame2 frame;


   public final int getOffset(int flipMode, int[] out, int limit) {
      int result = 0;
      if (frameCount > 0) {
         result = frames.fillPartsFiltered(this.getFrameIndex(), flipMode, out, limit);
      }

      return result;
   }

   public final int getOffset(int[] out, int limit) {
      return this.getOffset(this.flip, out, limit);
   }

   public final void setFrame(int index) {
      this.frameIndex = (short)index;
      this.frame = null;
      // packed: bits 0-9 key count, bits 10-15 loop count, bits 16-31 key data offset
      int packed = this.frames.spriteRefs[index];
      this.frameCount = (char)(packed & 1023);
      this.dataOffset = (char)(packed >>> 16);
      this.loops = (byte)(packed << 16 >> 26);
      this.seek(0);
      this.curX = 0;
      this.curY = 0;
   }

   public final void seek(int key) {
      int entry;
      // packed key: bits 22-31 frame, bits 12-21 x, bits 2-11 y, bits 0-1 interpolation
      short x = (short)((entry = this.frames.indices[this.dataOffset + key]) << 10 >> 22);
      short y = (short)(entry << 20 >> 22);
      this.fraction = 0;
      this.curX = x;
      this.curY = y;
      this.keyIndex = (short)key;
      this.currentIndex = this.keyIndex;
      this.blend = (byte)(this.frames.flags[this.dataOffset + this.currentIndex] >> 6 & 3);
   }

   public final int getLoops() {
      return this.loops < 0?-1:this.loops;
   }

   public final boolean advance(int elapsed) {
      if(this.loops == 0) {
         return false;
      } else {
         if(this.frameCount == 0) {
            return false;
         } else {
            int time = elapsed + this.fraction;
            short shownIndex = this.keyIndex;

            char duration;
            while(time >= (duration = this.frames.extra[this.frames.flags[this.dataOffset + this.keyIndex] & 63])) {
               time -= duration;
               if(++this.keyIndex == this.frameCount) {
                  if(this.loops > 0 && --this.loops == 0) {
                     --this.keyIndex;
                     time = duration;
                     break;
                  }

                  this.keyIndex = 0;
                  int last = this.frames.indices[this.dataOffset + (this.frameCount - 1)];
                  this.curX = (short)(this.curX - (last << 10 >> 22));
                  this.curY = (short)(this.curY - (last << 20 >> 22));
               }

               int priority;
               if((priority = this.frames.flags[this.dataOffset + this.keyIndex] >> 6 & 3) >= this.blend) {
                  this.blend = (byte)priority;
                  shownIndex = this.keyIndex;
                  if(priority == 3) {
                     break;
                  }
               }
            }

            int entry = this.frames.indices[this.dataOffset + this.keyIndex];
            int x = entry << 10 >> 22;
            int y = entry << 20 >> 22;
            // interpolate towards the next key when the key asks for it
            if((entry & 3) > 0 && this.loops != 0 && (this.keyIndex + 1 != this.frameCount || this.loops != 1)) {
               int baseX;
               int baseY;
               int next;
               if(this.keyIndex + 1 == this.frameCount) {
                  baseX = x;
                  baseY = y;
                  next = 0;
               } else {
                  baseX = 0;
                  baseY = 0;
                  next = this.keyIndex + 1;
               }

               int nextEntry = this.frames.indices[this.dataOffset + next];
               int targetX = baseX + (nextEntry << 10 >> 22);
               int targetY = baseY + (nextEntry << 20 >> 22);
               int ratio = (time << 12) / duration;
               x += (targetX - x) * ratio >> 12;
               y += (targetY - y) * ratio >> 12;
            }

            int dx = x - this.curX;
            int dy = y - this.curY;
            this.fraction = (char)time;
            this.curX = (short)x;
            this.curY = (short)y;
            this.currentIndex = shownIndex;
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
      if(this.frames != null && this.frameCount != 0) {
         int group = this.frames.indices[this.dataOffset + this.currentIndex] >>> 22;
         this.frames.paintGroup(g, group, this.posX, this.posY, this.flip);
         this.blend = 0;
      }
   }

   public final void paintAt(Graphics g, int dx, int dy, int flipMask) {
      this.posX = (short)(this.posX + dx);
      this.posY = (short)(this.posY + dy);
      this.flip = (byte)(this.flip ^ flipMask);
      this.paint(g);
      this.posX = (short)(this.posX - dx);
      this.posY = (short)(this.posY - dy);
      this.flip = (byte)(this.flip ^ flipMask);
   }

   public final SpriteFrame2 getFrame() {
      if(this.frame == null) {
         this.frame = this.frames.boundsOf(this.frameIndex);
      }

      return this.frame;
   }

   public final int getItemWidth(int flipMode) {
      return this.getFrame().getItemWidth(flipMode);
   }

   public final int getItemHeight(int flipMode) {
      return this.getFrame().getItemHeight(flipMode);
   }

   public final int getWidth() {
      return this.getFrame().width;
   }

   public final int getHeight() {
      return this.getFrame().height;
   }

   public final int getFrameIndex() {
      return this.frames.indices[this.dataOffset + this.currentIndex] >>> 22;
   }

   public int getCount() {
      return 2;
   }
}
