/*
 * Starts the game under the emulator and checks startup, the Help and Credits screens, and leaving
 * the program. At startup, loading ends with progress equal to dataSize, three levels and two
 * intro images. Once the menu appears, the images are dropped.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    /**
     * The order matters, since the tests pick items by index: New 0 through Exit 6.
     */
    static final String[] MAIN_MENU = { "New", "Load", "Reset", "Options", "Help", "Credits", "Exit" };

    @Test
    public void loadsTheDataPlaysTheIntroThenShowsTheMainMenu() throws Exception {
        Host.start();
        // Loading is complete only when progress has reached dataSize.
        assertEquals(Host.getInt("GameState", "dataSize"), Host.getInt("GameState", "progress"));
        assertEquals(3, Host.getInt("GameState", "levelCount"));
        assertEquals(2, ((Object[]) Host.get("GameState", "images")).length);
        // Left alone, each intro image shows for about two seconds, then the menu comes.
        Host.waitFor("the second intro image", () -> Host.getInt("GameState", "introIndex") == 1);
        Host.waitFor("the main menu", () -> Host.current() instanceof javax.microedition.lcdui.List);
        assertArrayEquals(MAIN_MENU, Host.items());
        // The intro images are released to null once the menu is showing.
        assertEquals(null, Host.get("GameState", "images"));
    }

    @Test
    public void helpAndCreditsShowTheirTextsAndBackReturns() throws Exception {
        Host.toMenu();
        Host.choose(4, "SELECT");
        assertEquals("Help", Host.title());
        assertEquals(Host.get("GameState", "helpText"), Host.text());
        // helpText must match the screen and begin with "Arrows".
        assertTrue(Host.text().startsWith("Arrows"));
        Host.press("SOFT1");
        assertArrayEquals(MAIN_MENU, Host.items());
        Host.choose(5, "SELECT");
        assertEquals("Credits", Host.title());
        assertTrue(Host.text().startsWith("Game data"));
        Host.press("SOFT1");
        assertArrayEquals(MAIN_MENU, Host.items());
    }

    @Test
    public void exitAndBackOnTheMainMenuEndTheProgram() throws Exception {
        Host.toMenu();
        MIDlet game = MIDletBridge.getCurrentMIDlet();
        // Exit, index 6, ends the game, so the emulator's current MIDlet becomes a different
        // object.
        Host.choose(6, "SELECT");
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        Host.toMenu();
        game = MIDletBridge.getCurrentMIDlet();
        // On the main menu, SOFT1 ends the program just as Exit does.
        Host.press("SOFT1");
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        // The MIDlet current after leaving must not have the class name "duke".
        assertFalse(MIDletBridge.getCurrentMIDlet().getClass().getName().equals("duke"));
    }
}
