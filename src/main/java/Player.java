/*
 * Holds the player's state as static fields that the whole game reads and writes: position and
 * movement, animation, health, energy and score, owned weapons with their ammo, and the
 * Projectiles pool for the player's shots. The menus in duke read weapon, hasWeapon and ammo to
 * list the guns and set the chosen one.
 */
import javax.microedition.lcdui.Image;

final class Player {
    static boolean ready = false, loaded = false, dead = false, flipped = false, inWater = false;

    static Image logo = null;

    static Projectiles shots = null;

    static int posX, posY, jumpPower, fallSpeed, invulnerable, animFrame;

    static int score = 0, combo = 0, bonus = 0, shotDelay = 0;

    static int energy, maxEnergy = 100, maxHealth, kills, coins;

    static int damage = 0, tick = 0, wave = 0,
            jumpTimer = 0;

    static byte facing, stance, jumpState, climbing, keyMask, dirX, dirY, onGround, scrollSpeed,
            hurt, swim, weapon = 0, walkFrame = 0, fireRate = 0, lookDir = 0, stepCount = 0,
            rage = 0, bullets = 0;

    /**
     * hasWeapon's length sets how many guns the gun menu lists. ammo is indexed the same way, and
     * a gun with 0 ammo is never equipped from that menu.
     */
    static byte[] hasWeapon = null;

    static int[] ammo = null;

    static String status = "";

    static int hits = 0;

    static int health, shield, state, centerX, centerY, screenX, screenY, width, height, prevX,
            prevY, rightX, bottomY, animRow, animCol, animTick, animDelay, animHold, frameCount,
            blocked, tileColStart, tileColEnd, tileRowStart, tileRowEnd, labelX, labelY,
            noticeTick, pickupTick, dying, deathTick, deathCount;

    static byte halfWidth, halfHeight, nearSwitch;

    static boolean noAmmo = false, weaponNotice = false, bossLevel = false,
            resetRequested = false;

    static String label = "";
}
