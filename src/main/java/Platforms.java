/**
 * Holds count platforms as parallel arrays of left, top, right and bottom edges.
 */
final class Platforms {
    static int count;

    static int[] leftX = null, topY = null, rightX = null, bottomY = null;
}
