/*
 * Unit tests of Projectiles against per-kind shot tables in ItemData. They cover the spawn
 * position and speed, reuse of a slot once all slots are taken, hit tests and their edges, and the
 * impact frames drawn into an image. Each test gets a fresh table of two slots, and the emulator
 * is started for Image.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectilesTest {
    Projectiles shots = new Projectiles((byte) 2);

    @BeforeClass
    public static void host() throws Exception {
        // Images come from the emulator.
        Host.start();
    }

    @Before
    public void kinds() {
        // Kind 0: a shot 10 wide and 4 high at speed 6 doing 3 damage; kind 2 is the same but for
        // its damage of 7 and an impact 8 high.
        ItemData.shotSpeeds = new byte[] { 6, 0, 6 };
        ItemData.shotWidths = new byte[] { 10, 0, 10 };
        ItemData.shotHeights = new byte[] { 4, 0, 4 };
        ItemData.shotXOffsets = new byte[] { 20, 0, 40 };
        ItemData.shotYOffsets = new byte[] { 5, 0, 5 };
        ItemData.impactHeights = new byte[] { 16, 0, 8 };
        ItemData.damageValues = new byte[] { 3, 0, 7 };
    }

    @Test
    public void spawnStartsAShotAheadAndScalesItsSpeedByTheDirection() {
        // The expected velocities 4 and 1 come from the table speed of 6 together with the last
        // two arguments, -2 and 1.
        shots.spawn((byte) 0, 100, 50, 1, 0, -2, 1);
        assertEquals(1, shots.active[0]);
        assertEquals(107, shots.posX[0]);
        assertEquals(48, shots.posY[0]);
        assertEquals(4, shots.velX[0]);
        assertEquals(1, shots.velY[0]);
        assertEquals(10, shots.width[0]);
        assertEquals(20, shots.offsetX[0]);

        // Leftward, the start position mirrors the rightward one about x 100: 93 instead of 107.
        shots.spawn((byte) 2, 100, 50, -1, 0, 0, 0);
        assertEquals(93, shots.posX[1]);
        assertEquals(-6, shots.velX[1]);
        assertEquals(0, shots.width[1]);
        // A rightward shot of a kind above 1 takes the sheet's cell right of the leftward one.
        shots.spawn((byte) 2, 100, 50, 1, 0, 0, 0);
        // 50 is kind 2's x offset of 40 plus its width of 10.
        assertEquals(50, shots.offsetX[0]);
    }

    @Test
    public void spawnReusesTheOldestSlotOnceAllAreTaken() {
        // The third spawn finds both slots taken and replaces slot 0, the oldest.
        shots.spawn((byte) 0, 0, 0, 1, 0, 0, 0);
        shots.spawn((byte) 0, 10, 0, 1, 0, 0, 0);
        shots.spawn((byte) 2, 20, 0, 1, 0, 0, 0);
        assertEquals(2, shots.kind[0]);
        assertEquals(0, shots.kind[1]);
    }

    @Test
    public void hitTestReturnsTheDamageOnceAndStartsTheImpact() {
        shots.spawn((byte) 2, 100, 50, 1, 0, 0, 0);
        // The box, x 100 to 120 and y 40 to 60, holds the shot at (107, 48), so kind 2's damage of
        // 7 is returned and the slot turns into an impact, state 2.
        assertEquals(7, shots.hitTest(100, 40, 120, 60));
        assertEquals(2, shots.active[0]);
        // The impact is centred on the shot's line: moved up by half the impact height.
        assertEquals(44, shots.posY[0]);
        // A slot already showing its impact deals no more damage.
        assertEquals(0, shots.hitTest(100, 40, 120, 60));
    }

    @Test
    public void hitTestBoundsAreExclusive() {
        shots.spawn((byte) 0, 100, 50, 1, 0, 0, 0);
        // The shot covers x 107 to 117 and y 48 to 52; each of the next four boxes meets it only
        // on one edge, so each one misses.
        assertEquals(0, shots.hitTest(117, 40, 130, 60));
        assertEquals(0, shots.hitTest(90, 48, 130, 60));
        assertEquals(0, shots.hitTest(90, 40, 107, 60));
        assertEquals(0, shots.hitTest(90, 40, 130, 48));
        assertEquals(3, shots.hitTest(116, 47, 108, 49));
    }

    @Test
    public void aLeftwardShotHitsOnlyWithItsLeftEdge() {
        shots.spawn((byte) 0, 100, 50, -1, 0, 0, 0);
        // The leftward shot sits at x 93; a box whose left edge is 93 misses and one at 92 hits.
        assertEquals(0, shots.hitTest(93, 40, 130, 60));
        assertEquals(3, shots.hitTest(92, 40, 130, 60));
    }

    @Test
    public void theImpactShowsItsFramesInOrderThenFreesTheSlot() {
        // Kind 2's three impact frames: 16 wide side by side, from (8, 20) on the sheet.
        int[] colours = { 0xFF0000, 0x00FF00, 0x0000FF };
        ItemData.spriteSheet = Image.createImage(64, 40);
        Graphics sheet = ItemData.spriteSheet.getGraphics();
        for (int frame = 0; frame < 3; frame++) {
            sheet.setColor(colours[frame]);
            sheet.fillRect(8 + frame * 16, 20, 16, 16);
        }
        ItemData.impactXOffsets = new byte[] { 0, 0, 8 };
        ItemData.impactYOffsets = new byte[] { 0, 0, 20 };
        ItemData.impactWidths = new byte[] { 0, 0, 16 };
        ItemData.impactLastFrames = new byte[] { 0, 0, 2 };
        Game.offsetX = 0;
        Game.offsetY = 0;
        // The hit moves the shot to (107, 44), so the pixel at (108, 45) falls inside each 16 x 16
        // frame, with the camera at 0, 0.
        shots.spawn((byte) 2, 100, 50, 1, 0, 0, 0);
        shots.hitTest(100, 40, 120, 60);
        Image screen = Image.createImage(176, 100);
        int[] pixel = new int[1];
        for (int frame = 0; frame < 3; frame++) {
            assertEquals(2, shots.active[0]);
            // Each drawAll shows the next impact frame, and after the last one, frame 2, the slot
            // is free again.
            shots.drawAll(screen.getGraphics());
            screen.getRGB(pixel, 0, 1, 108, 45, 1, 1);
            // The mask drops the alpha byte, so only the RGB colour is compared.
            assertEquals(colours[frame], pixel[0] & 0xFFFFFF);
        }
        assertEquals(0, shots.active[0]);
    }
}
