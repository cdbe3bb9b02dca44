final class Sprites {
    static int[] ids = null;

    static int[] offsets = null;

    static int count, size;

    static int[] refs = null;

    static byte[] frames = null, tiles = null, flags = null, sizes = null,
            layout = null;

    static Projectiles projectiles = null;
}
