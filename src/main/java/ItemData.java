/*
 * Static tables indexed by shot type or by item type, holding sprite-sheet offsets and sizes, item
 * names and item values.
 */
import javax.microedition.lcdui.Image;

final class ItemData {
	static Image spriteSheet = null;
	static int[] shotLifetimes = null;
	static byte[] shotXOffsets = null;
	static byte[] shotYOffsets = null;
	static byte[] shotWidths = null;
	static byte[] shotHeights = null;
	static byte[] impactXOffsets = null;
	static byte[] impactYOffsets = null;
	static byte[] impactWidths = null;
	static byte[] impactHeights = null;
	static byte[] impactLastFrames = null;
	static byte[] shotSpeeds = null;
	static byte[] damageValues = null;

	static String[] itemTitles = null;
	static int[] itemValues = null;
	/**
	 * An item is drawn by clipping to its width and height, then shifting the whole sheet back by
	 * these offsets.
	 */
	static byte[] xOffsets = null;
	static byte[] yOffsets = null;
	static byte[] widths = null;
	static byte[] heights = null;
	static String[] itemNames = null;
}
