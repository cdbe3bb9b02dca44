import javax.microedition.lcdui.Image;

final class Enemies {
    static Image[] sprites = null;

    static Projectiles projectiles = null;

    static byte[] types = null, moveType = null, sizes = null, scoreValues = null,
            fireDelays = null, weights = null;

    static byte count = 0;

    static int[] maxHealth = null, health = null;

    static Pickups pickups = null;

    static Hitbox[] hitboxes = null;
}
