import javax.microedition.lcdui.Image;

final class Enemies {
    static Image[] sprites = null;

    static Projectiles projectiles = null;

    // spawnTypes are the level's enemy types. Per type, in the order the resource file holds
    // them after its health: moveType is the kind of shot it fires, sizes the delay between death
    // frames, scoreValues and fireDelays its width and height, and weights how far below its top
    // its shots leave.
    static byte[] spawnTypes = null, moveType = null, sizes = null, scoreValues = null,
            fireDelays = null, weights = null;

    static byte extraSpawn = 0;

    static int[] maxHealth = null, health = null;

    static Pickups pickups = null;

    static Hitbox[] hitboxes = null;
}
