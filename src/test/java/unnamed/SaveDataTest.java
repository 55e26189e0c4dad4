/*
 * Saves unlocks, flags and profile and clears them in memory, then checks that a new SaveData
 * reads them back from the record stores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveDataTest {

	@Test
	public void unlocksStatsAndProfileAreReadBackFromTheRecordStores() throws Exception {
		Phone.start(MenuScreen.class);
		SaveData.setUnlockedCount(7);
		SaveData.saveUnlocks();
		Flags.setFlag(3);
		Flags.setFlag(31);
		SaveData.saveStats();
		SaveData.name = "zombie";
		SaveData.email = "z@b.c";
		SaveData.saveProfile();

		SaveData.resetUnlocks();
		SaveData.resetStats();
		SaveData.name = "";
		new SaveData();
		assertTrue(SaveData.unlocked[1][1]);
		assertFalse(SaveData.unlocked[1][2]);
		// Flag 3 gives bit 3 of flagsA, 8, and flag 31 gives bit 1 of flagsB, 2.
		assertEquals(8, Flags.flagsA);
		assertEquals(2, Flags.flagsB);
		assertEquals("zombie", SaveData.name);
		assertEquals("z@b.c", SaveData.email);
	}

	@Test
	public void aFlagIsCountedOnce() {
		Flags.flagsC = 0;
		Flags.setFlag(65);
		Flags.setFlag(65);
		assertEquals(1 << 5, Flags.flagsC);
	}
}
