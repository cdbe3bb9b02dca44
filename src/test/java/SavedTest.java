/*
 * Drives the game's menus through Host by pressing keys and choosing list items by index, then
 * checks the screens, game fields and the raw record. In that record, byte 0 holds the level
 * reached and byte 1 the sound choice. Each test first reaches a known point with Host.toMenu or
 * Host.start. save writes a level through the game's own store code so that the menus then read
 * it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Load, Reset and Options, which keep the level reached and the sound choice in the record store. */
public class SavedTest {
    @Test
    public void loadWithNothingSavedSaysSoAndBackReturns() throws Exception {
        Host.toMenu();
        // A saved level of 0 counts as nothing saved.
        save(0);
        // Main menu index 1 is Load, as in StartTest.MAIN_MENU.
        Host.choose(1, "SELECT");
        assertEquals("Load", Host.title());
        assertEquals("No levels have been saved.", Host.text());
        Host.press("SOFT1");
        assertArrayEquals(StartTest.MAIN_MENU, Host.items());
    }

    @Test
    public void loadOffersTheLevelsUpToOnePastTheSavedOneAndPlaysTheChoice() throws Exception {
        Host.toMenu();
        // Saved level 1 lists Level 1 and Level 2, so item index i plays level i + 1.
        save(1);
        Host.choose(1, "SELECT");
        assertArrayEquals(new String[] { "Level 1", "Level 2" }, Host.items());
        // Index 1 is Level 2, which the checks below see as chosenLevel 2.
        Host.choose(1, "SELECT");
        assertEquals("Choose Difficulty", Host.title());
        // Difficulty list index 3 ends up as difficulty 3 unchanged.
        Host.choose(3, "SELECT");
        // Polls because the level's info text appears some time after the choice, not at once.
        Host.waitFor("level 2", () -> "Level 2".equals(Host.get("Game", "infoText")));
        assertEquals(2, Host.getInt("GameState", "chosenLevel"));
        assertEquals(3, Host.getInt("GameState", "difficulty"));
    }

    @Test
    public void resetAsksThenYesErasesTheSavedLevelAndNoKeepsIt() throws Exception {
        Host.toMenu();
        save(2);
        // Byte 1 is kept so the final check can show that a reset leaves the sound choice alone.
        byte sound = Host.record()[1];
        Host.choose(2, "SELECT");
        assertEquals("Resetting the game will erase all levels. Are you sure?", Host.text());
        // SOFT1 answers No to the reset question.
        Host.press("SOFT1");
        assertArrayEquals(StartTest.MAIN_MENU, Host.items());
        assertEquals(2, Host.record()[0]);
        // The reset said No to is not carried out by the next OK elsewhere.
        Host.choose(3, "SELECT");
        Host.choose(0, "SELECT");
        Host.press("SOFT2");
        assertEquals(2, Host.record()[0]);
        // SOFT1 leaves Options for the main menu, where index 2 is Reset again.
        Host.press("SOFT1");
        Host.choose(2, "SELECT");
        // SOFT2 answers Yes this time: the level byte drops to 0 while byte 1 keeps its value.
        Host.press("SOFT2");
        assertArrayEquals(StartTest.MAIN_MENU, Host.items());
        assertArrayEquals(new byte[] { 0, sound }, Host.record());
        Host.choose(1, "SELECT");
        assertEquals("No levels have been saved.", Host.text());
    }

    @Test
    public void optionsKeepTheSoundChoiceAndTheScrollSpeedSetsThePlayersStep() throws Exception {
        Host.toMenu();
        Host.choose(3, "SELECT");
        assertArrayEquals(new String[] { "Sound", "Scroll Speed" }, Host.items());
        Host.choose(0, "SELECT");
        assertEquals("Sound:", Host.title());
        // The Sound list opens on index 1; choosing 0 and confirming with SOFT2 stores 0 in byte
        // 1, and the list then reopens on 0.
        assertEquals(1, ((List) Host.current()).getSelectedIndex());
        Host.choose(0, "SELECT");
        Host.press("SOFT2");
        assertArrayEquals(new String[] { "Sound", "Scroll Speed" }, Host.items());
        assertEquals(0, Host.record()[1]);
        Host.choose(0, "SELECT");
        assertEquals(0, ((List) Host.current()).getSelectedIndex());
        Host.press("SOFT1");

        Host.choose(1, "SELECT");
        // The Scroll Speed form holds a single gauge at item 0, starting at 16 out of 32.
        Gauge gauge = (Gauge) ((Form) Host.current()).get(0);
        assertEquals(16, gauge.getValue());
        assertEquals(32, gauge.getMaxValue());
        // Below 2 the speed is raised to 2.
        for (int step = 0; step < 15; step++) {
            Host.press("LEFT");
        }
        // Each LEFT lowers the gauge by one: 16 - 15 = 1.
        assertEquals(1, gauge.getValue());
        // SOFT2 copies the gauge into Player.scrollSpeed.
        Host.press("SOFT2");
        assertEquals(2, Host.getInt("Player", "scrollSpeed"));
        Host.press("SOFT1");
        // The two SELECTs take the current selection of the main menu and then of the difficulty
        // list, starting a level.
        Host.press("SELECT");
        Host.press("SELECT");
        // The level opens paused; the next SELECT resumes play.
        Host.waitFor("the level", () -> (Boolean) Host.get("Game", "paused"));
        Host.press("SELECT");
        Host.waitFor("play", () -> !(Boolean) Host.get("Game", "paused"));
        int x = Host.getInt("Player", "posX");
        PlayTest.walk("RIGHT", () -> Host.getInt("Player", "posX") != x);
        int step = Host.getInt("Player", "posX") - x;
        // A move of 2 or 4, that is one or two steps of speed 2, both pass.
        assertTrue(step == 2 || step == 4);
    }

    @Test
    public void theStoreStartsAtLevel0SavesLoadsAndResetsKeepingTheSound() throws Exception {
        Host.start();
        // Mode 3 leaves the store at level 0 with selectedPlayer 1; the fields set next are
        // overwritten by the mode 0 load.
        SoundPlayer.accessRecords((byte) 3);
        GameState.savedLevel = 5;
        GameState.selectedPlayer = 0;
        SoundPlayer.accessRecords((byte) 0);
        assertEquals(0, GameState.savedLevel);
        assertEquals(1, GameState.selectedPlayer);
        GameState.savedLevel = 2;
        GameState.selectedPlayer = 0;
        // Mode 1 writes savedLevel and selectedPlayer; the mode 0 call after the changed fields
        // reads back 2 and 0.
        SoundPlayer.accessRecords((byte) 1);
        GameState.savedLevel = 7;
        GameState.selectedPlayer = 1;
        SoundPlayer.accessRecords((byte) 0);
        assertEquals(2, GameState.savedLevel);
        assertEquals(0, GameState.selectedPlayer);
        // Mode 2 sets the stored level to 0 and leaves selectedPlayer's stored value, so the load
        // gives 0 and 0.
        SoundPlayer.accessRecords((byte) 2);
        SoundPlayer.accessRecords((byte) 0);
        assertEquals(0, GameState.savedLevel);
        assertEquals(0, GameState.selectedPlayer);
    }

    /** Stores the level reached through the game's own record store code, as a finished level does. */
    static void save(int level) throws Exception {
        Host.set("GameState", "savedLevel", (byte) level);
        // The class is found through the running MIDlet's class loader, so the call reaches the
        // game's own SoundPlayer.
        Class<?> records = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("SoundPlayer");
        java.lang.reflect.Method access = records.getDeclaredMethod("accessRecords", byte.class);
        access.setAccessible(true);
        // Mode 1 is the save, as traced in the store test above.
        access.invoke(null, (byte) 1);
    }

}
