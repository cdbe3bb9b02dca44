/*
 * Static fields shared by the rest of the program: playfield size and scroll offsets, one shared
 * random source with a scratch jitter value, timers, menu positions, and loaded images and data.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

final class Game {
	static byte[] tileData = null;
	static ByteBuffer[] bufferList = null;
	static byte gameState;
	static String infoText = "";
	static String labelText = "";
	static int tickCount = 0;
	static int frameDelay = 0;
	static int menuIndex = 0;
	static int menuIndex2;
	static Random random = null;
	/**
	 * Scratch value that movement code overwrites with a fresh random step just before each use.
	 */
	static int jitter;
	static Image[] images = null;
	static byte[] soundData = null;
	/**
	 * Scroll offset added to a field coordinate to get the screen coordinate; offsetY below works
	 * the same way vertically.
	 */
	static int offsetX;
	static int offsetY;
	static int scrollPosition;
	static int screenCount;
	static int levelCap;
	static int paddingX;
	static int bestScore;
	static int gridCols;
	static int fieldWidth;
	static int fieldHeight;
	static int gameTimer = 0;
	static byte lifeCount = 0;
	static boolean paused;
	static boolean loadingLevel = false;
	static boolean startingLevel = false;
	static int[][] grid = null;
	static int soundVolume = 0;
	static byte rowLength = 32;
	static byte colLength = 32;
	static int levelIndex = 0;
	static int lastTick = 0;
}
