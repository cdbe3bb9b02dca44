import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Runs the MIDlet duke on MicroEmulator's headless host, under its own class loader, presses the
 * phone's buttons as a player would and reads the game's state through that loader.
 */
final class Host {
    interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the program anew and waits for the intro to play. */
    static void start() throws Exception {
        Headless.main(new String[] { "duke" });
        waitFor("the intro", () -> (Boolean) get("GameState", "ready"));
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
        for (int i = 0; i < 20; i++) {
            press("UP");
        }
        for (int i = 0; i < index; i++) {
            press("DOWN");
        }
        press(button);
    }

    static void press(String name) throws Exception {
        hold(name);
        release(name);
    }

    static void hold(String name) throws Exception {
        inputMethod().buttonPressed(button(name), '\0');
        Thread.sleep(20);
    }

    static void release(String name) throws Exception {
        inputMethod().buttonReleased(button(name), '\0');
        Thread.sleep(120);
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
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
        Field field = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass(type)
                .getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static J2SEInputMethod inputMethod() {
        return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
    }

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
