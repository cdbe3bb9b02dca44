/**
 * Holds count points as parallel arrays; point i is xs[i], ys[i] and kinds[i].
 */
final class Hitbox {
    int[] xs = null, ys = null;

    byte[] kinds = null;

    public Hitbox(byte count) {
        this.xs = new int[count];
        this.ys = new int[count];
        this.kinds = new byte[count];
    }
}
