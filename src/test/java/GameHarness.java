import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        Thread.sleep(200);
        while (GameScreen.gameState == 0) {
            screen.updateFrame();
        }
    }

    /** From name entry or the high scores back to the main menu, the way a player goes. */
    static void toMainMenu() throws Exception {
        takeOver();
        if (GameScreen.gameState == 5) {
            step(20);
            type('2', FIRE);
            step(1);
        }
        if (GameScreen.gameState == 2) {
            step(20);
            key(FIRE);
        }
    }

    static void step(int frames) {
        for (int i = 0; i < frames; i++) {
            screen.updateFrame();
        }
    }

    /** Waits until the screen reads keys again (nextKeyTime), then holds the key for one frame. */
    static void key(int keyCode) throws Exception {
        awaitKeyRead();
        press(keyCode);
        step(1);
        release(keyCode);
    }

    /** Holds the key across two frames 75 ms apart, as a short press by hand often is. */
    static void hold(int keyCode) throws Exception {
        awaitKeyRead();
        press(keyCode);
        step(1);
        Thread.sleep(75);
        step(1);
        release(keyCode);
    }

    static void awaitKeyRead() throws Exception {
        long wait = (Long) get("nextKeyTime") - System.currentTimeMillis() + 1;
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    /**
     * The emulator hands keys on to the canvas from its event thread; callSerially runs after
     * them there.
     */
    static void press(int keyCode) throws Exception {
        display.keyPressed(keyCode);
        settle();
    }

    static void release(int keyCode) throws Exception {
        display.keyReleased(keyCode);
        settle();
    }

    /** Presses and releases each key, with no frame in between. */
    static void type(int... keys) throws Exception {
        for (int key : keys) {
            press(key);
            release(key);
        }
    }

    /** Steps frames while the run goes on, as far as the end of a death sequence. */
    static void playOut() {
        for (int i = 0; i < 200 && GameScreen.gameState == 13; i++) {
            step(1);
        }
    }

    static void settle() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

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

    /** START, NEW GAME, fire on the level 1 screen, then the entry transition into play. */
    static void newGame() throws Exception {
        choose("START");
        choose("NEW GAME");
        if (GameScreen.gameState == 1) {
            // once a run has ended, CONTINUE is enabled and a new game asks first
            choose("YES");
        }
        step(1);
        key(FIRE);
        while (GameScreen.gameState == 8) {
            step(1);
        }
    }

    static Runner player() throws Exception {
        return (Runner) get("player");
    }

    static Object get(String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    static void set(String name, Object value) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(screen, value);
    }

    /** A cancelled Timer refuses new tasks. */
    static void assertCancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
        } catch (IllegalStateException cancelled) {
            return;
        }
        throw new AssertionError("the timer still runs");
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
