import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as MicroEmulator's Headless runs it, once per test class (each class has a
 * JVM of its own), and drives it: keys through the emulator's DisplayAccess, frames stepped by
 * calling updateFrame once the game's timer is cancelled.
 */
public abstract class GameHarness {

    static SpeedRush midlet;
    static GameScreen screen;
    static DisplayAccess display;

    @BeforeClass
    public static void launch() throws Exception {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
            "--device", "org/microemu/device/large/device.xml", "SpeedRush"});
        midlet = (SpeedRush) MIDletBridge.getCurrentMIDlet();
        screen = midlet.gameScreen;
        display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /**
     * Cancels the game's timer, so that only the test steps frames, and runs the opening
     * sequence through to the main menu.
     */
    static void takeOver() throws Exception {
        screen.gameTimer.cancel();
        Thread.sleep(100);
        while (GameScreen.gameState == 0) {
            screen.updateFrame();
        }
    }

    static void step(int frames) {
        for (int i = 0; i < frames; i++) {
            screen.updateFrame();
        }
    }

    static void tap(int keyCode) {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
    }

    /**
     * Waits until the screen reads keys again (nextKeyTime), taps the key and steps one frame.
     */
    static void key(int keyCode) throws Exception {
        long wait = (Long) get("nextKeyTime") - System.currentTimeMillis() + 1;
        if (wait > 0) {
            Thread.sleep(wait);
        }
        tap(keyCode);
        step(1);
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /** Moves down the current menu until the entry is selected, then fires. */
    static void choose(String entry) throws Exception {
        for (int i = 0; i < 10 && !entry.equals(menuEntry()); i++) {
            key(DOWN);
        }
        if (!entry.equals(menuEntry())) {
            throw new AssertionError(entry + " is not in the menu");
        }
        key(FIRE);
    }

    static String menuEntry() throws Exception {
        return ((String[]) get("currentMenu"))[(Integer) get("menuIndex")];
    }

    static Object get(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    static byte[] record(String store, int id) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return records.getRecord(id);
        } finally {
            records.closeRecordStore();
        }
    }
}
