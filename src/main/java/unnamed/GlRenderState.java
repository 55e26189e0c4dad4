package unnamed;

import java.util.Random;

public final class GlRenderState {

   public static int slot;
   public static int dataType;
   public static int colorFormat;
   private static int pixelType;
   public static int[] offsetX;
   public static int[] offsetY;
   public static boolean[] flagged;
   public static int[] ids;
   public static int[] tangents;
   public static int[] normals;
   public static int[] bones;
   public static int[] weights;
   public static int[] texCoords;
   public static int[] colors;
   public static int[] indices;
   public static int[] types;
   public static int[] lengths;
   public static int[] keys;
   public static int[] tris;
   public static int flags;
   public static int stride;
   public static int size;
   public static int mode;
   public static int cursor;
   public static int limit;
   public static int offset;
   public static int recordCount;
   public static int phase;
   public static int pending;
   public static int[] vertexX;
   public static int[] vertexY;
   public static int[] vertexZ;
   public GameScreen gl;
   private Random random;
   public static int bufferSize;

   public GlRenderState() {
      this.random = new Random();
      this.gl = GameEngine.display;
   }

   public final void setFormat(int format) {
      mode = format;
      switch(format) {
      case 17:
         this.gl.loadCompressed(4103);
         colorFormat = 4102;
         pixelType = 4099;
         dataType = 4097;
         break;
      case 18:
         this.gl.loadCompressed(4104);
         colorFormat = 4102;
         pixelType = 4099;
         dataType = 4097;
         break;
      case 19:
         this.gl.loadCompressed(4105);
         colorFormat = 4102;
         pixelType = 4099;
         dataType = 4097;
         break;
      case 20:
         this.gl.loadCompressed(4106);
         colorFormat = 4102;
         pixelType = 4099;
         dataType = 4097;
         break;
      case 21:
         this.gl.loadCompressed(4107);
         colorFormat = 4102;
         pixelType = 4098;
         dataType = 4096;
         break;
      case 22:
         this.gl.loadCompressed(5127);
         colorFormat = 5126;
         pixelType = 5123;
         dataType = 5121;
         break;
      case 23:
         this.gl.loadCompressed(5128);
         colorFormat = 5126;
         pixelType = 5123;
         dataType = 5121;
         break;
      case 24:
         this.gl.loadCompressed(5129);
         colorFormat = 5126;
         pixelType = 5123;
         dataType = 5121;
         break;
      case 25:
         this.gl.loadCompressed(5130);
         colorFormat = 5126;
         pixelType = 5123;
         dataType = 5121;
         break;
      case 26:
         this.gl.loadCompressed(5131);
         colorFormat = 5126;
         pixelType = 5122;
         dataType = 5120;
         break;
      case 27:
         this.gl.loadCompressed(6151);
         colorFormat = 6150;
         pixelType = 6147;
         dataType = 6145;
         break;
      case 28:
         this.gl.loadCompressed(6152);
         colorFormat = 6150;
         pixelType = 6147;
         dataType = 6145;
         break;
      case 29:
         this.gl.loadCompressed(6153);
         colorFormat = 6150;
         pixelType = 6147;
         dataType = 6145;
         break;
      case 30:
         this.gl.loadCompressed(6154);
         colorFormat = 6150;
         pixelType = 6147;
         dataType = 6145;
         break;
      case 31:
         this.gl.loadCompressed(6155);
         colorFormat = 6150;
         pixelType = 6146;
         dataType = 6144;
         break;
      case 32:
         this.gl.loadCompressed(7178);
         colorFormat = 7176;
         pixelType = 7171;
         dataType = 7169;
         break;
      case 33:
         this.gl.loadCompressed(7179);
         colorFormat = 7176;
         pixelType = 7171;
         dataType = 7169;
         break;
      case 34:
         this.gl.loadCompressed(7180);
         colorFormat = 7176;
         pixelType = 7171;
         dataType = 7169;
         break;
      case 35:
         this.gl.loadCompressed(7181);
         colorFormat = 7176;
         pixelType = 7171;
         dataType = 7169;
         break;
      case 36:
         this.gl.loadCompressed(7182);
         colorFormat = 7177;
         pixelType = 7170;
         dataType = 7168;
         break;
      case 37:
         this.gl.loadCompressed(8210);
         colorFormat = 8209;
         pixelType = 8206;
         dataType = 8193;
         break;
      case 38:
         this.gl.loadCompressed(8211);
         colorFormat = 8209;
         pixelType = 8205;
         dataType = 8192;
         break;
      default:
         this.gl.loadCompressed(4103);
         colorFormat = 4102;
         pixelType = 4099;
         dataType = 4097;
      }

      Stage.select(pixelType, dataType);
      pixelType = Stage.getCurrentA();
      dataType = Stage.getCurrentB();
   }

   public final int nextRandom() {
      return Math.abs(this.random.nextInt()) & Integer.MAX_VALUE;
   }

   public static void reset() {
      cursor = 0;
      recordCount = 0;
      pending = 0;
      phase = 0;
   }

   public final void readRecord(int defaultX, int defaultY) {
      vertexX[recordCount] = this.gl.readBits(16);
      vertexY[recordCount] = this.gl.readBits(16);
      vertexZ[recordCount] = this.gl.readBits(16);
      flagged[recordCount] = this.gl.readBit();
      if(this.gl.readBit()) {
         // use the given offsets and skip the stored ones
         offsetX[recordCount] = defaultX;
         offsetY[recordCount] = defaultY;
         this.gl.readBits(16);
         this.gl.readBits(16);
      } else {
         offsetX[recordCount] = this.gl.readBits(16);
         offsetY[recordCount] = this.gl.readBits(16);
      }

      ++recordCount;
   }
}
