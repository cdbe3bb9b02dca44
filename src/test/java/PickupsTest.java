/*
 * Tests that drive one Pickups object frame by frame through updateAndDraw, on a small level whose
 * static tables are reset before each test: enemy types, item data, player state and the field.
 * The emulator is started once per class, for images and the record store. The helpers lay items
 * in marks under the player or out of reach, and step frames until the one enemy slot holds a live
 * enemy or has finished dying. Every table lives in static fields of the game's classes, so the
 * @Before method sets each field the tests read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of enemies and items in Pickups, on a small level with tables of its own. */
public class PickupsTest {
    Graphics graphics;

    Pickups pickups;

    @BeforeClass
    public static void host() throws Exception {
        // Images and the record store come from the emulator.
        Host.start();
    }

    @Before
    public void level() {
        // One blank 96 x 256 image is the sprite sheet for both enemy types and the items, so
        // drawing can run without real art.
        Image image = Image.createImage(96, 256);
        // The off-screen target matches the 176 x 220 screen set below, so updateAndDraw has a
        // Graphics to draw on.
        graphics = Image.createImage(176, 220).getGraphics();
        GameState.screenWidth = 176;
        GameState.screenHeight = 220;
        GameState.chosenLevel = 1;
        GameState.savedLevel = 0;
        GameState.levelCount = 3;
        Game.fieldWidth = 960;
        Game.fieldHeight = 320;
        // A fixed seed makes spawn positions and drops the same on every run.
        Game.random = new Random(7);
        // With no platforms, nothing blocks the enemies except in the platform test, which sets
        // its own.
        Platforms.count = 0;
        // Enemy types 0 and 1: health 3 and 10, 24 x 32 and 32 x 40, one frame each animation.
        Enemies.sprites = new Image[] { image, image };
        Enemies.health = new int[] { 3, 10 };
        Enemies.shotKinds = new byte[2];
        Enemies.deathDelays = new byte[2];
        Enemies.widths = new byte[] { 24, 32 };
        Enemies.heights = new byte[] { 32, 40 };
        Enemies.shotOffsets = new byte[] { 12, 16 };
        Enemies.hitboxes = new Hitbox[] { new Hitbox((byte) 6), new Hitbox((byte) 6) };
        Arrays.fill(Enemies.hitboxes[0].kinds, (byte) 1);
        Arrays.fill(Enemies.hitboxes[1].kinds, (byte) 1);
        Enemies.projectiles = new Projectiles((byte) 4);
        ItemData.spriteSheet = image;
        ItemData.shotSpeeds = new byte[] { 8 };
        ItemData.shotWidths = new byte[] { 8 };
        ItemData.shotHeights = new byte[] { 4 };
        ItemData.shotXOffsets = new byte[1];
        ItemData.shotYOffsets = new byte[1];
        // Indexed by item kind: the guns' ammo amounts first, then health 25 and armor 50, which
        // the take tests add up against.
        ItemData.itemValues = new int[] { 30, 10, 50, 5, 25, 50, 0, 0 };
        ItemData.itemNames = new String[] { "Pistol", "Shotgun", "Chaingun", "Launcher", "Health", "Armor",
                "Ammo", "Keycard" };
        ItemData.widths = new byte[8];
        ItemData.heights = new byte[8];
        Arrays.fill(ItemData.widths, (byte) 16);
        Arrays.fill(ItemData.heights, (byte) 16);
        ItemData.xOffsets = new byte[8];
        ItemData.yOffsets = new byte[8];
        Player.shots = new Projectiles((byte) 5);
        Player.ammo = new int[4];
        Player.hasWeapon = new byte[4];
        Player.weapon = 0;
        Player.health = 100;
        Player.shield = 0;
        Player.score = 0;
        Player.state = 0;
        Player.noAmmo = false;
        // The player stands at (100, 270), 32 x 35.
        Player.centerX = 116;
        Player.centerY = 287;
        Player.rightX = 132;
        Player.bottomY = 305;
        // One enemy slot, two spawns in all.
        pickups = new Pickups(1, 1, (byte) 8);
    }

    @Test
    public void ammoFillsItsGunAndTakesUpAHigherOne() {
        // Set so the test can check that taking ammo clears it.
        Player.noAmmo = true;
        // The shotgun gives 10 rounds, from itemValues[1], and is a higher gun than the pistol in
        // hand, so it becomes the weapon.
        take(1);
        assertEquals(10, Player.ammo[1]);
        assertEquals(1, Player.hasWeapon[1]);
        assertEquals(1, Player.weapon);
        assertEquals(false, Player.noAmmo);
        assertEquals("Got Shotgun!", pickups.message);
        // The pistol's 30 rounds are added, but the weapon stays 1 because the pistol is the lower
        // gun.
        take(0);
        assertEquals(30, Player.ammo[0]);
        assertEquals(1, Player.weapon);
        // Item 6 is ammo for the gun in hand, by that gun's amount.
        take(6);
        // The shotgun is in hand, so its 10 rounds are added again: 10 + 10 = 20.
        assertEquals(20, Player.ammo[1]);
    }

    @Test
    public void healthAndArmorStopAt100() {
        Player.health = 90;
        // 90 + 25 = 115, which is capped to 100.
        take(4);
        assertEquals(100, Player.health);
        Player.health = 40;
        Player.shield = 20;
        // Armor is expected to fill health to 100 and add 50 to the shield: 20 + 50 = 70.
        take(5);
        assertEquals(100, Player.health);
        assertEquals(70, Player.shield);
        Player.shield = 90;
        // 90 + 50 = 140, which is capped to 100.
        take(5);
        assertEquals(100, Player.shield);
    }

    @Test
    public void theKeycardEndsTheLevelAndSavesTheLevelReached() throws Exception {
        // Level 2 is above the saved level 1, so taking the keycard should raise savedLevel to 2
        // and write it as the record's first byte.
        GameState.chosenLevel = 2;
        GameState.savedLevel = 1;
        Player.health = 30;
        take(7);
        assertEquals(1, Player.state);
        assertEquals(100, Player.health);
        assertEquals(100, Player.shield);
        assertEquals(2, GameState.savedLevel);
        assertEquals(2, Host.record()[0]);
        // Finishing an earlier level again keeps the level reached.
        GameState.chosenLevel = 1;
        take(7);
        assertEquals(2, GameState.savedLevel);
    }

    @Test
    public void itemsVanishAfter100FramesButTheKeycardStays() {
        // Both items lie at y 100, far from the player at y 270, so neither is picked up while the
        // frames run.
        drop(0, 4, 800);
        drop(1, 7, 700);
        // One frame more than the 100 in which an item lasts, so the health item has gone to -1 by
        // the end.
        for (int frame = 0; frame < 101; frame++) {
            pickups.updateAndDraw(graphics);
        }
        assertEquals(-1, pickups.markState[0]);
        assertEquals(0, pickups.markState[1]);
    }

    @Test
    public void lowHealthAndNoAmmoDropSuppliesOnceOnTheFarSide() {
        // Low health together with noAmmo is expected to bring exactly two drops in two frames:
        // health in mark 0, ammo in mark 1, and mark 2 left at -1.
        Player.health = 10;
        Player.noAmmo = true;
        pickups.updateAndDraw(graphics);
        pickups.updateAndDraw(graphics);
        assertEquals(4, pickups.markType[0]);
        assertEquals(6, pickups.markType[1]);
        assertEquals(-1, pickups.markState[2]);
        // The player stands at x 116, so both drops must lie past the field's middle, 960 / 2 =
        // 480.
        assertTrue(pickups.markX[0] > Game.fieldWidth / 2 && pickups.markX[1] > Game.fieldWidth / 2);
    }

    @Test
    public void enemiesRespawnUpToTheLimitThenTheExtraEnemyDropsTheKeycard() {
        pickups.setSpawnType((byte) 1);
        waitForEnemy();
        kill();
        assertEquals(0, pickups.state[0]);
        // Each kill of a spawned enemy is expected to score 300.
        assertEquals(300, Player.score);
        waitForEnemy();
        // Two is the spawn limit given to the constructor, so this enemy is the last of the
        // spawns.
        assertEquals(2, pickups.spawnCount);
        kill();
        // The limit is reached: the slot is free for good, and the extra type comes.
        assertEquals(-1, pickups.state[0]);
        pickups.updateAndDraw(graphics);
        assertEquals(1, pickups.phase);
        assertEquals(1, pickups.type[0]);
        assertEquals(1, pickups.state[0]);
        kill();
        assertEquals(-1, pickups.state[0]);
        // The keycard is laid in the mark just before spawnSlot and stays in play, with state 0.
        assertEquals(7, pickups.markType[pickups.spawnSlot - 1]);
        assertEquals(0, pickups.markState[pickups.spawnSlot - 1]);
        assertEquals(300 + 300 + 1000 + 100, Player.score);
    }

    @Test
    public void anEnemyWalkingIntoAPlatformIsPutBack() {
        // One platform spanning x 200 to 300 and y 250 to 320.
        Platforms.count = 1;
        Platforms.leftX = new int[] { 200 };
        Platforms.topY = new int[] { 250 };
        Platforms.rightX = new int[] { 300 };
        Platforms.bottomY = new int[] { 320 };
        // With the player on the far left, the enemy spawned just right of the platform at x 302
        // moves toward it; after one frame it is expected back at 302.
        Player.centerX = 50;
        Player.rightX = 66;
        pickups.spawn((byte) 0, 302, 280);
        pickups.updateAndDraw(graphics);
        assertEquals(302, pickups.posX[0]);
    }

    /** Lays the item under the player, in the last mark, which new drops do not reach first. */
    private void take(int kind) {
        // With a 16 x 16 item, x 112 to 128 and y 283 to 299 cover the player's center (116, 287).
        drop(7, kind, Player.centerX - 4);
        // Set after drop, which places every item at y 100.
        pickups.markY[7] = Player.centerY - 4;
        pickups.updateAndDraw(graphics);
    }

    private void drop(int mark, int kind, int x) {
        pickups.markType[mark] = (byte) kind;
        pickups.markState[mark] = 0;
        pickups.markX[mark] = x;
        pickups.markY[mark] = 100;
    }

    private void waitForEnemy() {
        // State 1 is a live enemy; the loop steps frames until one appears.
        while (pickups.state[0] != 1) {
            pickups.updateAndDraw(graphics);
        }
    }

    private void kill() {
        // At zero hit points the enemy passes through states 1 and 2 while dying, and ends at 0 if
        // it may spawn again or at -1 if its slot is free for good.
        pickups.hitPoints[0] = 0;
        while (pickups.state[0] == 1 || pickups.state[0] == 2) {
            pickups.updateAndDraw(graphics);
        }
    }
}
