/*
 * Loads and saves three records through GameScreen's shared read and write buffers. Record 0 holds
 * an unlock count, record 1 the four profile strings, and record 2 four stat values mirrored into
 * Flags. The constructor reads each record and writes defaults when a record is absent, then
 * passes the stored ids to ServerApi. Unlocks are stored as a count, not a table, so a reload
 * restores them as a row-major prefix.
 */
package unnamed;

public final class SaveData
{

    public static boolean unlocked[][];
    private static byte unlockData[];
    public static String userId;
    private static String loginId;
    public static String name;
    public static String email;
    private static byte profileData[];
    /**
     * Mirrors Flags.flagsA to flagsD in that order.
     */
    private static int stats[] = new int[4];
    private static byte statsData[];

    static  
    {
        // Five worlds of five levels each, filled in row-major order.
        unlocked = new boolean[5][5];
    }

    public SaveData()
    {
        unlockData = GameScreen.readRecordStore(0);
        if(unlockData == null)
        {
            resetUnlocks();
            saveUnlocks();
        } else
        {
            // GameScreen reads from inputBuffer at readPos, so both are set before each record is
            // parsed.
            GameScreen.inputBuffer = unlockData;
            GameScreen.readPos = 0;
            int unlocks = GameScreen.readInt();
            fillUnlocked(unlocks);
        }
        profileData = GameScreen.readRecordStore(1);
        if(profileData == null)
        {
            name = "";
            email = "";
            userId = "";
            loginId = "";
            saveProfile();
        } else
        {
            GameScreen.inputBuffer = profileData;
            GameScreen.readPos = 0;
            name = GameScreen.readString();
            email = GameScreen.readString();
            userId = GameScreen.readString();
            loginId = GameScreen.readString();
        }
        // Loaded ids are handed to ServerApi so later requests carry them.
        ServerApi.loginId = loginId;
        ServerApi.userId = userId;
        loadStats();
    }
    //Reset all unlocks
    public static void resetUnlocks()
    {
        fillUnlocked(0);
        // The first level stays unlocked after a reset.
        unlocked[0][0] = true;
    }
    //Reset all stats
    public static void resetStats()
    {
        for(int i = 0; i < stats.length; i++)
            stats[i] = 0;
        Flags.flagsA = 0;
        Flags.flagsB = 0;
        Flags.flagsC = 0;
        Flags.flagsD = 0;
    }
    //Write the unlock count to its record
    public static void saveUnlocks()
    {
        // Only the total is saved. For example, world 0 levels 0 to 2 set gives 3, and a reload
        // unlocks the first three cells.
        int unlocks = 0;
        for(int world = 0; world < 5; world++)
        {
            for(int level = 0; level < 5; level++)
                if(unlocked[world][level])
                    unlocks++;

        }
        GameScreen.outputBuffer = unlockData = new byte[20];
        GameScreen.writePos = 0;
        GameScreen.writeInt(unlocks);
        GameScreen.writeRecordStore(0, unlockData);
    }
    //Write the profile to its record
    public static void saveProfile()
    {
        loginId = ServerApi.loginId;
        userId = ServerApi.userId;
        // Ids are first taken from ServerApi so ids returned by the server persist. The buffer is
        // the strings' default-charset byte lengths plus 8.
        GameScreen.outputBuffer = profileData = new byte[name.getBytes().length + email.getBytes().length + userId.getBytes().length + loginId.getBytes().length + 8];
        GameScreen.writePos = 0;
        GameScreen.writeString(name);
        GameScreen.writeString(email);
        GameScreen.writeString(userId);
        GameScreen.writeString(loginId);
        GameScreen.writeRecordStore(1, profileData);
    }
    //Write the stats to their record
    public static void saveStats()
    {
        // Flags are copied in first so the record holds the live values.
        stats[0] = Flags.flagsA;
        stats[1] = Flags.flagsB;
        stats[2] = Flags.flagsC;
        stats[3] = Flags.flagsD;
        GameScreen.outputBuffer = statsData = new byte[16];
        GameScreen.writePos = 0;
        for(int i = 0; i < stats.length; i++)
            GameScreen.writeInt(stats[i]);

        GameScreen.writeRecordStore(2, statsData);
    }
    //Load the stats
    private static void loadStats()
    {
        statsData = GameScreen.readRecordStore(2);
        if(statsData != null)
        {
            GameScreen.inputBuffer = statsData;
            GameScreen.readPos = 0;
            for(int i = 0; i < stats.length; i++)
                stats[i] = GameScreen.readInt();

        } else
        {
            // A missing record is replaced by zeros and written at once, so the next load finds
            // it.
            resetStats();
            saveStats();
        }
        // Flags are set from stats on both paths.
        Flags.flagsA = stats[0];
        Flags.flagsB = stats[1];
        Flags.flagsC = stats[2];
        Flags.flagsD = stats[3];
    }
    //Set the number of unlocks
    public static void setUnlockedCount(int count)
    {
        // Only sets true, never clears. For example, count 7 unlocks all of world 0 and levels 0
        // and 1 of world 1.
        for(int world = 0; world < 5; world++)
        {
            for(int level = 0; level < 5; level++)
                if(count > 0)
                {
                    unlocked[world][level] = true;
                    count--;
                }

        }

    }
    //Fill the "unlocked" bool table
    private static void fillUnlocked(int count)
    {
        for(int world = 0; world < 5; world++)
        {
            for(int level = 0; level < 5; level++)
                if(count > 0)
                {
                    unlocked[world][level] = true;
                    count--;
                } else
                {
                    // Unlike setUnlockedCount, every cell past the count is cleared.
                    unlocked[world][level] = false;
                }

        }

    }
}
