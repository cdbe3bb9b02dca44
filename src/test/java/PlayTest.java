/*
 * End-to-end tests in which each test starts the MIDlet anew through Host, drives it with emulated
 * key presses and reads the game's static fields through the MIDlet's class loader. The game runs
 * on its own timer, so checks that depend on time poll with timeouts instead of asserting at once.
 * The helpers at the end share that approach. walk holds a direction key until a condition holds
 * and always releases it. cheat types the key sequence. pickupsField reads fields of the object
 * held in Enemies.pickups. active looks for a projectile slot whose state is 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The play jobs, each from a new start of the MIDlet, run with the phone's buttons. */
public class PlayTest {
    /**
     * Seven keys: after the whole sequence cheatStep reads 7, and a wrong key part way through
     * puts it back to 0.
     */
    static final String[] CHEAT = { "ASTERISK", "ASTERISK", "ASTERISK", "ASTERISK", "0", "POUND", "0" };

    @Test
    public void newGameShowsTheTitleAndLabelWithTheScoreThenPlays() throws Exception {
        Host.toMenu();
        Host.press("SELECT");
        assertEquals("Choose Difficulty", Host.title());
        // The third entry of the difficulty list sets difficulty 2, which the assertions below
        // depend on.
        Host.choose(2, "SELECT");
        Host.waitFor("the level's intro", () -> (Boolean) Host.get("Game", "paused"));
        // The label moves 10 a tick, and the one timer ticks 10 times a second.
        int scrolled = Host.getInt("Game", "menuIndex");
        Thread.sleep(1000);
        scrolled = Host.getInt("Game", "menuIndex") - scrolled;
        assertTrue(String.valueOf(scrolled), scrolled >= 60 && scrolled <= 140);
        assertEquals("Level 1", Host.get("Game", "infoText"));
        assertEquals("Clear the base and find the keycard", Host.get("Game", "labelText"));
        assertEquals(0, Host.getInt("Player", "score"));
        assertEquals(2, Host.getInt("GameState", "difficulty"));
        // Difficulty 2 gives 30 + 2 x 5 spawns beyond the level's own three, and one more hit point.
        assertEquals(43, pickups("spawnLimit"));
        assertEquals(((int[]) Host.get("Enemies", "maxHealth"))[0] + 1, ((int[]) Host.get("Enemies", "health"))[0]);
        Host.waitFor("the label to scroll", () -> Host.getInt("Game", "menuIndex") > 20);
        Host.press("SELECT");
        Host.waitFor("play", () -> !(Boolean) Host.get("Game", "paused"));
        assertEquals(100, Host.getInt("Player", "health"));
    }

    @Test
    public void thePlayerMovesWithTheCameraIsBlockedAndFightsEnemies() throws Exception {
        Host.play();
        // Going past x 180, beyond the 176-pixel screen, makes the camera scroll, so offsetX goes
        // negative while the player stays on screen.
        walk("RIGHT", () -> Host.getInt("Player", "posX") >= 180);
        int screenX = Host.getInt("Player", "screenX");
        // 32 is the player's width.
        assertTrue(screenX > 0 && screenX < 176 - 32);
        assertTrue(Host.getInt("Game", "offsetX") < -100);
        // The field's edges stop the player.
        walk("LEFT", () -> Host.getInt("Player", "posX") == 0, 300);
        assertEquals(0, Host.getInt("Player", "posX"));
        walk("UP", () -> Host.getInt("Player", "posY") < 16, 300);
        assertTrue(Host.getInt("Player", "posY") >= 0);
        // 320 - 35 is the field's height less the player's height, the lowest posY allowed.
        walk("DOWN", () -> Host.getInt("Player", "posY") > 320 - 35 - 16, 300);
        assertTrue(Host.getInt("Player", "posY") <= 320 - 35);
        // The platform spans x 384..448 and y 128..192: from below it stops the player.
        walk("RIGHT", () -> Host.getInt("Player", "posX") >= 390);
        walk("UP", () -> Host.getInt("Player", "posY") < 200, 1000);
        // The player's bottom less 4 must not rise above the platform's bottom at y 192.
        assertTrue(Host.getInt("Player", "posY") + 35 - 4 >= 192);
        walk("DOWN", () -> Host.getInt("Player", "posY") > 320 - 35 - 16);

        // The array the game itself uses, so reads after each press see its changes without
        // fetching the field again.
        int[] ammo = (int[]) Host.get("Player", "ammo");
        int rounds = ammo[0];
        Host.press("SELECT");
        // One press fires one round.
        assertEquals(rounds - 1, ammo[0]);
        // Key 3 moves to the next gun, here from 0 to 1.
        Host.press("3");
        assertEquals(1, Host.getInt("Player", "weapon"));
        // Gun 3 is not the player's yet, and gun 2 starts with none to two rounds.
        Host.press("3");
        assertEquals(ammo[2] > 0 ? 2 : 0, Host.getInt("Player", "weapon"));
        // Enemies come from the right and fire; shots at them score.
        Host.waitFor("a kill", () -> {
            Host.press("SELECT");
            return Host.getInt("Player", "score") > 0;
        }, 60000);
        Host.waitFor("enemy fire", () -> active(Host.get("Enemies", "projectiles")));
    }

    @Test
    public void theSwitchStopsTheRobogunsAndShootingTheMineKillsThePlayer() throws Exception {
        Host.play();
        // These are the game's own arrays, so the waits below see each change as it happens.
        byte[] types = (byte[]) Host.get("Sprites", "spriteType");
        byte[] frames = (byte[]) Host.get("Sprites", "animFrame");
        assertArrayEquals(new byte[] { 1, 3, 3, 2, 4 }, types);
        Host.waitFor("the roboguns to fire", () -> active(Host.get("Sprites", "projectiles")));
        Host.waitFor("the animated sprite's second frame", () -> frames[4] == 1);
        Host.waitFor("its first frame again", () -> frames[4] == 0);
        walk("RIGHT", () -> Host.getInt("Player", "nearSwitch") == 1);
        Host.press("SELECT");
        // After the switch the first three sprite types are expected to read 10, 0, 0, while the
        // fourth keeps type 2.
        Host.waitFor("the guns to stop", () -> types[0] == 10 && types[1] == 0 && types[2] == 0);
        assertEquals(2, types[3]);
        // The mine lies at the field's left edge.
        walk("LEFT", () -> Host.getInt("Player", "posX") < 60);
        // Fires on every poll until the player's state is -1, the dying state.
        Host.waitFor("the player's death", () -> {
            Host.press("SELECT");
            return Host.getInt("Player", "state") == -1;
        });
        assertEquals(1, Host.getInt("Player", "dying"));
    }

    @Test
    public void theKeycardOfTheLastEnemyLoadsTheNextLevelAndIsSaved() throws Exception {
        Host.play();
        cheat();
        // After the cheat every gun is held, so three presses step from 0 to 3.
        Host.press("3");
        Host.press("3");
        Host.press("3");
        assertEquals(3, Host.getInt("Player", "weapon"));
        Host.waitFor("the keycard", () -> {
            Host.press("SELECT");
            // A fresh cheat refills the shield, which keeps the player alive through the long
            // fight.
            if (Host.getInt("Player", "health") < 50) {
                cheat();
            }
            byte[] kinds = (byte[]) pickupsField("markType");
            byte[] states = (byte[]) pickupsField("markState");
            for (int mark = 0; mark < kinds.length; mark++) {
                // Type 7 with state 0 is a keycard lying in the field.
                if (kinds[mark] == 7 && states[mark] == 0) {
                    return true;
                }
            }
            return false;
        }, 120000);
        // The extra enemy came only once the level's spawns had run out.
        assertTrue(pickups("spawnCount") > pickups("spawnLimit"));
        // Player state 1 means the keycard has been taken.
        walk("RIGHT", () -> Host.getInt("Player", "state") == 1);
        // SELECT only takes effect once pickupTick has reached 5.
        Host.waitFor("the keycard to be usable", () -> Host.getInt("Player", "pickupTick") == 5);
        Host.press("SELECT");
        Host.waitFor("the next level", () -> "Level 2".equals(Host.get("Game", "infoText")));
        assertEquals(2, Host.getInt("GameState", "chosenLevel"));
        assertEquals(1, Host.getInt("GameState", "savedLevel"));
        Host.waitFor("play", () -> !(Boolean) Host.get("Game", "paused"));
        assertFalse((Boolean) Host.get("GameState", "exitShown"));
        // The stored record's first byte agrees with savedLevel.
        assertEquals(1, Host.record()[0]);
    }

    @Test
    public void theGunListSelectsAGunWithAmmoAndPlayResumes() throws Exception {
        Host.play();
        int[] ammo = (int[]) Host.get("Player", "ammo");
        // SOFT1 opens the gun list, whose entries read as the gun's name with its ammo in
        // brackets.
        Host.press("SOFT1");
        assertEquals("Select Gun", Host.title());
        assertEquals("Pistol (" + ammo[0] + ")", Host.items()[0]);
        assertEquals("Shotgun (" + ammo[1] + ")", Host.items()[1]);
        Host.choose(1, "SELECT");
        // SOFT2 leaves the list and goes back to play.
        Host.press("SOFT2");
        assertEquals(1, Host.getInt("Player", "weapon"));
        assertTrue(Host.current().getClass().getName().equals("GameScreen"));
        assertFalse((Boolean) Host.get("GameState", "exitShown"));
        // Firing until the shotgun is empty must fall back to the pistol.
        while (ammo[1] > 0) {
            Host.press("SELECT");
        }
        assertEquals(0, Host.getInt("Player", "weapon"));
        Host.press("SOFT1");
        // Choosing the empty shotgun is expected to leave the pistol in hand.
        Host.choose(1, "SELECT");
        Host.press("SOFT2");
        assertEquals(0, Host.getInt("Player", "weapon"));
    }

    @Test
    public void theExitPromptResumesOrReturnsToTheMenu() throws Exception {
        Host.play();
        // SOFT2 opens the exit prompt, and a second SOFT2 closes it again.
        Host.press("SOFT2");
        assertTrue((Boolean) Host.get("GameState", "exitShown"));
        Host.press("SOFT2");
        assertFalse((Boolean) Host.get("GameState", "exitShown"));
        walk("RIGHT", () -> Host.getInt("Player", "posX") > 60);
        // Another screen taking the display, and giving it back, brings the prompt.
        Displayable game = Host.current();
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing another screen hides the game screen; the wait confirms this before the game
        // screen is shown again.
        display.setCurrent(new Form("Call"));
        Host.waitFor("the other screen", () -> !game.isShown());
        display.setCurrent(game);
        Host.waitFor("the prompt", () -> (Boolean) Host.get("GameState", "exitShown"));
        // A pause and a resume, as when the host's window is minimized and restored, keep the game.
        MIDletAccess access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
        // After a pause and a resume, ready reads false and the same game screen stays current.
        access.pauseApp();
        access.startApp();
        assertFalse((Boolean) Host.get("GameState", "ready"));
        assertSame(game, Host.current());
        // SOFT1 on the prompt returns to the main menu.
        Host.press("SOFT1");
        assertArrayEquals(StartTest.MAIN_MENU, Host.items());
    }

    @Test
    public void atNoHealthThePlayerDiesAndExitReturnsToTheMenu() throws Exception {
        Host.play();
        // Under the first robogun, at x 300.
        walk("RIGHT", () -> Host.getInt("Player", "posX") >= 270);
        // No key is pressed here: the robogun's fire has up to 60 s to bring health to 0.
        Host.waitFor("the dying frames", () -> Host.getInt("Player", "state") == -1, 60000);
        assertEquals(0, Host.getInt("Player", "health"));
        Host.waitFor("the dying row", () -> Host.getInt("Player", "animCol") == 2);
        assertEquals(4, Host.getInt("Player", "animRow"));
        // State -2 follows the dying frames; SOFT2 then SOFT1 leave to the main menu.
        Host.waitFor("game over", () -> Host.getInt("Player", "state") == -2);
        Host.press("SOFT2");
        assertFalse((Boolean) Host.get("GameState", "exitShown"));
        Host.press("SOFT1");
        assertArrayEquals(StartTest.MAIN_MENU, Host.items());
    }

    @Test
    public void theCheatFillsTheGunsAndUnlocksEveryLevel() throws Exception {
        Host.play();
        cheat();
        // The cheat gives 200 rounds to each gun, every gun, a full shield and cheatStep 7, which
        // later returns to 0 when the notice ends.
        assertArrayEquals(new int[] { 200, 200, 200, 200 }, (int[]) Host.get("Player", "ammo"));
        assertArrayEquals(new byte[] { 1, 1, 1, 1 }, (byte[]) Host.get("Player", "hasWeapon"));
        assertEquals(100, Host.getInt("Player", "shield"));
        assertEquals(7, Host.getInt("GameState", "cheatStep"));
        Host.waitFor("the notice to end", () -> Host.getInt("GameState", "cheatStep") == 0);
        Host.press("SOFT2");
        Host.press("SOFT1");
        // The second main-menu entry opens the level list, which after the cheat lists every level
        // and the ending.
        Host.choose(1, "SELECT");
        assertArrayEquals(new String[] { "Level 1", "Level 2", "Ending" }, Host.items());
    }

    @Test
    public void theCheatStartsOverOnAWrongKey() throws Exception {
        Host.play();
        // The third key, POUND, breaks the sequence, and the rest has only three asterisks before
        // 0, so no full sequence is typed.
        for (String key : new String[] { "ASTERISK", "ASTERISK", "POUND", "ASTERISK", "ASTERISK", "ASTERISK",
                "0", "POUND", "0" }) {
            Host.press(key);
        }
        assertEquals(0, Host.getInt("GameState", "cheatStep"));
        // Five asterisks: the fifth key should be 0.
        for (String key : new String[] { "ASTERISK", "ASTERISK", "ASTERISK", "ASTERISK", "ASTERISK", "0" }) {
            Host.press(key);
        }
        assertEquals(0, Host.getInt("GameState", "cheatStep"));
        // Four asterisks and 0, but the sixth key should be POUND.
        for (String key : new String[] { "ASTERISK", "ASTERISK", "ASTERISK", "ASTERISK", "0", "0" }) {
            Host.press(key);
        }
        assertEquals(0, Host.getInt("GameState", "levelsUnlocked"));
        cheat();
        assertEquals(1, Host.getInt("GameState", "levelsUnlocked"));
    }

    @Test
    public void theEndingScrollsItsLabelOverTheWorldThenOKReturnsToTheMenu() throws Exception {
        Host.play();
        cheat();
        Host.press("SOFT2");
        Host.press("SOFT1");
        Host.choose(1, "SELECT");
        // The level list's third entry is the ending.
        Host.choose(2, "SELECT");
        Host.waitFor("the ending", () -> "Ending".equals(Host.get("Game", "infoText"))
                && (Boolean) Host.get("Game", "paused"));
        assertTrue((Boolean) Host.get("Player", "bossLevel"));
        // The game's own array, so the value read after the wait shows how far the first sprite
        // moved.
        int[] spriteX = (int[]) Host.get("Sprites", "spriteX");
        int startX = spriteX[0];
        int offsetY = Host.getInt("Game", "offsetY");
        // The label counts as passed once menuIndex reaches frameDelay; by then the first sprite
        // has moved over 100 to the left and the view has moved vertically.
        Host.waitFor("the label to pass", () -> Host.getInt("Game", "menuIndex") >= Host.getInt("Game", "frameDelay"));
        assertTrue(spriteX[0] < startX - 100);
        assertNotEquals(offsetY, Host.getInt("Game", "offsetY"));
        assertTrue((Boolean) Host.get("Game", "paused"));
        Host.press("SELECT");
        assertArrayEquals(StartTest.MAIN_MENU, Host.items());
    }

    @Test
    public void firingSpendsAmmoThenSwitchesToTheFirstGunWithAmmoOrSaysNoAmmo() throws Exception {
        Host.play();
        int[] ammo = (int[]) Host.get("Player", "ammo");
        // The pistol's last round, then only gun 3 with 2 rounds: the first shot is expected to
        // switch to gun 3 with a notice, and two more shots empty every gun.
        ammo[0] = 1;
        ammo[1] = 0;
        ammo[2] = 0;
        ammo[3] = 2;
        Host.press("SELECT");
        assertEquals(3, Host.getInt("Player", "weapon"));
        assertTrue((Boolean) Host.get("Player", "weaponNotice"));
        Host.press("SELECT");
        Host.press("SELECT");
        assertArrayEquals(new int[4], ammo);
        assertTrue((Boolean) Host.get("Player", "noAmmo"));
        // With no gun to change to, 3 gives up, and fire shoots nothing.
        Host.press("3");
        Host.press("SELECT");
        assertArrayEquals(new int[4], ammo);
        assertTrue((Boolean) Host.get("Player", "noAmmo"));
    }

    @Test
    public void theShieldTakesHitsBeforeHealth() throws Exception {
        Host.play();
        cheat();
        walk("RIGHT", () -> Host.getInt("Player", "posX") >= 270);
        // The cheat's full shield takes the robogun's hits, so health stays at 100.
        Host.waitFor("a hit", () -> Host.getInt("Player", "shield") < 100, 30000);
        assertEquals(100, Host.getInt("Player", "health"));
    }

    static void walk(String button, Host.Condition until) throws Exception {
        walk(button, until, 0);
    }

    /** Holds the button until the condition holds, and then for some more milliseconds. */
    static void walk(String button, Host.Condition until, long more) throws Exception {
        Host.hold(button);
        // The release sits in finally, so a timeout cannot leave the key held for later presses or
        // tests.
        try {
            Host.waitFor(button + " to get there", until);
            Thread.sleep(more);
        } finally {
            Host.release(button);
        }
    }

    static void cheat() throws Exception {
        for (String key : CHEAT) {
            Host.press(key);
        }
    }

    static int pickups(String name) throws Exception {
        return ((Number) pickupsField(name)).intValue();
    }

    static Object pickupsField(String name) throws Exception {
        // The Pickups object is reached through Enemies.pickups, and its fields are read from that
        // instance.
        Object pickups = Host.get("Enemies", "pickups");
        Field field = pickups.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(pickups);
    }

    static boolean active(Object projectiles) throws Exception {
        Field field = projectiles.getClass().getDeclaredField("active");
        field.setAccessible(true);
        // Slot state 1 is a shot in flight; 2 is an impact and 0 a free slot, as the projectile
        // tests show.
        for (byte state : (byte[]) field.get(projectiles)) {
            if (state == 1) {
                return true;
            }
        }
        return false;
    }
}
