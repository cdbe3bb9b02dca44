final class Platforms {
    static int count;

    static int[] xs = null, ys = null, widths = null, heights = null;
}
