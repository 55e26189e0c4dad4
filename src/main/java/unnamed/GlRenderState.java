/*
 * Holds the current level's data in static fields that every instance shares, and picks the
 * resources for a level. load records the state number, asks the screen to load that state's
 * compressed data, then hands the entity sheet and bank ids to Stage and keeps the slot numbers
 * Stage reports in their place. readEntity appends one record from the screen's bit stream to the
 * parallel entity arrays, and reset empties the counted lists by zeroing their counts.
 */
package unnamed;

import java.util.Random;

/*
 * The loaded level: its tile map, entities, zones, objects, marks and messages,
 * filled by GameScreen2's load callbacks.
 */
public final class GlRenderState {

   public static int header2;
   public static int entityBank;
   public static int tileSet;
   /**
    * Holds a sheet id while load runs and a Stage slot number after it.
    */
   private static int entitySheet;
   /**
    * entityX, entityY and the other entity arrays are parallel, written at index entityCount and
    * valid up to entityCount - 1.
    */
   public static int[] entityX;
   public static int[] entityY;
   public static boolean[] entityInFront;
   public static int[] zoneX;
   public static int[] objectX;
   public static int[] tiles;
   public static int[] objectY;
   public static int[] messageIds;
   public static int[] objectFrames;
   public static int[] markX;
   public static int[] messageNumbers;
   public static int[] zoneHeight;
   public static int[] zoneWidth;
   public static int[] zoneY;
   public static int[] entityAnimations;
   public static int objectsRead;
   public static int header1;
   public static int columns;
   public static int level;
   public static int messageCount;
   public static int limit;
   public static int rows;
   public static int entityCount;
   public static int objectCount;
   public static int markCount;
   public static int[] entityParamA;
   public static int[] entityParamB;
   public static int[] entityParamC;
   /**
    * Taken from GameEngine.display when this object is built; load and readEntity both go through
    * it.
    */
   public GameScreen screen;
   private Random random;
   public static int zoneCount;

   public GlRenderState() {
      this.random = new Random();
      this.screen = GameEngine.display;
   }

   public final void load(int state) {
      // Stored as given, even for a state that falls to the default case.
      level = state;
      // States 17 to 20 share a tile set, sheet and bank and differ only in the loaded data, while
      // 21 keeps the tile set with its own sheet and bank. In the later groups (22-26, 27-31,
      // 32-36, 37-38) the last state also has its own sheet and bank, and 36 its own tile set.
      switch(state) {
      case 17:
         this.screen.loadCompressed(4103);
         tileSet = 4102;
         entitySheet = 4099;
         entityBank = 4097;
         break;
      case 18:
         this.screen.loadCompressed(4104);
         tileSet = 4102;
         entitySheet = 4099;
         entityBank = 4097;
         break;
      case 19:
         this.screen.loadCompressed(4105);
         tileSet = 4102;
         entitySheet = 4099;
         entityBank = 4097;
         break;
      case 20:
         this.screen.loadCompressed(4106);
         tileSet = 4102;
         entitySheet = 4099;
         entityBank = 4097;
         break;
      case 21:
         this.screen.loadCompressed(4107);
         tileSet = 4102;
         entitySheet = 4098;
         entityBank = 4096;
         break;
      case 22:
         this.screen.loadCompressed(5127);
         tileSet = 5126;
         entitySheet = 5123;
         entityBank = 5121;
         break;
      case 23:
         this.screen.loadCompressed(5128);
         tileSet = 5126;
         entitySheet = 5123;
         entityBank = 5121;
         break;
      case 24:
         this.screen.loadCompressed(5129);
         tileSet = 5126;
         entitySheet = 5123;
         entityBank = 5121;
         break;
      case 25:
         this.screen.loadCompressed(5130);
         tileSet = 5126;
         entitySheet = 5123;
         entityBank = 5121;
         break;
      case 26:
         this.screen.loadCompressed(5131);
         tileSet = 5126;
         entitySheet = 5122;
         entityBank = 5120;
         break;
      case 27:
         this.screen.loadCompressed(6151);
         tileSet = 6150;
         entitySheet = 6147;
         entityBank = 6145;
         break;
      case 28:
         this.screen.loadCompressed(6152);
         tileSet = 6150;
         entitySheet = 6147;
         entityBank = 6145;
         break;
      case 29:
         this.screen.loadCompressed(6153);
         tileSet = 6150;
         entitySheet = 6147;
         entityBank = 6145;
         break;
      case 30:
         this.screen.loadCompressed(6154);
         tileSet = 6150;
         entitySheet = 6147;
         entityBank = 6145;
         break;
      case 31:
         this.screen.loadCompressed(6155);
         tileSet = 6150;
         entitySheet = 6146;
         entityBank = 6144;
         break;
      case 32:
         this.screen.loadCompressed(7178);
         tileSet = 7176;
         entitySheet = 7171;
         entityBank = 7169;
         break;
      case 33:
         this.screen.loadCompressed(7179);
         tileSet = 7176;
         entitySheet = 7171;
         entityBank = 7169;
         break;
      case 34:
         this.screen.loadCompressed(7180);
         tileSet = 7176;
         entitySheet = 7171;
         entityBank = 7169;
         break;
      case 35:
         this.screen.loadCompressed(7181);
         tileSet = 7176;
         entitySheet = 7171;
         entityBank = 7169;
         break;
      case 36:
         this.screen.loadCompressed(7182);
         tileSet = 7177;
         entitySheet = 7170;
         entityBank = 7168;
         break;
      case 37:
         this.screen.loadCompressed(8210);
         tileSet = 8209;
         entitySheet = 8206;
         entityBank = 8193;
         break;
      case 38:
         this.screen.loadCompressed(8211);
         tileSet = 8209;
         entitySheet = 8205;
         entityBank = 8192;
         break;
      // Any other state loads the same resources as state 17.
      default:
         this.screen.loadCompressed(4103);
         tileSet = 4102;
         entitySheet = 4099;
         entityBank = 4097;
      }

      // Must run after the ids are set, because both fields are then overwritten with the slot
      // numbers Stage reports.
      Stage.select(entitySheet, entityBank);
      entitySheet = Stage.getSheetSlot();
      entityBank = Stage.getBankSlot();
   }

   public final int nextRandom() {
      // Masking clears the sign bit, which matters for Integer.MIN_VALUE, where Math.abs stays
      // negative; that input gives 0, so the result always lies from 0 to Integer.MAX_VALUE.
      return Math.abs(this.random.nextInt()) & Integer.MAX_VALUE;
   }

   public static void reset() {
      // Only the counts are cleared; old array contents stay and are overwritten as new records
      // are read. zoneCount and objectsRead are left as they are.
      messageCount = 0;
      entityCount = 0;
      markCount = 0;
      objectCount = 0;
   }

   public final void readEntity(int defaultX, int defaultY) {
      // Each read advances the stream, so the order of calls must match the data: three 16-bit
      // parameters, the bit for entityInFront, a bit choosing the given offsets, then two 16-bit
      // coordinates.
      entityParamA[entityCount] = this.screen.readBits(16);
      entityParamB[entityCount] = this.screen.readBits(16);
      entityParamC[entityCount] = this.screen.readBits(16);
      entityInFront[entityCount] = this.screen.readBit();
      if(this.screen.readBit()) {
         // use the given offsets and skip the stored ones
         entityX[entityCount] = defaultX;
         entityY[entityCount] = defaultY;
         // The stored coordinates are still consumed so that the next record starts at the right
         // bit.
         this.screen.readBits(16);
         this.screen.readBits(16);
      } else {
         entityX[entityCount] = this.screen.readBits(16);
         entityY[entityCount] = this.screen.readBits(16);
      }

      // Each array must already have a slot at entityCount; the count then moves past the record
      // just written.
      ++entityCount;
   }
}
