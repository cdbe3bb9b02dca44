/*
 * Runs a side-scrolling level on a Nokia FullCanvas, where a 100 ms timer calls repaint and paint
 * both advances the game and draws it. startLevel clears the flags and uses loadLevel to decode
 * the chosen level's in-memory record into static arrays on Game, Sprites, Enemies and Platforms.
 * It then places the player, works out the visible tile window and spawns pickups. A key press
 * stores a move or fire action in Game.gameState, updatePlayer applies that action on each paint,
 * and releasing the key sets it back to 0. paint picks one mode from shared flags in a fixed
 * order: exit prompt, loading text, progress bar, intro images, level load text, title scroll, and
 * then play, which branches on Player.state.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps only the timer and the duke reference as instance fields; all game data lives in static
 * fields of other classes, so it outlives any one GameScreen and is shared with the rest of the
 * program.
 */
final class GameScreen extends FullCanvas {
    /**
     * Used to call resetToMenu, openMenu and startGame, and to read and set menuType, menuLevel
     * and cursor when a soft key opens the level menu.
     */
    public duke midlet;
    /**
     * Both fields are null whenever stopTimer has run last; startTimer always replaces them as a
     * pair.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * Puts every flag that paint and keyPressed check into a neutral state (idle action, no load
     * in progress, no title scroll, no exit prompt), then starts ticking; paint picks its mode
     * from flags that other code sets later.
     */
    public GameScreen(duke midlet) {
        GameState.exitShown = false;
        Player.resetRequested = false;
        this.midlet = midlet;
        // Only the constructor reads the screen size; all layout in this class uses these cached
        // values.
        GameState.screenWidth = getWidth();
        GameState.screenHeight = getHeight();
        // Integer halves, e.g. a 176 x 208 screen gives a centre of (88, 104).
        GameState.centerX = GameState.screenWidth / 2;
        GameState.centerY = GameState.screenHeight / 2;
        Game.gameState = 0;
        Game.loadingLevel = false;
        Game.paused = false;
        startTimer();
    }

    public void startTimer() {
        // A running timer is replaced, not left to tick beside the new one.
        stopTimer();
        // A cancelled java.util.Timer cannot take new tasks, so each start builds a new Timer and
        // TimerTask.
        timer = new Timer();
        timerTask = new TimerTask() {
            public final void run() {
                // repaint only queues a paint request, so the game logic inside paint runs on the
                // UI thread and not on the timer thread.
                GameState.tickFlag = 1;
                repaint();
            }

        };
        // A first delay of 0 and a period of 100 ms give about ten paints a second when painting
        // keeps up, and every per-frame counter in paint counts these ticks; for example introTick
        // > 20 holds each intro image for about two seconds.
        timer.schedule(timerTask, 0L, 100L);
    }

    /**
     * Can be called when no timer is running; the null check skips cancel in that case.
     */
    public void stopTimer() {
        if (timer != null)
            timer.cancel();
        timer = null;
        timerTask = null;
    }

    /**
     * Reads one level record with DataInputStream in a fixed order with no markers: title length
     * and bytes, label length and bytes, field width, field height, a volume short, tile width and
     * height bytes, the tile grid, sprites, spawn types, an extra spawn byte, platforms, and
     * finally the image list. A field read out of order shifts every read after it.
     */
    public void loadLevel(String path) throws IOException {
        Game.loadingLevel = true;
        Game.paused = false;
        // Level records are stored in memory per level, so the path argument is not read here.
        // GameState.chosenLevel is 1-based: level 1 reads bufferList[0].
        ByteArrayInputStream byteStream = new ByteArrayInputStream(Game.bufferList[GameState.chosenLevel - 1].data);
        DataInputStream levelData = new DataInputStream(byteStream);

        Game.infoText = "";
        // Game.tickCount first holds the title length in bytes, and each byte then becomes one
        // char.
        Game.tickCount = levelData.readShort();

        int index;
        for (index = 0; index < Game.tickCount; ++index) {
            // The byte is sign-extended before the char cast, so only bytes 0 to 127 map
            // one-to-one onto characters.
            Game.infoText = Game.infoText + (char) levelData.readByte();
        }

        // Scales the title length by 5, so a 12-byte title gives 60.
        Game.tickCount *= 5;
        GameState.statusText = Game.infoText;
        Game.startingLevel = false;
        // Game.frameDelay first holds the label length, and the label is read the same way as the
        // title.
        Game.frameDelay = levelData.readShort();
        Game.labelText = "";

        for (index = 0; index < Game.frameDelay; ++index) {
            Game.labelText = Game.labelText + (char) levelData.readByte();
        }

        // Becomes the scroll distance for the label, which paint draws at x = screenWidth -
        // menuIndex while menuIndex climbs to frameDelay. At an estimated 5 px per character, a
        // 20-byte label on a 176 px screen gives 100 + 176 = 276, or 28 paints at 10 px each.
        Game.frameDelay = Game.frameDelay * 5 + GameState.screenWidth;
        // Starts the label scroll over from the right edge for the new level.
        Game.menuIndex = 0;
        Game.fieldWidth = levelData.readShort();
        Game.fieldHeight = levelData.readShort();
        // Read so that the stream stays aligned; this class does not use the value again.
        Game.soundVolume = levelData.readShort();
        // Tile width and height in pixels, stored as signed bytes, so each tile is at most 127 px
        // and a zero here makes the next two divisions throw ArithmeticException.
        Game.rowLength = levelData.readByte();
        Game.colLength = levelData.readByte();
        // Game.levelIndex becomes the number of tile columns and Game.lastTick the number of rows;
        // integer division drops a partial tile, e.g. 650 / 16 gives 40 columns.
        Game.levelIndex = Game.fieldWidth / Game.rowLength;
        Game.lastTick = Game.fieldHeight / Game.colLength;
        // The grid is indexed [column][row] and filled column by column, which matches the order
        // the shorts appear in the record.
        Game.grid = new int[Game.levelIndex][Game.lastTick];

        int column;
        for (index = 0; index < Game.levelIndex; ++index) {
            for (column = 0; column < Game.lastTick; ++column) {
                // A negative value leaves the cell empty, because drawWorld only draws tiles
                // greater than -1; any other value is an index into Game.images.
                Game.grid[index][column] = levelData.readShort();
            }
        }

        // tileOffsetX is the number of tiles across the screen plus one, used as a margin;
        // tileOffsetY adds the tiles down the screen plus two and is used as the window span. For
        // a 176 x 208 screen with 16 px tiles this gives 12 and 12 + 13 + 2 = 27. Both are cast to
        // byte, so they wrap above 127.
        GameState.tileOffsetX = (byte) (GameState.screenWidth / Game.rowLength + 1);
        GameState.tileOffsetY = (byte) (GameState.tileOffsetX + GameState.screenHeight / Game.colLength + 2);
        // Game.gameTimer holds the sprite count read from the record, and every sprite loop in
        // this class runs up to it.
        Game.gameTimer = levelData.readShort();
        // With a count of zero or less the Sprites arrays are not rebuilt, and the sprite loops in
        // drawWorld and scrollBackground run zero times.
        if (Game.gameTimer > 0) {
            Sprites.imageIndex = new int[Game.gameTimer];
            Sprites.spriteX = new int[Game.gameTimer];
            Sprites.spriteY = new int[Game.gameTimer];
            Sprites.animFrame = new byte[Game.gameTimer];
            Sprites.spriteType = new byte[Game.gameTimer];
            Sprites.shotTimer = new byte[Game.gameTimer];

            for (index = 0; index < Game.gameTimer; ++index) {
                // Each sprite has an image index, a field position and a type byte; drawWorld
                // switches on the type and adds the camera offsets to the position.
                Sprites.imageIndex[index] = levelData.readShort();
                Sprites.spriteX[index] = levelData.readShort();
                Sprites.spriteY[index] = levelData.readShort();
                Sprites.spriteType[index] = levelData.readByte();
                // The animation frame and the shot timer always start at 0, whatever state an
                // earlier level left behind.
                Sprites.animFrame[index] = 0;
                Sprites.shotTimer[index] = 0;
            }
        }

        // The count is a signed byte, so a stored value above 127 reads as negative and the array
        // allocation throws NegativeArraySizeException.
        Enemies.spawnTypes = new byte[levelData.readByte()];

        for (index = 0; index < Enemies.spawnTypes.length; ++index) {
            Enemies.spawnTypes[index] = levelData.readByte();
        }

        // Passed to Enemies.pickups.setSpawnType once placeSprites has spawned the listed types.
        Enemies.extraSpawn = levelData.readByte();
        // Each platform is an axis-aligned rectangle in field pixels, given as left, top, right
        // and bottom; updatePlayer tests the player's feet against these.
        Platforms.count = levelData.readShort();
        Platforms.leftX = new int[Platforms.count];
        Platforms.topY = new int[Platforms.count];
        Platforms.rightX = new int[Platforms.count];
        Platforms.bottomY = new int[Platforms.count];

        for (index = 0; index < Platforms.count; ++index) {
            Platforms.leftX[index] = levelData.readShort();
            Platforms.topY[index] = levelData.readShort();
            Platforms.rightX[index] = levelData.readShort();
            Platforms.bottomY[index] = levelData.readShort();
        }

        // Game.lifeCount holds the number of images the level uses, and the four per-image arrays
        // below share that length.
        Game.lifeCount = levelData.readByte();
        Game.images = new Image[Game.lifeCount];
        Sprites.frameWidths = new byte[Game.lifeCount];
        Sprites.frameHeights = new byte[Game.lifeCount];
        int[] imageOffsets = new int[Game.lifeCount];
        // Game.soundData[i] is the number of animation frames laid side by side in image i;
        // drawWorld wraps animFrame at this count.
        Game.soundData = new byte[Game.lifeCount];

        for (index = 0; index < Game.lifeCount; ++index) {
            imageOffsets[index] = levelData.readShort();
            Game.soundData[index] = levelData.readByte();
        }

        levelData.close();
        // index walks the level's image list, while entry counts how many records of Game.tileData
        // have already been consumed.
        index = 0;
        int entry = 0;
        // Game.tileData is a run of records, each a short byte length followed by that many image
        // bytes; the level refers to records by their position in this run.
        byteStream = new ByteArrayInputStream(Game.tileData);
        DataInputStream tileInput = new DataInputStream(byteStream);

        // The stream only moves forward, so image offsets must be listed in ascending order
        // without repeats. For offsets {2, 5} the loop skips records 0 and 1, reads 2 (entry
        // becomes 3), skips 3 and 4, then reads 5. An offset below entry would get whatever record
        // comes next instead.
        while (index < Game.lifeCount) {
            // skip the entries before the wanted image
            while (imageOffsets[index] > entry) {
                tileInput.skipBytes(tileInput.readShort());
                ++entry;
            }

            ++entry;
            // The length is a signed short, so one image record can hold at most 32767 bytes.
            short length = tileInput.readShort();
            byte[] imageBytes = new byte[length];
            tileInput.readFully(imageBytes, 0, length);
            // Image.createImage decodes the bytes as an image file; MIDP devices must support PNG.
            Game.images[index] = Image.createImage(imageBytes, 0, length);
            // Frame width is the strip width divided by its frame count, e.g. a 96 px strip with 3
            // frames gives 32. A frame count of 0 throws ArithmeticException, and the byte cast
            // wraps widths above 127.
            Sprites.frameWidths[index] = (byte) (Game.images[index].getWidth() / Game.soundData[index]);
            Sprites.frameHeights[index] = (byte) Game.images[index].getHeight();
            ++index;
        }

        tileInput.close();
        // Game.bestScore is the lowest horizontal camera offset, used by drawWorld to clamp
        // offsetX between it and 0; Game.gridCols is the vertical equivalent, used by
        // updatePlayer. A 640 px field on a 176 px screen gives -464.
        Game.bestScore = GameState.screenWidth - Game.fieldWidth;
        Game.gridCols = GameState.screenHeight - Game.fieldHeight;
        // loadingLevel was true during the load, so paint showed statusText and keys were ignored.
        // Setting paused to true afterwards starts the title and label intro.
        Game.loadingLevel = false;
        Game.paused = true;
    }

    /**
     * The order of steps matters: flags are cleared and a paint is forced while the old timer
     * still exists, ticking stops during the blocking load, and each setup step below reads values
     * that the previous step wrote.
     */
    public void startLevel() {
        Player.resetRequested = false;
        GameState.cheatStep = 0;
        GameState.unlockTick = 0;
        Game.offsetX = 0;
        Game.gameState = 0;
        Game.loadingLevel = false;
        Game.paused = false;
        GameState.exitShown = false;
        // serviceRepaints blocks until the queued paint has finished, so the screen reflects the
        // cleared flags before loadLevel holds this thread.
        repaint();
        serviceRepaints();
        // With no timer running, no paint can reach drawWorld while the level arrays are only
        // partly filled.
        stopTimer();
        Game.random = new Random();
        Game.jitter = 0;

        try {
            // For level 3 the path is "/3.dml".
            loadLevel("/" + GameState.chosenLevel + ".dml");
        } catch (IOException e) {
            e.printStackTrace();
            // A level that fails to load returns to the main menu rather than running with
            // partial arrays.
            midlet.resetToMenu();
            return;
        }

        // The timer restarts as soon as the data is in place; the second startTimer at the end
        // cancels this one first, so only one timer is left running.
        startTimer();
        // Only the level numbered levelCount counts as the boss level; this flag changes how the
        // title scroll is drawn and what FIRE does while paused.
        if (GameState.chosenLevel == GameState.levelCount) {
            Player.bossLevel = true;
            Game.offsetY = Game.gridCols;
        } else {
            Player.bossLevel = false;
            Game.offsetY = -Game.fieldHeight;
        }

        // initPlayer needs Game.random and fieldHeight from above, computeTileBounds needs the
        // player position and the tile offsets, and placeSprites needs the spawn types and
        // Game.random.
        initPlayer();
        computeTileBounds();
        placeSprites();
        // This pool holds the turret shots that drawWorld spawns, tests against the player and
        // draws.
        Sprites.projectiles = new Projectiles((byte) 4);
        startTimer();
    }

    /**
     * Sets each enemy type's health from its maximum plus a difficulty bonus, creates the pickup
     * pool, spawns one pickup per listed type at a spread-out x, and creates the enemy projectile
     * pool.
     */
    private void placeSprites() {
        byte frameBonus = 0;
        // Difficulty 1 or less adds nothing; difficulty 3 adds 2 health to every enemy type.
        if (GameState.difficulty > 1) {
            frameBonus = (byte) (GameState.difficulty - 1);
        }

        for (byte frame = 0; frame < Enemies.health.length; ++frame) {
            // Assigning from maxHealth rather than adding keeps the bonus from building up over
            // repeated levels.
            Enemies.health[frame] = Enemies.maxHealth[frame] + frameBonus;
        }

        int spawnCount = Enemies.spawnTypes.length;
        // Capacity is 30 plus 5 per difficulty step, e.g. 45 at difficulty 3.
        int capacity = 30 + GameState.difficulty * 5;
        Enemies.pickups = new Pickups(spawnCount, capacity, (byte) 8);

        for (byte spawn = 0; spawn < spawnCount; ++spawn) {
            // Masking with Integer.MAX_VALUE clears the sign bit so that % gives 0 to 99. With
            // fieldHeight 400 and a draw of 37, jitter is 363, and spawn 2 goes to x = 2 * 363 +
            // 500 = 1226 with 363 as its second coordinate.
            Game.jitter = Game.fieldHeight - (Game.random.nextInt() & Integer.MAX_VALUE) % 100;
            Enemies.pickups.spawn(Enemies.spawnTypes[spawn], (spawn * Game.jitter + 500), Game.jitter);
        }

        Enemies.pickups.setSpawnType(Enemies.extraSpawn);
        Enemies.projectiles = new Projectiles((byte) 4);
    }

    /**
     * Drops references to the level's sprite arrays, projectile and pickup pools, random source
     * and images so that the garbage collector can reclaim them before another load.
     */
    public void releaseResources() {
        Sprites.imageIndex = null;
        Sprites.projectiles = null;
        Sprites.spriteX = null;
        Sprites.spriteY = null;
        Sprites.animFrame = null;
        Sprites.spriteType = null;
        Sprites.shotTimer = null;
        Player.shots = null;
        Enemies.projectiles = null;
        Enemies.pickups = null;
        Game.random = null;
        int index;
        if (Game.images != null) {
            // Each slot is nulled before the array itself is dropped.
            for (index = 0; index < Game.images.length; ++index) {
                if (Game.images[index] != null) {
                    Game.images[index] = null;
                }
            }

            Game.images = null;
        }

        // System.gc is only a request; the VM decides whether and when to collect.
        System.gc();
    }

    /**
     * Sets the player's size, animation, start position, camera and weapons for a new level. Ammo
     * is partly random from Game.random, and levels 9 and 15 get extra ammo and a different
     * starting weapon.
     */
    private void initPlayer() {
        Player.state = 0;
        // One cell of the player sprite sheet is 32 x 35; the halves are 16 and 17 because integer
        // division rounds down.
        Player.width = 32;
        Player.height = 35;
        Player.halfWidth = (byte) (Player.width / 2);
        Player.halfHeight = (byte) (Player.height / 2);
        // scrollPosition is the player's screen x, screenCount the screen row the player's top is
        // kept on, and paddingX the screen x aimed for while moving left. On a 176 px screen
        // paddingX is 176 - 32 - 16 = 128.
        Game.scrollPosition = Player.halfWidth;
        Game.screenCount = GameState.screenHeight - Player.height;
        Game.paddingX = GameState.screenWidth - Player.width - Player.halfWidth;
        Player.animRow = 1;
        Player.frameCount = 4;
        Player.animDelay = 0;
        // The player starts 4 px in from the left edge plus one body width (x 36), with its feet 4
        // px above the bottom of the field.
        Player.posX = Player.width + 4;
        Player.posY = Game.fieldHeight - (Player.height + 4);
        // Offsets are chosen so that screenX equals scrollPosition and screenY equals screenCount:
        // with posX 36 and scrollPosition 16, offsetX is -20 and screenX is 16.
        Game.offsetX = Game.scrollPosition - Player.posX;
        Game.offsetY = Game.screenCount - Player.posY;
        Player.screenX = Player.posX + Game.offsetX;
        Player.screenY = Player.posY + Game.offsetY;
        Player.shots = new Projectiles((byte) 5);
        Player.ammo = new int[4];
        // Starting ammo is 210 to 229 for slot 0, 12 to 15 for slot 1, 0 to 2 for slot 2 and 0 or
        // 1 for slot 3.
        Game.jitter = 10 + (Game.random.nextInt() & Integer.MAX_VALUE) % 20;
        Player.ammo[0] = 200 + Game.jitter;
        Game.jitter = (Game.random.nextInt() & Integer.MAX_VALUE) % 4;
        Player.ammo[1] = 12 + Game.jitter;
        Game.jitter = (Game.random.nextInt() & Integer.MAX_VALUE) % 3;
        Player.ammo[2] = Game.jitter;
        Game.jitter = (Game.random.nextInt() & Integer.MAX_VALUE) % 2;
        Player.ammo[3] = Game.jitter;
        Player.noAmmo = false;
        Player.health = 100;
        Player.shield = 0;
        Player.weapon = 0;
        Player.pickupTick = 0;
        Player.dying = 0;
        Player.deathTick = 0;
        Player.deathCount = 0;
        // Level 9 adds 54 to slot 0 and 9 to each other slot and starts with weapon 1; level 15
        // adds 90 and 15 and starts with weapon 2.
        if (GameState.chosenLevel == 15 || GameState.chosenLevel == 9) {
            Player.ammo[0] += GameState.chosenLevel * 6;
            Player.ammo[1] += GameState.chosenLevel;
            Player.ammo[2] += GameState.chosenLevel;
            Player.ammo[3] += GameState.chosenLevel;
            if (GameState.chosenLevel == 9) {
                Player.weapon = 1;
            } else if (GameState.chosenLevel == 15) {
                Player.weapon = 2;
            }
        }

        // Only slots 0 to 2 are set from ammo; slot 3 keeps the 0 that a new byte array starts
        // with.
        Player.hasWeapon = new byte[4];

        for (int weapon = 0; weapon < 3; ++weapon) {
            if (Player.ammo[weapon] > 0) {
                Player.hasWeapon[weapon] = 1;
            } else {
                Player.hasWeapon[weapon] = 0;
            }
        }

    }

    /**
     * Horizontal camera in three zones. Near the field's left edge the player's screen x equals
     * its field x. Near the right edge the field's right edge stays at the screen's right. Between
     * them, scrollPosition moves 8 px per call toward the target that handleAction or keyReleased
     * set. The first two branches also clamp posX to the range 0 to fieldWidth - width.
     */
    private void scrollCamera() {
        if (Player.posX < GameState.centerX) {
            if (Player.posX < 0) {
                Player.posX = 0;
            }

            Game.scrollPosition = Player.posX;
        } else if (Player.posX > Game.fieldWidth - GameState.centerX) {
            if (Player.posX > Game.fieldWidth - Player.width) {
                Player.posX = Game.fieldWidth - Player.width;
            }

            // With a 640 px field, a 176 px screen and posX 600, scrollPosition becomes 600 - 464
            // = 136.
            Game.scrollPosition = Player.posX - (Game.fieldWidth - GameState.screenWidth);
        } else {
            if (Game.scrollPosition < Game.menuIndex2) {
                Game.scrollPosition += 8;
            }

            if (Game.scrollPosition > Game.menuIndex2) {
                Game.scrollPosition -= 8;
            }
        }

    }

    /**
     * Limits drawing to a window of tiles around the player: it starts tileOffsetX tiles before
     * the player's tile in each direction and spans tileOffsetY tiles. The window is clamped to
     * the grid, and its end bound is exclusive. With 16 px tiles, posX 300 and margin 12, the
     * columns run from 18 - 12 = 6 up to but not including 33.
     */
    private void computeTileBounds() {
        Player.tileColStart = Player.posX / Game.rowLength - GameState.tileOffsetX;
        Player.tileRowStart = Player.posY / Game.colLength - GameState.tileOffsetX;
        Player.tileColEnd = Player.tileColStart + GameState.tileOffsetY;
        Player.tileRowEnd = Player.tileRowStart + GameState.tileOffsetY;
        if (Player.tileColStart < 0) {
            Player.tileColStart = 0;
        }

        if (Player.tileRowStart < 0) {
            Player.tileRowStart = 0;
        }

        if (Player.tileColEnd > Game.levelIndex) {
            Player.tileColEnd = Game.levelIndex;
        }

        if (Player.tileRowEnd > Game.lastTick) {
            Player.tileRowEnd = Game.lastTick;
        }

    }

    /**
     * Runs once per paint: applies the held action, undoes the move if it is out of bounds or hits
     * a platform, moves the camera, steps the animation and draws the current cell of the player
     * sheet.
     */
    private void updatePlayer(Graphics graphics) {
        Player.frameCount = 4;
        // The previous position is saved so that a blocked move can be put back.
        Player.prevX = Player.posX;
        Player.prevY = Player.posY;
        Player.blocked = 0;
        // Actions 1 to 4 move by scrollSpeed; vertical moves past the field are marked blocked,
        // while horizontal moves are clamped later by scrollCamera.
        switch (Game.gameState) {
            case 1:
                //Check if player can move higher
                Player.posY -= Player.scrollSpeed;
                if (Player.posY < 0)
                    Player.blocked = 1;
                break;
            case 2:
                //Check if player can move lower
                Player.posY += Player.scrollSpeed;
                if (Player.posY > Game.fieldHeight - Player.height)
                    Player.blocked = 1;
                break;
            case 3:
                //flip & move left
                Player.animRow = 0;
                Player.posX -= Player.scrollSpeed;
                break;
            case 4:
                //flip & move right
                Player.animRow = 1;
                Player.posX += Player.scrollSpeed;
                break;
            default:
                break;
        }

        // Any action other than idle cancels a hit animation that is still playing and moves the
        // tile window to follow the player.
        if (Game.gameState != 0) {
            Player.animHold = 0;
            computeTileBounds();
        }

        if (Player.blocked == 0) {
            // scrollCamera runs with the new position before the platform test, so a move that is
            // later blocked has already shifted scrollPosition.
            scrollCamera();
            Player.rightX = Player.posX + Player.width;
            Player.bottomY = Player.posY + Player.height;

            for (int platform = 0; platform < Platforms.count; ++platform) {
                // Only the player's feet count: a platform blocks when it overlaps horizontally
                // and the player's bottom lies above bottomY + 4 and below the platform top line.
                // For a platform from y 100 to 110, a bottom at 105 is blocked and a bottom at 114
                // is not (110 < 110 is false).
                if (Player.posX < Platforms.rightX[platform] && Player.bottomY - 4 < Platforms.bottomY[platform] && Player.rightX > Platforms.leftX[platform] && Player.bottomY > Platforms.topY[platform]) {
                    Player.blocked = 1;
                    break;
                }
            }
        }

        if (Player.blocked == 1) {
            Player.posX = Player.prevX;
            Player.posY = Player.prevY;
        }

        // The vertical offset is clamped to the range gridCols to 0 so that the view never leaves
        // the field; drawWorld clamps the horizontal offset.
        Game.offsetX = Game.scrollPosition - Player.posX;
        Game.offsetY = Game.screenCount - Player.posY;
        if (Game.offsetY < Game.gridCols) {
            Game.offsetY = Game.gridCols;
        }

        if (Game.offsetY > 0) {
            Game.offsetY = 0;
        }

        Player.screenX = Player.posX + Game.offsetX;
        Player.screenY = Player.posY + Game.offsetY;
        // animHold 1 plays the hit rows (2 or 3) once through every frame, then returns to the
        // facing row: 2 goes back to 0 and 3 back to 1.
        if (Player.animHold == 1) {
            ++Player.animCol;
            if (Player.animCol > Player.frameCount - 1) {
                Player.animCol = 0;
                Player.animHold = 0;
                if (Player.animRow == 2) {
                    Player.animRow = 0;
                } else if (Player.animRow == 3) {
                    Player.animRow = 1;
                }
            }
        } else {
            // animDelay is 0 here, so a walking frame advances on every paint, while idle stays on
            // column 0.
            ++Player.animTick;
            if (Player.animTick > Player.animDelay) {
                Player.animTick = 0;
                if (Game.gameState == 0) {
                    Player.animCol = 0;
                } else {
                    ++Player.animCol;
                }

                if (Player.animCol > Player.frameCount - 1) {
                    Player.animCol = 0;
                }
            }

            // Action 11 keeps column 0 on every paint while it is held.
            if (Game.gameState == 11) {
                Player.animCol = 0;
            }

            // paint sets row 2 or 3 when the player takes damage; setting animHold here starts the
            // single playthrough on the next paint.
            if (Player.animRow == 2 || Player.animRow == 3) {
                Player.animHold = 1;
            }
        }

        // Clips to one 32 x 35 cell and shifts the sheet so that the wanted cell lands there;
        // column 2 of row 1 is drawn at (screenX - 64, screenY - 35).
        graphics.setClip(Player.screenX, Player.screenY, Player.width, Player.height);
        graphics.drawImage(Player.logo, Player.screenX - Player.animCol * Player.width, Player.screenY - Player.animRow * Player.height, 0);
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    /**
     * While Player.ready is false, hiding the canvas raises the exit prompt, so play only resumes
     * after the player confirms; the left soft key sets ready before it opens the menu.
     */
    protected void hideNotify() {
        if (!Player.ready) {
            GameState.exitShown = true;
        }

    }

    /**
     * Keys are ignored during loading, the progress bar and level loading. Otherwise a key goes to
     * the first of these that applies: the intro, the title scroll, the exit prompt, then the soft
     * keys and game keys.
     */
    protected void keyPressed(int keyCode) {
        if (!GameState.loading) {
            if (!GameState.busy && !Game.loadingLevel) {
                if (GameState.ready) {
                    // A key skips ahead through the intro, but only up to index 3; paint advances
                    // the intro on its own timing too.
                    if (GameState.introIndex < 3) {
                        ++GameState.introIndex;
                    }

                    return;
                }

                // During the title scroll only FIRE does anything: on a normal level it ends the
                // scroll and starts play, and on the boss level it calls resetToMenu. Every other
                // key is swallowed.
                if (Game.paused) {
                    if (getGameAction(keyCode) == FIRE) {
                        //Key is OK-Button
                        if (!Player.bossLevel) {
                            if (!Player.resetRequested) {
                                //Continue playing
                                Player.resetRequested = true;
                                // Jumping menuIndex to frameDelay puts paint past the scroll at
                                // once, and resetRequested turns on turrets and hit tests in
                                // drawWorld.
                                Game.menuIndex = Game.frameDelay;
                                Player.health = 100;
                            }
                        } else {
                            midlet.resetToMenu();
                        }

                        Game.paused = false;
                    }

                    return;
                }

                // Keys other than the two soft keys fall through to normal handling below, with
                // the prompt still raised.
                if (GameState.exitShown) {
                    //If exit is shown and any key is pressed, either exit or don't
                    switch (keyCode) {
                        case -7:
                            // startTimer replaces whatever timer is running, so resuming always
                            // leaves exactly one timer ticking.
                            startTimer();
                            GameState.exitShown = false;
                            return;
                        case -6:
                            midlet.resetToMenu();
                            return;
                        default:
                            break;
                    }
                }

                switch (keyCode) {
                    case -7:
                        //right soft key -> exit prompt
                        if (Player.state != -2) {
                            GameState.exitShown = true;
                        }

                        return;
                    case -6:
                        //left soft key -> menu screen
                        if (Player.state > -1) {
                            Player.ready = true;
                            midlet.menuType = midlet.menuLevel;
                            midlet.openMenu(midlet.cursor);
                        } else if (Player.state == -2) {
                            midlet.resetToMenu();
                        }

                        return;
                    default:
                        // On devices that map digit keys to game actions, a digit passes through
                        // this switch and then through the keyCode switch below.
                        switch (getGameAction(keyCode)) {
                            case UP:
                                //UP
                                this.handleAction((byte) 1);
                                break;
                            case LEFT:
                                //LEFT
                                this.handleAction((byte) 3);
                                break;
                            case RIGHT:
                                //RIGHT
                                this.handleAction((byte) 4);
                                break;
                            case DOWN:
                                //DOWN
                                this.handleAction((byte) 2);
                                break;
                            case FIRE:
                                //OK
                                if (Player.state == 1) {
                                    // paint caps pickupTick at 5 after the keycard pickup, so an
                                    // OK pressed in the first five paints is ignored. The level
                                    // number is clamped so that the last level replays rather than
                                    // going past levelCount.
                                    if (Player.pickupTick >= 5) {
                                        //Keycard used -> next level
                                        ++GameState.chosenLevel;
                                        if (GameState.chosenLevel > GameState.levelCount)
                                            GameState.chosenLevel = GameState.levelCount;
                                        midlet.startGame();
                                        return;
                                    }
                                } else if (keyCode != 53) { //5
                                    this.handleAction((byte) 11);
                                }
                            default:
                                break;
                        }

                        // Cheat progress: four presses of * take cheatStep to 4, then 0 takes it
                        // to 5, # to 6 and 0 to 7, which grants everything. A fifth * resets it to
                        // 0, and keys not listed here leave it unchanged.
                        switch (keyCode) {
                            case 35:
                                //# for cheat
                                if (GameState.cheatStep == 5) {
                                    ++GameState.cheatStep;
                                } else {
                                    GameState.cheatStep = 0;
                                }
                                break;
                            case 42:
                                //* for cheat
                                ++GameState.cheatStep;
                                if (GameState.cheatStep > 4) {
                                    GameState.cheatStep = 0;
                                }
                                break;
                            case 48:
                                //0 for cheat
                                if (GameState.cheatStep == 4) {
                                    ++GameState.cheatStep;
                                } else if (GameState.cheatStep == 6) {
                                    GameState.cheatStep = 7;
                                    GameState.levelsUnlocked = 1;
                                    Player.ammo[0] = 200;
                                    Player.ammo[1] = 200;
                                    Player.ammo[2] = 200;
                                    Player.ammo[3] = 200;
                                    Player.hasWeapon[0] = 1;
                                    Player.hasWeapon[1] = 1;
                                    Player.hasWeapon[2] = 1;
                                    Player.hasWeapon[3] = 1;
                                    Player.noAmmo = false;
                                    Player.health = 100;
                                    // At step 7 paint shows an unlock message for about two
                                    // seconds and then sets cheatStep back to 0.
                                    Player.shield = 100;
                                } else {
                                    GameState.cheatStep = 0;
                                }
                                break;
                            case 49: //1
                                this.handleAction((byte) 1);
                                break;
                            case 50: //2
                                this.handleAction((byte) 1);
                                break;
                            case 51: //3
                                //change weapon
                                boolean found = false;
                                byte tries = 0;

                                while (!found) {
                                    ++Player.weapon;
                                    ++tries;
                                    if (Player.weapon > Player.hasWeapon.length - 1) {
                                        Player.weapon = 0;
                                    }

                                    if (Player.hasWeapon[Player.weapon] == 1 && Player.ammo[Player.weapon] > 0) {
                                        Player.weaponNotice = true;
                                        Player.noticeTick = 0;
                                        found = true;
                                    }

                                    if (tries > Player.hasWeapon.length) {
                                        //tried all guns
                                        found = true;
                                    }
                                }
                                break;
                            case 52: //4
                                this.handleAction((byte) 3);
                                break;
                            case 53: //5
                                this.handleAction((byte) 4);
                                break;
                            case 54: //6
                                this.handleAction((byte) 11);
                                break;
                            case 55: //7
                                this.handleAction((byte) 2);
                                break;
                            case 56: //8
                                this.handleAction((byte) 2);
                                break;
                            default:
                        }
                }
            }

        }
    }

    /**
     * With ammo, fires one shot in the facing direction and switches to another slot when the
     * current one runs out. When every slot is empty, a press only rechecks the slots.
     */
    private void fireWeapon() {
        int weapon = 0;
        if (Player.noAmmo) {
            // Resetting noticeTick shows the "No Ammo!" notice again for another 10 paints.
            Player.noticeTick = 0;

            for (weapon = 0; weapon < 4; ++weapon) {
                if (Player.ammo[weapon] > 0) {
                    // A press that finds ammo only clears the flag; the shot comes with the next
                    // press.
                    Player.noAmmo = false;
                    return;
                }
            }

        } else {
            // Rows 1 and 3 face right; a right-facing shot starts half a body width in and moves
            // with direction 1, while a left-facing shot starts at the left edge with -1.
            if (Player.animRow != 1 && Player.animRow != 3) {
                Player.shots.spawn(Player.weapon, Player.posX, Player.posY + Player.halfHeight, -1, 0, 0, 0);
            } else {
                Player.shots.spawn(Player.weapon, Player.posX + Player.halfWidth, Player.posY + Player.halfHeight, 1, 0, 0, 0);
            }

            --Player.ammo[Player.weapon];
            if (Player.ammo[Player.weapon] < 1) {
                Player.ammo[Player.weapon] = 0;
                boolean switched = false;

                // Picks the lowest-numbered slot that still has ammo; ownership in hasWeapon is
                // not checked here.
                for (int next = 0; next < 4; ++next) {
                    if (Player.ammo[next] > 0) {
                        Player.weapon = (byte) next;
                        switched = true;
                        break;
                    }
                }

                if (!switched) {
                    Player.noAmmo = true;
                }

                // paint shows "<name> selected" when a slot was found, or "No Ammo!" when none
                // was.
                Player.weaponNotice = switched;
                Player.noticeTick = 0;
            }

        }
    }

    /**
     * Stores the action in Game.gameState, where updatePlayer keeps applying it on every paint
     * until a key release sets it back to 0. Left and right also set the camera target: moving
     * left aims the player at the right part of the screen, and moving right aims it at the left.
     */
    private void handleAction(byte action) {
        Game.gameState = action;
        switch (action) {
            case 3: //left
                Game.menuIndex2 = Game.paddingX;
                return;
            case 4:
                Game.menuIndex2 = Player.halfWidth;
                return;
            case 11:
                // Next to a switch, a held 11 is read by drawWorld to flip the switch instead of
                // firing; nearSwitch comes from the last drawWorld.
                if (Player.nearSwitch != 1 && Player.state >= 0)
                    fireWeapon();
            default:
        }
    }

    /**
     * Releasing any key, soft keys included, stops movement and aims the camera at the player's
     * centred position, e.g. 88 - 16 = 72 on a 176 px screen.
     */
    protected void keyReleased(int keyCode) {
        if (!GameState.loading) {
            if (!GameState.busy && !Game.loadingLevel) {
                if (!Game.paused && !GameState.ready) {
                    //set char to idle
                    Game.menuIndex2 = GameState.centerX - Player.halfWidth;
                    Game.gameState = 0;
                }

            }
        }
    }


    /**
     * Each paint runs at most one branch, chosen by flags in priority order; the branches with
     * counters also advance game state, so how fast they move depends on the paint rate.
     */
    public void paint(Graphics graphics) {
        if (GameState.exitShown) {
            // FullCanvas gives the whole display to paint, so the prompt draws its own soft-key
            // labels: Yes on the left for -6 and No on the right for -7. It fills only the two
            // boxes and does not clear the screen.
            int textWidth = graphics.getFont().stringWidth("Exit?");
            int fontHeight = graphics.getFont().getHeight();
            int halfTextWidth = textWidth / 2 - 2;
            int halfFontHeight = fontHeight / 2 - 2;
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            graphics.setColor(11872553);
            graphics.fillRect(GameState.centerX - halfTextWidth, GameState.centerY - halfFontHeight, textWidth + 3, fontHeight + 3);
            graphics.fillRect(0, GameState.screenHeight - fontHeight - 4, GameState.screenWidth, fontHeight + 4);
            graphics.setColor(15571476);
            graphics.drawRect(GameState.centerX - halfTextWidth, GameState.centerY - halfFontHeight, textWidth + 3, fontHeight + 3);
            graphics.drawRect(-1, GameState.screenHeight - fontHeight - 5, GameState.screenWidth + 2, fontHeight + 5);
            graphics.drawString("Exit?", GameState.centerX - halfTextWidth + 3, GameState.centerY - halfFontHeight + 3, 0);
            graphics.drawString("Yes", 2, GameState.screenHeight - fontHeight - 2, 0);
            graphics.drawString("No", GameState.screenWidth - graphics.getFont().stringWidth("No") - 2, GameState.screenHeight - fontHeight - 2, 0);
        } else {
            int fontHeight;
            if (Game.startingLevel) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                graphics.setColor(13188413);
                graphics.drawString("Loading...", GameState.centerX, GameState.centerY, 1 | 64);
            } else if (GameState.busy) {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                // Worked example: progress 3 of 10 on a 176 px screen gives (3*156 + 10/3)/10 = 47
                // px. progress must not be 0 here.
                int barWidth = (GameState.progress * (GameState.screenWidth - 20) + GameState.dataSize / GameState.progress) / GameState.dataSize;
                // The bar's fill is capped at the width of its outline.
                if (barWidth >= GameState.screenWidth - 20) {
                    barWidth = GameState.screenWidth - 20;
                }

                graphics.setColor(16711680);
                // The bar is only filled when dataSize is above 1; the outline and status text are
                // always drawn.
                if (GameState.dataSize > 1) {
                    graphics.fillRect(10, GameState.centerY, barWidth, 10);
                }

                graphics.setColor(0);
                graphics.drawRect(10, GameState.centerY, GameState.screenWidth - 20, 10);
                graphics.drawLine(11, GameState.centerY + 11, GameState.screenWidth - 9, GameState.centerY + 11);
                graphics.drawLine(GameState.screenWidth - 9, GameState.centerY + 1, GameState.screenWidth - 9, GameState.centerY + 11);
                graphics.setColor(0);
                graphics.drawString(GameState.statusText, GameState.centerX, GameState.centerY + 30, 1 | 64);
            } else if (GameState.ready) {

                // Each intro image is centred on a white screen and held for 21 paints unless a
                // key moves it on.
                if (GameState.introIndex < GameState.images.length) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                    graphics.drawImage(GameState.images[GameState.introIndex], GameState.screenWidth / 2 - GameState.images[GameState.introIndex].getWidth() / 2, GameState.screenHeight / 2 - GameState.images[GameState.introIndex].getHeight() / 2, 0);
                }

                ++GameState.introTick;
                if (GameState.introTick > 20) {
                    GameState.introTick = 0;
                    ++GameState.introIndex;
                }

                // After the last image, loading is set to true, so from then on keyPressed and
                // keyReleased do nothing here; resetToMenu is called once.
                if (GameState.introIndex > (byte) (GameState.images.length - 1)) {
                    GameState.introIndex = (byte) (GameState.images.length - 1);
                    GameState.ready = false;
                    GameState.loading = true;
                    midlet.resetToMenu();                         // Verlassen des Intros
                }
            } else if (Game.loadingLevel) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                graphics.setColor(13188413);
                graphics.drawString(GameState.statusText, GameState.centerX, GameState.centerY, 1 | 64);
            } else if (Game.paused) {
                String scoreText;
                // A normal level draws the world with a title bar and a score bar and scrolls the
                // label 10 px per paint. The boss level scrolls the label 5 px per paint along the
                // bottom while scrollBackground pans the view.
                if (Game.menuIndex < Game.frameDelay) {
                    if (!Player.bossLevel) {
                        Game.menuIndex += 10;
                        this.drawWorld(graphics);
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, GameState.screenWidth, 40);
                        graphics.setColor(13188413);
                        graphics.drawLine(0, 40, GameState.screenWidth, 40);
                        graphics.setColor(0);
                        graphics.fillRect(0, GameState.screenHeight - 25, GameState.screenWidth, GameState.screenHeight);
                        graphics.setColor(13188413);
                        graphics.drawLine(0, GameState.screenHeight - 25, GameState.screenWidth, GameState.screenHeight - 25);
                        graphics.setColor(13188413);
                        graphics.drawString(Game.infoText, GameState.centerX, 15, 1 | 64);
                        graphics.setColor(16777215);
                        graphics.drawString(Game.labelText, GameState.screenWidth - Game.menuIndex, 20, 0);
                        graphics.setColor(16777215);
                        scoreText = "SCORE: ";
                        scoreText = scoreText + Player.score;
                        graphics.drawString(scoreText, GameState.centerX, GameState.screenHeight - 10, 1 | 64);
                    } else {
                        Game.menuIndex += 5;
                        this.scrollBackground();
                        this.drawWorld(graphics);
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        graphics.setColor(16777215);
                        graphics.drawString(Game.labelText, GameState.screenWidth - Game.menuIndex, GameState.screenHeight - 20, 0);
                    }
                } else if (!Player.bossLevel) {
                    // When the scroll ends on a normal level, play starts just as if FIRE had been
                    // pressed.
                    if (!Player.resetRequested) {
                        Game.paused = false;
                        Player.resetRequested = true;
                        Player.health = 100;
                    }
                } else {
                    // The boss level stays on this end screen until FIRE calls resetToMenu.
                    this.drawWorld(graphics);
                    graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                    graphics.setColor(16777215);
                    graphics.drawString("www.shooter-game.example", GameState.centerX, GameState.centerY, 1 | 64);
                }

            } else {
                // Play branches on Player.state: -2 game over, -1 dying, 1 keycard held, anything
                // else normal play.
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameState.screenWidth, GameState.screenHeight);
                Player.centerX = Player.posX + Player.halfWidth;
                Player.centerY = Player.posY + Player.halfHeight;
                switch (Player.state) {
                    case -2:
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        graphics.setColor(16777215);
                        graphics.drawString("GAME OVER", GameState.centerX, GameState.centerY, 1 | 64);
                        fontHeight = graphics.getFont().getHeight();
                        graphics.setClip(0, GameState.screenHeight - fontHeight - 5, GameState.screenWidth, fontHeight + 5);
                        graphics.setColor(11872553);
                        graphics.fillRect(0, GameState.screenHeight - fontHeight - 4, GameState.screenWidth, fontHeight + 4);
                        graphics.setColor(15571476);
                        graphics.drawRect(-1, GameState.screenHeight - fontHeight - 5, GameState.screenWidth + 2, fontHeight + 5);
                        graphics.drawString("Exit", 2, GameState.screenHeight - fontHeight - 2, 0);
                        break;
                    case -1:
                        // dying is 1 only after a type-2 sprite is shot in drawWorld. The
                        // explosion then plays the last impact effect at eight random spots,
                        // advancing one frame each time deathTick passes that effect's last-frame
                        // count, through frames 0 to 8.
                        if (Player.dying == 1) {
                            this.drawWorld(graphics);
                            byte effect = (byte) (ItemData.impactYOffsets.length - 1);
                            ++Player.deathTick;
                            if (Player.deathTick > ItemData.impactLastFrames[effect]) {
                                Player.deathTick = 0;
                                ++Player.deathCount;
                                if (Player.deathCount > 8) {
                                    Player.deathCount = 0;
                                    Player.dying = 0;
                                }
                            }

                            // scatter the effect over random screen positions
                            for (byte burst = 0; burst < 8; ++burst) {
                                int burstX = (Game.random.nextInt() & Integer.MAX_VALUE) % GameState.screenWidth;
                                int burstY = (Game.random.nextInt() & Integer.MAX_VALUE) % GameState.screenHeight;
                                graphics.setClip(burstX, burstY, ItemData.impactWidths[effect], ItemData.impactHeights[effect]);
                                // Uses the same sheet shift as the player: the clip is one effect
                                // cell and the image moves left by deathCount cells.
                                graphics.drawImage(ItemData.spriteSheet, burstX - ItemData.impactXOffsets[effect] - Player.deathCount * ItemData.impactWidths[effect], burstY - ItemData.impactYOffsets[effect], 0);
                            }
                        }

                        // Row 4 is the death animation: its column advances every 11 paints and
                        // stops at 3, when state becomes -2, so it lasts about 44 paints.
                        Player.animRow = 4;
                        ++Player.pickupTick;
                        if (Player.pickupTick > 10) {
                            Player.pickupTick = 0;
                            ++Player.animCol;
                            if (Player.animCol > 3) {
                                Player.animCol = 3;
                                Player.state = -2;
                                Player.pickupTick = 0;
                            }
                        }

                        graphics.setClip(Player.screenX, Player.screenY, Player.width, Player.height);
                        graphics.drawImage(Player.logo, Player.screenX - Player.animCol * Player.width, Player.screenY - Player.animRow * Player.height, 0);
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        fontHeight = graphics.getFont().getHeight();
                        graphics.setClip(0, GameState.screenHeight - fontHeight - 5, GameState.screenWidth, fontHeight + 5);
                        graphics.setColor(11872553);
                        graphics.fillRect(0, GameState.screenHeight - fontHeight - 4, GameState.screenWidth, fontHeight + 4);
                        graphics.setColor(15571476);
                        graphics.drawRect(-1, GameState.screenHeight - fontHeight - 5, GameState.screenWidth + 2, fontHeight + 5);
                        break;
                    case 1:
                        // While the keycard is held, the world and the player keep updating, so
                        // the player can still move; the text follows the player.
                        this.drawWorld(graphics);
                        this.updatePlayer(graphics);
                        graphics.setColor(16777215);
                        graphics.drawString("Picked Up", Player.screenX - 10, Player.screenY - 48, 0);
                        graphics.drawString("Keycard", Player.screenX - 10, Player.screenY - 36, 0);
                        graphics.drawString("Press OK", Player.screenX - 10, Player.screenY - 24, 0);
                        graphics.drawString("to Use", Player.screenX - 10, Player.screenY - 12, 0);
                        ++Player.pickupTick;
                        // The cap at 5 is the threshold keyPressed checks before it accepts OK.
                        if (Player.pickupTick > 5) {
                            Player.pickupTick = 5;
                        }

                        fontHeight = graphics.getFont().getHeight();
                        graphics.setClip(0, GameState.screenHeight - fontHeight - 5, GameState.screenWidth, fontHeight + 5);
                        graphics.setColor(11872553);
                        graphics.fillRect(0, GameState.screenHeight - fontHeight - 4, GameState.screenWidth, fontHeight + 4);
                        graphics.setColor(15571476);
                        graphics.drawRect(-1, GameState.screenHeight - fontHeight - 5, GameState.screenWidth + 2, fontHeight + 5);
                        graphics.drawString("Press OK", GameState.centerX - graphics.getFont().stringWidth("Pres") - 2, GameState.screenHeight - fontHeight - 2, 0);
                        break;
                    default:
                        // Drawing order follows layers: world and sprites, pickups, the player
                        // (which also moves), then enemy projectiles. Damage is tested after the
                        // move, against the player's updated rectangle.
                        this.drawWorld(graphics);
                        Enemies.pickups.updateAndDraw(graphics);
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        this.updatePlayer(graphics);
                        Enemies.projectiles.drawAll(graphics);
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        Player.damage = 0;
                        // While the shield is above 0 it takes the whole hit and any excess is
                        // lost: a shield of 5 hit for 20 drops to 0 and health is unchanged. The
                        // bar is drawn at half scale, so 100 gives 50 px.
                        if (Player.shield > 0) {
                            Player.damage = Enemies.projectiles.hitTest(Player.posX, Player.posY, Player.rightX, Player.bottomY);
                            if (Player.damage > 0) {
                                // Row 1 changes to 3 and row 0 to 2, which starts the single hit
                                // animation in updatePlayer.
                                if (Player.animRow == 1) {
                                    Player.animRow = 3;
                                } else if (Player.animRow == 0) {
                                    Player.animRow = 2;
                                }

                                Player.shield -= Player.damage;
                                if (Player.shield < 0) {
                                    Player.shield = 0;
                                }
                            }

                            graphics.setColor(65280);
                            graphics.fillRect(3, 3, Player.shield / 2, 5);
                            graphics.setColor(15571476);
                            graphics.drawRect(3, 3, Player.shield / 2, 5);
                        } else {
                            Player.damage = Enemies.projectiles.hitTest(Player.posX, Player.posY, Player.rightX, Player.bottomY);
                            if (Player.damage > 0) {
                                if (Player.animRow == 1) {
                                    Player.animRow = 3;
                                } else if (Player.animRow == 0) {
                                    Player.animRow = 2;
                                }

                                Player.health -= Player.damage;
                                if (Player.health < 0) {
                                    Player.health = 0;
                                }
                            }

                            graphics.setColor(11872553);
                            graphics.fillRect(3, 3, Player.health / 2, 5);
                            graphics.setColor(15571476);
                            graphics.drawRect(3, 3, Player.health / 2, 5);
                            // Dying from health leaves Player.dying at 0, so only the player's
                            // death frames play, without the explosion bursts; the return skips
                            // the rest of the display for this paint.
                            if (Player.health < 1) {
                                Player.health = 0;
                                Player.state = -1;
                                Player.animCol = 0;
                                return;
                            }
                        }

                        Player.shots.drawAll(graphics);
                        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                        // The ammo count is right-aligned using an estimate of 5 px per character:
                        // "210" is drawn at screenWidth - 20.
                        Player.label = Player.ammo[Player.weapon] + "";
                        graphics.setColor(16777215);
                        graphics.drawString(Player.label, GameState.screenWidth - (Player.label.length() * 5 + 5), 0, 0);
                        // The "No Ammo!" notice comes before the weapon notice and is shown for 10
                        // paints after noticeTick was reset; the flag itself stays until ammo is
                        // found.
                        if (Player.noAmmo) {
                            if (Player.noticeTick < 10) {
                                Player.label = "No Ammo!  ";
                                graphics.setColor(16777215);
                                graphics.drawString(Player.label, Player.screenX + Player.halfWidth - (Player.label.length() * 5 + 5) / 2, Player.screenY - 15, 0);
                                ++Player.noticeTick;
                            }
                        } else if (Player.weaponNotice) {
                            if (Player.noticeTick < 10) {
                                Player.label = ItemData.itemNames[Player.weapon] + " selected";
                                graphics.setColor(16777215);
                                graphics.drawString(Player.label, Player.screenX + Player.halfWidth - (Player.label.length() * 5 + 5) / 2, Player.screenY - 15, 0);
                                ++Player.noticeTick;
                            } else {
                                Player.weaponNotice = false;
                            }
                        }

                        // The unlock message stays for 21 paints, and then the cheat counter
                        // starts over.
                        if (GameState.cheatStep == 7) {
                            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
                            graphics.setColor(16777215);
                            graphics.drawString("Levels Unlocked!", GameState.centerX, GameState.centerY, 1 | 64);
                            ++GameState.unlockTick;
                            if (GameState.unlockTick > 20) {
                                GameState.unlockTick = 0;
                                GameState.cheatStep = 0;
                            }
                        }

                        fontHeight = graphics.getFont().getHeight();
                        graphics.setClip(0, GameState.screenHeight - fontHeight - 5, GameState.screenWidth, fontHeight + 5);
                        graphics.setColor(11872553);
                        graphics.fillRect(0, GameState.screenHeight - fontHeight - 4, GameState.screenWidth, fontHeight + 4);
                        graphics.setColor(15571476);
                        graphics.drawRect(-1, GameState.screenHeight - fontHeight - 5, GameState.screenWidth + 2, fontHeight + 5);
                        graphics.drawString("Gun", 2, GameState.screenHeight - fontHeight - 2, 0);
                        graphics.drawString("Exit", GameState.screenWidth - graphics.getFont().stringWidth("Exit") - 2, GameState.screenHeight - fontHeight - 2, 0);
                }

            }
        }
    }

    /**
     * Only used during the boss title scroll: raises offsetY by 2 per call up to 0, so the view
     * pans toward the top of the field, and moves every type-4 sprite 5 px left.
     */
    private void scrollBackground() {
        int sprite = 0;
        Game.offsetY += 2;
        if (Game.offsetY > 0) {
            Game.offsetY = 0;
        }

        while (sprite < Game.gameTimer) {
            if (Sprites.spriteType[sprite] == 4) {
                Sprites.spriteX[sprite] -= 5;
            }

            ++sprite;
        }

    }

    /**
     * Clamps the horizontal camera, draws the tiles inside the window that computeTileBounds set,
     * then updates and draws each sprite by type. Type 1 is a switch, 2 a target that starts the
     * death explosion when shot, 3 a turret, 4 a looping animation, and 10 or 0 are inert. Finally
     * it records whether the player stands at a switch.
     */
    private void drawWorld(Graphics graphics) {
        int nearSwitch = 0;
        boolean gunsActive = false;
        int sprite;
        // Clamping offsetX between bestScore and 0 keeps the view inside the field horizontally.
        if (Game.offsetX < Game.bestScore) {
            Game.offsetX = Game.bestScore;
        } else if (Game.offsetX > 0) {
            Game.offsetX = 0;
        }

        int image;
        int row;
        int tile;
        for (sprite = Player.tileColStart; sprite < Player.tileColEnd; ++sprite) {
            Sprites.drawX = sprite * Game.rowLength + Game.offsetX;

            for (row = Player.tileRowStart; row < Player.tileRowEnd; ++row) {
                Sprites.drawY = row * Game.colLength + Game.offsetY;
                tile = Game.grid[sprite][row];
                if (tile > -1) {
                    // A tile is clipped to one frame width, so only the first frame of a tile
                    // image is ever shown.
                    graphics.setClip(Sprites.drawX, Sprites.drawY, Sprites.frameWidths[tile], Sprites.frameHeights[tile]);
                    graphics.drawImage(Game.images[tile], Sprites.drawX, Sprites.drawY, 0);
                }
            }
        }

        for (sprite = 0; sprite < Game.gameTimer; ++sprite) {
            image = Sprites.imageIndex[sprite];
            Sprites.drawX = Sprites.spriteX[sprite] + Game.offsetX;
            Sprites.drawY = Sprites.spriteY[sprite] + Game.offsetY;
            switch (Sprites.spriteType[sprite]) {
                case 1:
                    // A switch toggles between frames 0 and 1 on every paint, which makes it
                    // blink.
                    if (Sprites.animFrame[sprite] == 0) {
                        Sprites.animFrame[sprite] = 1;
                    } else {
                        Sprites.animFrame[sprite] = 0;
                    }

                    // Holding the keycard flips every switch to the inert type 10, frame 1.
                    if (Player.resetRequested) {
                        if (Player.state == 1) {
                            Sprites.spriteType[sprite] = 10;
                            Sprites.animFrame[sprite] = 1;
                        }
                    }
                    break;
                case 2:
                    if (Player.resetRequested && Player.dying == 0) {
                        // Player shots that hit the target start the explosion and the dying
                        // state; the return skips the remaining sprites and the switch label for
                        // this paint.
                        int hits = Player.shots.hitTest(Sprites.spriteX[sprite], Sprites.spriteY[sprite], Sprites.spriteX[sprite] + Sprites.frameWidths[image], Sprites.spriteY[sprite] + Sprites.frameHeights[image]);
                        if (hits > 0) {
                            Player.deathTick = 0;
                            Player.deathCount = 0;
                            Player.dying = 1;
                            Player.state = -1;
                            Player.animCol = 0;
                            return;
                        }
                    }
                    break;
                case 3:
                    if (Player.resetRequested) {
                        // Holding the keycard makes the turret type 0 from the next paint on; the
                        // rest of this paint still animates, fires and tests it.
                        if (Player.state == 1) {
                            Sprites.spriteType[sprite] = 0;
                        }

                        gunsActive = true;
                        ++Sprites.animFrame[sprite];
                        if (Sprites.animFrame[sprite] > Game.soundData[image] - 1) {
                            Sprites.animFrame[sprite] = 0;
                        }

                        ++Sprites.shotTimer[sprite];
                        // Every 10 paints an active turret spawns three shots from its bottom edge
                        // and restarts its timer.
                        if (Sprites.shotTimer[sprite] == 10) {
                            Sprites.projectiles.spawn((byte) 1, Sprites.spriteX[sprite], Sprites.spriteY[sprite] + Sprites.frameHeights[image], 0, 1, 0, 0);
                            Sprites.projectiles.spawn((byte) 1, Sprites.spriteX[sprite], Sprites.spriteY[sprite] + Sprites.frameHeights[image], 0, 1, -10, 0);
                            Sprites.projectiles.spawn((byte) 1, Sprites.spriteX[sprite], Sprites.spriteY[sprite] + Sprites.frameHeights[image], 0, 1, 10, 0);
                            Sprites.shotTimer[sprite] = 0;
                        }

                        Player.damage = 0;
                        // Each hit counts as 20 damage and goes to the shield while it is above 0,
                        // otherwise to health; both are clamped at 0 afterwards.
                        Player.damage = Sprites.projectiles.hitTest(Player.posX, Player.posY, Player.rightX, Player.bottomY) * 20;
                        if (Player.shield > 0) {
                            Player.shield -= Player.damage;
                        } else {
                            Player.health -= Player.damage;
                        }

                        if (Player.health < 0) {
                            Player.health = 0;
                        }

                        if (Player.shield < 0) {
                            Player.shield = 0;
                        }
                    }
                    break;
                case 4:
                    ++Sprites.animFrame[sprite];
                    if (Sprites.animFrame[sprite] > Game.soundData[image] - 1) {
                        Sprites.animFrame[sprite] = 0;
                    }
            }

            if (Player.rightX > Sprites.spriteX[sprite] && Player.posX < Sprites.spriteX[sprite] + Sprites.frameWidths[image] && Player.bottomY > Sprites.spriteY[sprite] && Player.posY < Sprites.spriteY[sprite] + Sprites.frameHeights[image]) {
                switch (Sprites.spriteType[sprite]) {
                    case 1:
                        // The switch label is centred above the switch using 5 px per character
                        // and is stored in field coordinates.
                        nearSwitch = 1;
                        Player.label = "Disable Roboguns!";
                        Player.labelX = Sprites.spriteX[sprite] + Sprites.frameWidths[image] / 2 - (Player.label.length() * 5 + 5) / 2;
                        Player.labelY = Sprites.spriteY[sprite] - 15;
                        // Pressing fire at a switch makes it inert and turns every turret into
                        // type 0, which stops all turrets for the rest of the level.
                        if (Game.gameState == 11) {
                            Sprites.spriteType[sprite] = 10;
                            Sprites.animFrame[sprite] = 1;

                            for (int other = 0; other < Game.gameTimer; ++other) {
                                if (Sprites.spriteType[other] == 3) {
                                    Sprites.spriteType[other] = 0;
                                }
                            }
                        }
                    default:
                        break;
                }
            }

            // Because the frame size is added on both sides, the right and bottom tests reduce to
            // drawX <= screenWidth and drawY <= screenHeight, so a sprite is drawn whenever any
            // part of it could be on screen.
            if (Sprites.drawX >= -Sprites.frameWidths[image] && Sprites.drawY >= -Sprites.frameHeights[image] && Sprites.drawX + Sprites.frameWidths[image] <= GameState.screenWidth + Sprites.frameWidths[image] && Sprites.drawY + Sprites.frameHeights[image] <= GameState.screenHeight + Sprites.frameHeights[image]) {
                graphics.setClip(Sprites.drawX, Sprites.drawY, Sprites.frameWidths[image], Sprites.frameHeights[image]);
                // Shifts the strip left by animFrame frame widths so that the current frame falls
                // inside the clip.
                graphics.drawImage(Game.images[image], Sprites.drawX - Sprites.animFrame[sprite] * Sprites.frameWidths[image], Sprites.drawY, 0);
            }
        }

        // Turret shots are only drawn on paints in which at least one active turret was processed.
        if (gunsActive) {
            Sprites.projectiles.drawAll(graphics);
        }

        // handleAction reads this on the next fire press to decide between firing and flipping the
        // switch; the label is moved from field to screen coordinates by the offsets.
        Player.nearSwitch = (byte) nearSwitch;
        if (nearSwitch == 1) {
            graphics.setColor(16777215);
            graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
            graphics.drawString(Player.label, Player.labelX + Game.offsetX, Player.labelY + Game.offsetY, 0);
        }

    }
}
