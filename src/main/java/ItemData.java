import javax.microedition.lcdui.Image;

/**
 * Static tables shared by all item code. Item type indexes the parallel arrays widths, heights,
 * xOffsets, yOffsets, itemValues and itemNames.
 */
final class ItemData {
	static Image spriteSheet = null;
	static int[] spriteFrames = null;
	static byte[] levelBytes = null;
	static byte[] rowData = null;
	static byte[] columnData = null;
	static byte[] patternData = null;
	static byte[] tileRows = null;
	static byte[] rowRanges = null;
	static byte[] indexBytes = null;
	static byte[] shapeData = null;
	static byte[] colorData = null;
	static byte[] depthData = null;
	static byte[] jumpData = null;

	/**
	 * The last index of itemValues is the level-ending item type, so every per-type array needs
	 * that many entries.
	 */
	static String[] itemTitles = null;
	static int[] itemValues = null;
	static byte[] xOffsets = null;
	static byte[] yOffsets = null;
	static byte[] widths = null;
	static byte[] heights = null;
	static String[] itemNames = null;
}
