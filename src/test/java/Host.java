import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Headless;
import org.microemu.app.util.MIDletThread;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the MIDlet duke on MicroEmulator's headless host, under its own class loader, presses the
 * phone's buttons as a player would and reads the game's state through that loader.
 */
final class Host {
    /**
     * A check polled by waitFor. It may throw, so reflective reads can sit inside a lambda.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the program anew and waits for the intro to play. */
    static void start() throws Exception {
        for (int tries = 1;; tries++) {
            // The last run is ended first, so that one runs at a time.
            MIDlet last = MIDletBridge.getCurrentMIDlet();
            // Compared by name because the MIDlet's class comes from its own loader. Any other
            // running MIDlet is left alone.
            if (last != null && last.getClass().getName().equals("duke")) {
                MIDletContext context = MIDletBridge.getMIDletContext(last);
                MIDletBridge.getMIDletAccess(last).destroyApp(true);
                waitFor("the last run to end", () -> !MIDletThread.hasRunningThreads(context));
            }
            Headless.main(new String[] { "duke" });
            waitFor("the data", () -> (Boolean) get("GameState", "ready"));
            // The host's Timer now and then misses the task scheduled on it and never ticks, and
            // the intro stands still: such a start is made again.
            long end = System.currentTimeMillis() + 3000;
            while (getInt("GameState", "introTick") < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // On the third try the run is kept, however far the intro got.
            if (getInt("GameState", "introTick") >= 2 || tries == 3) {
                return;
            }
        }
    }

    /** Starts the program and skips the intro to the main menu. */
    static void toMenu() throws Exception {
        start();
        press("5");
        press("5");
        waitFor("the main menu", () -> current() instanceof List && "New".equals(items()[0]));
    }

    /** From a new start: New, the first difficulty, Play, and the level's intro skipped with OK. */
    static void play() throws Exception {
        toMenu();
        press("SELECT");
        press("SELECT");
        waitFor("the level's intro", () -> (Boolean) get("Game", "paused"));
        press("SELECT");
        waitFor("play", () -> (Boolean) get("Player", "resetRequested") && !(Boolean) get("Game", "paused"));
    }

    static Displayable current() {
        return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent();
    }

    static String title() {
        Displayable current = current();
        return current == null ? null : current.getTitle();
    }

    static String[] items() {
        List list = (List) current();
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getString(i);
        }
        return items;
    }

    /** Moves a list's cursor to entry index from the top, then presses the button. */
    static void choose(int index, String button) throws Exception {
        // Twenty UPs send the cursor to the top first, so index counts from the first entry. This
        // holds for any list the cursor can climb in 20 steps.
        for (int i = 0; i < 20; i++) {
            press("UP");
        }
        for (int i = 0; i < index; i++) {
            press("DOWN");
        }
        press(button);
    }

    /** A press held about as long as a player's, so the game's 100 ms tick sees it. */
    static void press(String name) throws Exception {
        hold(name);
        // With the 20 ms after the hold, the button is down about 150 ms. A whole press takes
        // about 300 ms.
        Thread.sleep(130);
        release(name);
    }

    static void hold(String name) throws Exception {
        inputMethod().buttonPressed(button(name), '\0');
        Thread.sleep(20);
    }

    /** The host hands a release on 50 ms late; the next key must not overtake it. */
    static void release(String name) throws Exception {
        inputMethod().buttonReleased(button(name), '\0');
        Thread.sleep(150);
    }

    /** The text of the Form shown, such as Help or Credits. */
    static String text() {
        return ((StringItem) ((Form) current()).get(0)).getText();
    }

    /** The game's record in its record store: the level reached, then the sound choice. */
    static byte[] record() throws Exception {
        // With false, a missing store throws RecordStoreNotFoundException instead of being
        // created. Record IDs start at 1, so this reads the store's first record.
        RecordStore store = RecordStore.openRecordStore("DUKEREC", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        waitFor(what, condition, 20000);
    }

    /**
     * The condition is tried before the deadline is checked, so one that already holds never times
     * out. Conditions that press buttons press once per try.
     */
    static void waitFor(String what, Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** A static field of one of the game's classes, as the running MIDlet sees it. */
    static Object get(String type, String name) throws Exception {
        return field(type, name).get(null);
    }

    static void set(String type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    static int getInt(String type, String name) throws Exception {
        return ((Number) get(type, name)).intValue();
    }

    private static Field field(String type, String name) throws Exception {
        // Loaded through the MIDlet's own loader. A direct reference in a test, such as GameState,
        // is a separate class with separate statics.
        Field field = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(type)
                .getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static J2SEInputMethod inputMethod() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

    /**
     * A name the device lacks throws, with the name as the message.
     */
    private static J2SEButton button(String name) {
        Device device = DeviceFactory.getDevice();
        for (Object button : device.getButtons()) {
            if (((J2SEButton) button).getName().equals(name)) {
                return (J2SEButton) button;
            }
        }
        throw new IllegalArgumentException(name);
    }
}
