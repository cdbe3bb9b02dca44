/*
 * Static fields shared by the loader, the menus and the game screen: load progress and flags,
 * screen and tile metrics, menu choices, saved progress, and the help and credits text.
 */
import javax.microedition.lcdui.Image;

final class GameState {
    static boolean ready = false, paused = false, loading = true, busy = true;

    static Image[] images = null;

    static int progress = 1, dataSize = 1, counter, frames, zone, tileSize;

    /**
     * savedLevel and selectedPlayer are the two bytes kept in the record store.
     */
    static byte musicIndex = 0, sfxIndex = 0, speed = 0, stage = 0, difficulty = 0, chosenLevel = 0, selectedPlayer = 0, levelCount = 0,
            savedLevel = 0, resetRequested = 0, levelsUnlocked = 0, state = 0, soundLevel = 0, menuFlag = 0, cheatFlag = 0;

    static int screenWidth, screenHeight, centerX, centerY, introTick, unlockTick,
            tickFlag;

    static byte tileOffsetX, tileOffsetY, introIndex, cheatStep;

    static boolean exitShown = false;

    static String statusText = "", creditsText = "", helpText = "";
}
