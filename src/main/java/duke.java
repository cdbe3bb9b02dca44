/*
 * Runs the app's lifecycle and menus. A GameScreen is shown while loadResources reads two bundled
 * resource files into the static tables of GameState, Player, Enemies, ItemData and Game. openMenu
 * picks a screen from menuType and the chosen index, showMenu builds a List or Form and stores the
 * next menuLevel, menuType and cursor, and commandAction feeds OK, select and back into openMenu.
 * startGame and resetToMenu switch between play and menus, stopping and releasing the game screen,
 * and saved progress goes through SoundPlayer.accessRecords.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class duke extends MIDlet implements CommandListener {
    private Display display;

    private GameScreen gameScreen;

    // The host's removeCommand fails on null, so both start as commands that no screen holds.
    private Command backCommand = new Command("", 7, 1);

    private Command okCommand = new Command("", 1, 2);

    /**
     * Exists only once the scroll-speed form has been built; commandAction reads it when the
     * options choice was 1.
     */
    private Gauge scrollGauge;

    private Form form;

    private List list;

    /**
     * menuType tells openMenu which screen to build next, and menuLevel is where a back goes. When
     * the two are equal, commandAction reopens with cursor instead of the list selection.
     * lastMenuType is the menuType openMenu last ran with, and choice is the index it was given.
     */
    public int lastMenuType = 0, menuLevel = 0, menuType = 0, cursor = 0, choice = 0;

    /**
     * Shows the game screen with the loading text before anything is read; startApp does the
     * loading.
     */
    public duke() {
        this.display = Display.getDisplay(this);
        GameState.statusText = "Loading, please wait...";
        GameState.loading = true;
        this.gameScreen = new GameScreen(this);
        this.display.setCurrent(this.gameScreen);
    }

    protected void startApp() {
        // A resume finds the data loaded and goes on where the pause left off.
        if (Game.bufferList != null) {
            return;
        }
        // An IOException is printed and ends the load early, leaving GameState.ready false and
        // busy true.
        try {
            loadResources();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads /oj3650.dmr: a total-size int, the images, the level count, sound clips, the logo, the
     * enemy, weapon and item tables, and two text blocks. It then reads /imglvl.dmr for tile and
     * buffer data. The reads are purely sequential, so their order must match the files' layout
     * exactly.
     */
    public void loadResources() throws IOException {
        GameState.busy = true;
        // Reads the saved level and player before the menus need them.
        SoundPlayer.accessRecords((byte) 0);
        GameState.progress = 1;
        GameState.dataSize = 1;
        GameState.ready = false;
        Game.random = new Random();
        Game.jitter = 0;
        Player.scrollSpeed = 16;
        InputStream resourceAsStream = new Object().getClass()
                .getResourceAsStream("/oj3650.dmr");
        DataInputStream stream = new DataInputStream(resourceAsStream);
        GameState.dataSize = stream.readInt();
        GameState.statusText = "Loading, please wait...";
        GameState.musicIndex = 0;
        GameState.sfxIndex = 0;
        // The image count is one byte, and each image is a short length followed by that many
        // bytes.
        GameState.images = new Image[stream.readByte()];
        for (int imageIndex = 0; imageIndex < GameState.images.length; imageIndex++) {
            short imageLen = stream.readShort();
            byte[] imageBytes = new byte[imageLen];
            stream.readFully(imageBytes, 0, imageLen);
            GameState.images[imageIndex] = Image.createImage(imageBytes, 0,
                    imageLen);
            // progress sums the bytes read toward dataSize, the file's first int; images of 1000
            // and 500 bytes take it from 1 to 1501.
            GameState.progress += imageLen;
            GameState.statusText = "Loading images...";
        }
        GameState.levelCount = stream.readByte();
        byte soundCount = stream.readByte();
        // Sound clips are read and dropped, each with one trailing byte, only to keep the stream
        // in step and to count toward progress.
        for (int soundIndex = 0; soundIndex < soundCount; soundIndex++) {
            short soundLen = stream.readShort();
            stream.readFully(new byte[soundLen], 0, soundLen);
            stream.readByte();
            GameState.progress += soundLen;
            GameState.statusText = "Loading sounds...";
        }
        short logoLen = stream.readShort();
        byte[] logoBytes = new byte[logoLen];
        stream.readFully(logoBytes, 0, logoLen);
        Player.logo = Image.createImage(logoBytes, 0, logoLen);
        byte enemyCount = stream.readByte();
        Enemies.sprites = new Image[enemyCount];
        Enemies.maxHealth = new int[enemyCount];
        Enemies.health = new int[enemyCount];
        Enemies.shotKinds = new byte[enemyCount];
        Enemies.deathDelays = new byte[enemyCount];
        Enemies.widths = new byte[enemyCount];
        Enemies.heights = new byte[enemyCount];
        Enemies.shotOffsets = new byte[enemyCount];
        Enemies.hitboxes = new Hitbox[enemyCount];
        // Each enemy record is an image, a short health that is also copied into health, the five
        // bytes Enemies names in their order, then a point count and that many points of two
        // shorts and a kind byte.
        for (int enemyIndex = 0; enemyIndex < enemyCount; enemyIndex++) {
            short enemyLen = stream.readShort();
            byte[] enemyBytes = new byte[enemyLen];
            stream.readFully(enemyBytes, 0, enemyLen);
            Enemies.sprites[enemyIndex] = Image.createImage(enemyBytes, 0,
                    enemyLen);
            Enemies.maxHealth[enemyIndex] = stream.readShort();
            Enemies.health[enemyIndex] = Enemies.maxHealth[enemyIndex];
            Enemies.shotKinds[enemyIndex] = stream.readByte();
            Enemies.deathDelays[enemyIndex] = stream.readByte();
            Enemies.widths[enemyIndex] = stream.readByte();
            Enemies.heights[enemyIndex] = stream.readByte();
            Enemies.shotOffsets[enemyIndex] = stream.readByte();
            byte hitboxCount = stream.readByte();
            Enemies.hitboxes[enemyIndex] = new Hitbox(hitboxCount);
            for (int hitIndex = 0; hitIndex < hitboxCount; hitIndex++) {
                Enemies.hitboxes[enemyIndex].xs[hitIndex] = stream.readShort();
                Enemies.hitboxes[enemyIndex].ys[hitIndex] = stream.readShort();
                Enemies.hitboxes[enemyIndex].kinds[hitIndex] = stream
                        .readByte();
            }
            GameState.progress += enemyLen;
            GameState.statusText = "Loading enemies...";
        }
        short spriteLen = stream.readShort();
        byte[] spriteBytes = new byte[spriteLen];
        stream.readFully(spriteBytes, 0, spriteLen);
        ItemData.spriteSheet = Image
                .createImage(spriteBytes, 0, spriteLen);
        byte weaponCount = stream.readByte();
        GameState.progress += spriteLen;
        GameState.statusText = "Loading weapons...";
        ItemData.shotLifetimes = new int[weaponCount];
        ItemData.shotXOffsets = new byte[weaponCount];
        ItemData.shotYOffsets = new byte[weaponCount];
        ItemData.shotWidths = new byte[weaponCount];
        ItemData.shotHeights = new byte[weaponCount];
        ItemData.impactXOffsets = new byte[weaponCount];
        ItemData.impactYOffsets = new byte[weaponCount];
        ItemData.impactWidths = new byte[weaponCount];
        ItemData.impactHeights = new byte[weaponCount];
        ItemData.impactLastFrames = new byte[weaponCount];
        ItemData.shotSpeeds = new byte[weaponCount];
        ItemData.damageValues = new byte[weaponCount];
        ItemData.itemTitles = new String[weaponCount];
        // Each weapon is a short lifetime, eleven bytes in the order read below, then a length
        // byte and that many one-byte characters of its title.
        for (int weaponIndex = 0; weaponIndex < weaponCount; weaponIndex++) {
            ItemData.shotLifetimes[weaponIndex] = stream.readShort();
            ItemData.shotXOffsets[weaponIndex] = stream.readByte();
            ItemData.shotYOffsets[weaponIndex] = stream.readByte();
            ItemData.shotWidths[weaponIndex] = stream.readByte();
            ItemData.shotHeights[weaponIndex] = stream.readByte();
            ItemData.impactXOffsets[weaponIndex] = stream.readByte();
            ItemData.impactYOffsets[weaponIndex] = stream.readByte();
            ItemData.impactWidths[weaponIndex] = stream.readByte();
            ItemData.impactHeights[weaponIndex] = stream.readByte();
            ItemData.impactLastFrames[weaponIndex] = stream.readByte();
            ItemData.shotSpeeds[weaponIndex] = stream.readByte();
            ItemData.damageValues[weaponIndex] = stream.readByte();
            ItemData.itemTitles[weaponIndex] = "";
            byte labelLength = stream.readByte();
            for (int charIndex = 0; charIndex < labelLength; charIndex++) {
                ItemData.itemTitles[weaponIndex] = new StringBuffer()
                        .append(ItemData.itemTitles[weaponIndex]).append(
                                (char) stream.readByte()).toString();
            }
        }
        byte itemCount = stream.readByte();
        ItemData.itemValues = new int[itemCount];
        ItemData.xOffsets = new byte[itemCount];
        ItemData.yOffsets = new byte[itemCount];
        ItemData.widths = new byte[itemCount];
        ItemData.heights = new byte[itemCount];
        ItemData.itemNames = new String[itemCount];
        // Items follow the same pattern: a short value, four bytes for sheet offset and size, then
        // a length-prefixed name.
        for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
            ItemData.itemValues[itemIndex] = stream.readShort();
            ItemData.xOffsets[itemIndex] = stream.readByte();
            ItemData.yOffsets[itemIndex] = stream.readByte();
            ItemData.widths[itemIndex] = stream.readByte();
            ItemData.heights[itemIndex] = stream.readByte();
            ItemData.itemNames[itemIndex] = "";
            byte itemLabelLength = stream.readByte();
            for (int charIndex = 0; charIndex < itemLabelLength; charIndex++) {
                ItemData.itemNames[itemIndex] = new StringBuffer().append(
                        ItemData.itemNames[itemIndex]).append(
                        (char) stream.readByte()).toString();
            }
        }
        // The first text block becomes creditsText and the second helpText; each CR or LF becomes
        // a newline, so a CRLF pair gives two.
        short helpLen = stream.readShort();
        for (int helpIndex = 0; helpIndex < helpLen; helpIndex++) {
            char ch = (char) stream.readByte();
            if (ch == 10 || ch == 13) {
                GameState.creditsText = new StringBuffer().append(
                        GameState.creditsText).append('\n').toString();
            } else {
                GameState.creditsText = new StringBuffer().append(
                        GameState.creditsText).append(ch).toString();
            }
        }
        GameState.progress += helpLen;
        // progress is pinned to dataSize here, before the second text block and the level file are
        // read.
        GameState.progress = GameState.dataSize;
        GameState.statusText = "Starting...";
        short creditsLen = stream.readShort();
        for (int creditsIndex = 0; creditsIndex < creditsLen; creditsIndex++) {
            char ch = (char) stream.readByte();
            if (ch == 10 || ch == 13) {
                GameState.helpText = new StringBuffer().append(
                        GameState.helpText).append("\n").toString();
            } else {
                GameState.helpText = new StringBuffer()
                        .append(GameState.helpText).append(ch).toString();
            }
        }
        GameState.progress += creditsLen;
        GameState.statusText = "Starting...";
        stream.close();
        // The level file holds an int size and that many tile bytes for Game.tileData, then a byte
        // count of buffers, each an int length followed by its bytes.
        InputStream resourceAsStream1 = new Object().getClass()
                .getResourceAsStream("/imglvl.dmr");
        DataInputStream stream1 = new DataInputStream(resourceAsStream1);
        int mapSize = stream1.readInt();
        byte[] mapBytes = new byte[mapSize];
        stream1.readFully(mapBytes, 0, mapSize);
        Game.tileData = new byte[mapSize];
        System.arraycopy(mapBytes, 0, Game.tileData, 0, mapBytes.length);
        byte bufferCount = stream1.readByte();
        System.out.println(bufferCount);
        // bufferList is set here, before its entries are filled; startApp treats a non-null
        // bufferList as already loaded.
        Game.bufferList = new ByteBuffer[bufferCount];
        for (int bufferIndex = 0; bufferIndex < bufferCount; bufferIndex++) {
            int bufLen = stream1.readInt();
            byte[] bufBytes = new byte[bufLen];
            stream1.readFully(bufBytes, 0, bufLen);
            Game.bufferList[bufferIndex] = new ByteBuffer(bufLen);
            System.arraycopy(bufBytes, 0, Game.bufferList[bufferIndex].data, 0,
                    bufBytes.length);
        }
        stream1.close();
        GameState.progress = GameState.dataSize;
        // These flags change only after both files have been read.
        GameState.busy = false;
        GameState.ready = true;
        GameState.loading = false;
    }

    /**
     * OK and list select reopen the menu with cursor when menuLevel equals menuType, as on the
     * forms and the sound list, and otherwise with the selected list index.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == List.SELECT_COMMAND || command == this.okCommand) {
            if (this.menuLevel == this.menuType) {
                // lastMenuType 6 means the screen came from the options menu. Choice 0 takes the
                // sound list's index into selectedPlayer; choice 1 takes the gauge value, raised
                // to at least 2, so 0 becomes 2. Both save record 1, and then cursor 3 reopens the
                // options menu.
                if (this.lastMenuType == 6) {
                    if (this.choice == 0) {
                        GameState.selectedPlayer = (byte) this.list
                                .getSelectedIndex();
                    } else if (this.choice == 1) {
                        Player.scrollSpeed = (byte) this.scrollGauge.getValue();
                        if (Player.scrollSpeed < 2) {
                            Player.scrollSpeed = 2;
                        }
                    }
                    SoundPlayer.accessRecords((byte) 1);
                }
                // resetRequested is 1 only after the reset prompt. Confirming clears the stored
                // level and savedLevel, and openMenu(cursor 0) with menuType 0 then shows the main
                // menu.
                if (GameState.resetRequested == 1) {
                    GameState.resetRequested = 0;
                    SoundPlayer.accessRecords((byte) 2);
                    GameState.savedLevel = 0;
                }
                openMenu(this.cursor);
            } else {
                openMenu(this.list.getSelectedIndex());
            }
        }
        // Back clears a pending reset. On the main menu it exits; elsewhere it returns to
        // menuLevel at cursor, for example from the sound list to the options menu.
        if (command == this.backCommand) {
            GameState.resetRequested = 0;
            if (this.lastMenuType == 0) {
                exitGame();
            } else {
                this.menuType = this.menuLevel;
                openMenu(this.cursor);
            }
        }
    }

    /**
     * Builds the screen for the current menuType and choice. menuType 0 is the main menu, 1 the
     * main-menu entry chosen, 2 the difficulty chosen, 3 the gun menu, 4 the gun chosen, 5 the
     * level chosen and 6 the options entry chosen.
     */
    public void openMenu(int choice) {
        this.lastMenuType = this.menuType;
        this.choice = choice;
        switch (this.menuType) {
        case 0:
            // The seven visible entries' indexes match the cases handled under menuType 1.
            showMenu(new String[] { "New", "Load", "Reset", "Options", "Help",
                    "Credits", "Exit", "Duke Nukem Mobile", "Quit", "Select" },
                    0, 1, 0, 0);
            break;
        case 1:
            switch (choice) {
            case 0:
                showMenu(new String[] { "Super easy", "Piece of cake",
                        "Let's rock", "Come get some", "Damn I'm good",
                        "Choose Difficulty", "Back", "Play" }, 0, 2, 0, 0);
                break;
            case 1:
                // Rereads the record so the list reflects the stored level.
                SoundPlayer.accessRecords((byte) 0);
                // Once the cheat has unlocked the levels, every level is offered.
                if (GameState.levelsUnlocked == 1) {
                    GameState.savedLevel = GameState.levelCount;
                }
                // With 5 levels, savedLevel 2 offers Level 1 to 3, and savedLevel 4 or more offers
                // all five with the last renamed Ending; list index i then means level i+1.
                if (GameState.savedLevel != 0) {
                    byte levelCount = (byte) (GameState.savedLevel + 1);
                    if (levelCount > GameState.levelCount) {
                        levelCount = GameState.levelCount;
                    }
                    String[] items = new String[levelCount + 3];
                    for (int levelIndex = 0; levelIndex < items.length - 3; levelIndex++) {
                        items[levelIndex] = new StringBuffer().append("Level ")
                                .append(levelIndex + 1).toString();
                    }
                    if (items.length == GameState.levelCount + 3) {
                        items[items.length - 4] = "Ending";
                    }
                    items[items.length - 1] = "Load";
                    items[items.length - 2] = "Back";
                    items[items.length - 3] = "Select";
                    showMenu(items, 0, 5, 0, 0);
                } else {
                    showMenu(new String[] { "No levels have been saved.",
                            "Load", "Back", "" }, 0, 0, 0, 1);
                }
                break;
            case 2:
                // Sets the flag that commandAction checks when the prompt's Yes, its OK command,
                // is chosen.
                GameState.resetRequested = 1;
                String[] items = new String[4];
                showMenu(new String[] {
                        "Resetting the game will erase all levels. Are you sure?",
                        "Reset", "No", "Yes" }, 0, 0, 0, 1);
                break;
            case 3:
                showMenu(new String[] { "Sound", "Scroll Speed", "Options", "Back",
                        "Select" }, 0, 6, 0, 0);
                break;
            // Help and Credits are forms of plain text whose OK command has an empty label; either
            // command returns to the main menu.
            case 4:
                items = new String[4];
                items[0] = GameState.helpText;
                items[items.length - 3] = "Help";
                items[items.length - 2] = "Back";
                items[items.length - 1] = "";
                showMenu(items, 0, 0, 0, 1);
                break;
            case 5:
                items = new String[4];
                items[0] = GameState.creditsText;
                items[items.length - 3] = "Credits";
                items[items.length - 2] = "Back";
                items[items.length - 1] = "";
                showMenu(items, 0, 0, 0, 1);
                break;
            case 6:
                exitGame();
                break;
            }
            break;
        case 2:
            // A difficulty choice resets the score and sets the menu state to 3, so the next
            // openMenu call shows the gun menu, then starts the game.
            Player.score = 0;
            GameState.difficulty = (byte) choice;
            this.lastMenuType = 3;
            this.menuLevel = 3;
            this.menuType = 3;
            startGame();
            return;
        case 3:
            // One entry per weapon with its title and ammo; the title slot is Select Gun, the back
            // slot is empty and the OK slot reads Back.
            String[] items = new String[Player.hasWeapon.length + 3];
            for (byte gunIndex = 0; gunIndex < Player.hasWeapon.length; gunIndex++) {
                items[gunIndex] = new StringBuffer().append(
                        ItemData.itemTitles[gunIndex]).append(" (").append(
                        Player.ammo[gunIndex]).append(")").toString();
            }
            items[items.length - 3] = "Select Gun";
            items[items.length - 2] = "";
            items[items.length - 1] = "Back";
            showMenu(items, 3, 4, 0, 0);
            break;
        case 4:
            // A gun with no ammo is not equipped, but the menu still closes back to the game and
            // the menu state returns to 3.
            if (Player.ammo[choice] > 0) {
                Player.weapon = (byte) choice;
            }
            this.display.setCurrent(this.gameScreen);
            this.lastMenuType = 3;
            this.menuLevel = 3;
            this.menuType = 3;
            Player.ready = false;
            break;
        case 5:
            GameState.chosenLevel = (byte) (choice + 1);
            // Picking the last entry, the ending, skips the difficulty menu and starts at once
            // with difficulty 0.
            if (GameState.chosenLevel != GameState.levelCount) {
                showMenu(new String[] { "Super easy", "Piece of cake",
                        "Let's rock", "Come get some", "Damn I'm good",
                        "Choose Difficulty", "Back", "Play" }, 0, 2, 0, 0);
            } else {
                this.menuType = 2;
                openMenu(0);
            }
            break;
        case 6:
            // Choice 0 is the sound on/off list, whose answer is stored in selectedPlayer; choice
            // 1 is the scroll-speed gauge form.
            switch (choice) {
            case 0:
                showMenu(new String[] { "Off", "On", "Sound:", "Cancel", "OK" },
                        1, 1, 3, 0);
                break;
            case 1:
                showMenu(new String[] { "Change Speed (2-32)",
                        "Set Scroll Speed:", "Cancel", "OK" }, 1, 1, 3, 0);
                break;
            }
        }
    }

    // The last three entries of items are the title, the back label and the OK label.
    private void showMenu(String[] items, int level, int type, int cursorPos,
            int mode) {
        byte selected = 0;
        int listType = 0;
        String[] visible = new String[items.length - 3];
        for (byte index = 0; index < visible.length; index++) {
            visible[index] = items[index];
        }
        // The list kind depends on the menuType before this call replaces it. The gun menu and the
        // sound list become exclusive lists (type 1) preselected with the weapon or stored
        // setting, other mode 0 menus become implicit lists (type 3), and mode 1 and the
        // scroll-speed screen fall through to a Form.
        switch (this.menuType) {
        case 3:
            listType = 1;
            selected = Player.weapon;
            break;
        case 6:
            switch (this.choice) {
            case 0:
                listType = 1;
                selected = GameState.selectedPlayer;
                break;
            }
            break;
        default:
            if (mode == 0) {
                listType = 3;
            }
            break;
        }
        if (listType == 0) {
            this.form = new Form(items[items.length - 3]);
            // Only the scroll-speed screen reaches a Form with mode 0: a gauge from 0 to 32
            // labelled with items[0] and starting at the current speed. Mode 1 shows items[0] as
            // text.
            if (mode == 0) {
                this.scrollGauge = new Gauge(items[0], true, 32,
                        Player.scrollSpeed);
                this.form.append(this.scrollGauge);
            } else {
                StringItem item = new StringItem(null, items[0]);
                this.form.append(item);
            }
            this.display.setCurrent(this.form);
            // Old commands are removed before new ones are made (type 7 is EXIT, type 1 SCREEN);
            // commandAction compares by identity, so only the newest pair responds.
            this.form.removeCommand(this.backCommand);
            this.form.removeCommand(this.okCommand);
            this.backCommand = new Command(items[items.length - 2], 7, 1);
            this.okCommand = new Command(items[items.length - 1], 1, 2);
            this.form.addCommand(this.backCommand);
            this.form.addCommand(this.okCommand);
            this.form.setCommandListener(this);
        } else {
            this.list = new List(items[items.length - 3], listType, visible,
                    null);
            this.display.setCurrent(this.list);
            this.list.removeCommand(this.backCommand);
            this.list.removeCommand(this.okCommand);
            // The gun menu gets no back command; its single command, labelled Back, applies the
            // selection.
            if (this.menuType != 3) {
                this.backCommand = new Command(items[items.length - 2], 7, 1);
                this.list.addCommand(this.backCommand);
            }
            this.okCommand = new Command(items[items.length - 1], 1, 2);
            this.list.addCommand(this.okCommand);
            this.list.setCommandListener(this);
            // Lists other than exclusive ones keep selected at 0, the first entry.
            this.list.setSelectedIndex(selected, true);
        }
        // Stored last because the list kind above reads the old menuType.
        this.menuLevel = level;
        this.menuType = type;
        this.cursor = cursorPos;
    }

    /**
     * Only raises the paused flag; nothing is stopped here.
     */
    protected void pauseApp() {
        GameState.paused = true;
    }

    /**
     * Returns from play to the main menu. It stops the timer, resets all menu state so openMenu(0)
     * builds the main list, then releases the game screen and drops the shared images so the
     * collector can reclaim them.
     */
    public void resetToMenu() {
        GameState.loading = true;
        GameState.menuFlag = 0;
        if (this.gameScreen != null) {
            this.gameScreen.stopTimer();
        }
        GameState.chosenLevel = 1;
        this.lastMenuType = 0;
        this.menuLevel = 0;
        this.menuType = 0;
        this.cursor = 0;
        this.choice = 0;
        this.display = Display.getDisplay(this);
        openMenu(0);
        this.display.setCurrent(this.list);
        if (this.gameScreen != null) {
            this.gameScreen.stopTimer();
            this.gameScreen.releaseResources();
        }
        if (GameState.images != null) {
            for (int imageIndex = 0; imageIndex < GameState.images.length; imageIndex++) {
                if (GameState.images[imageIndex] != null) {
                    GameState.images[imageIndex] = null;
                }
            }
            GameState.images = null;
        }
        System.gc();
    }

    /**
     * Stops and releases the game screen, drops the menu screens, flags Game.startingLevel and has
     * the game screen start the level.
     */
    public void startGame() {
        if (this.gameScreen != null) {
            this.gameScreen.stopTimer();
            this.gameScreen.releaseResources();
        }
        if (this.form != null) {
            this.form = null;
        }
        if (this.list != null) {
            this.list = null;
        }
        System.gc();
        Game.startingLevel = true;
        GameState.loading = false;
        // The host sends the screen a hide even when it is already shown, as on the next level,
        // and a hide raises the exit prompt.
        if (this.display.getCurrent() != this.gameScreen) {
            this.display.setCurrent(this.gameScreen);
        }
        this.gameScreen.startLevel();
    }

    /**
     * Calls notifyDestroyed whatever the value of unconditional.
     */
    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Reached from the Exit entry and from Back on the main menu.
     */
    public void exitGame() {
        destroyApp(true);
    }
}
