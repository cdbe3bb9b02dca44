/**
 * Static parallel arrays describing sprites, the draw coordinates in use and a shared Projectiles
 * pool.
 */
final class Sprites {
    static int[] imageIndex = null;

    static int[] spriteX = null;

    static int drawX, drawY;

    static int[] spriteY = null;

    static byte[] animFrame = null, spriteType = null, shotTimer = null, frameWidths = null,
            frameHeights = null;

    static Projectiles projectiles = null;
}
