import javax.microedition.lcdui.Image;

final class Enemies {
    static Image[] sprites = null;

    static Projectiles projectiles = null;

    // spawnTypes are the level's enemy types. Per type, in the order the resource file holds
    // them after its health: the kind of shot it fires, the delay between death frames, its width
    // and height, and how far below its top its shots leave.
    static byte[] spawnTypes = null, shotKinds = null, deathDelays = null, widths = null,
            heights = null, shotOffsets = null;

    static byte extraSpawn = 0;

    static int[] maxHealth = null, health = null;

    static Pickups pickups = null;

    static Hitbox[] hitboxes = null;
}
