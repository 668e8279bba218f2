/*
 * Stand-in for MicroEmulator's GameCanvas, whose getKeyStates reports a key that was down at one
 * call once more at the next call after its release, so that one press acts twice. Compiled with
 * the game, it comes ahead of microemu-midp on the class path. Written from the MIDP 2.0
 * documentation: getKeyStates gives the keys that are down now or were pressed since the last
 * call, and forgets the presses that it has reported. The emulator hands it key presses and
 * releases, and a new screen size, through the GameCanvasKeyAccess registered with MIDletBridge.
 */
package javax.microedition.lcdui.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.GameCanvasKeyAccess;
import org.microemu.MIDletBridge;

public abstract class GameCanvas extends Canvas {

    public static final int UP_PRESSED = 1 << UP;
    public static final int DOWN_PRESSED = 1 << DOWN;
    public static final int LEFT_PRESSED = 1 << LEFT;
    public static final int RIGHT_PRESSED = 1 << RIGHT;
    public static final int FIRE_PRESSED = 1 << FIRE;
    public static final int GAME_A_PRESSED = 1 << GAME_A;
    public static final int GAME_B_PRESSED = 1 << GAME_B;
    public static final int GAME_C_PRESSED = 1 << GAME_C;
    public static final int GAME_D_PRESSED = 1 << GAME_D;

    private final boolean suppressKeyEvents;
    private Image buffer;
    // the game keys held now, and those pressed since getKeyStates last reported
    private int keysDown;
    private int keysPressed;

    protected GameCanvas(boolean suppressKeyEvents) {
        this.suppressKeyEvents = suppressKeyEvents;
        buffer = Image.createImage(getWidth(), getHeight());
        MIDletBridge.registerGameCanvasKeyAccess(this, new GameCanvasKeyAccess() {
            public boolean suppressedKeyEvents(GameCanvas canvas) {
                return canvas.suppressKeyEvents;
            }

            public void recordKeyPressed(GameCanvas canvas, int gameAction) {
                int key = 1 << gameAction;
                synchronized (canvas) {
                    canvas.keysDown |= key;
                    canvas.keysPressed |= key;
                }
            }

            public void recordKeyReleased(GameCanvas canvas, int gameAction) {
                int key = 1 << gameAction;
                synchronized (canvas) {
                    canvas.keysDown &= ~key;
                }
            }

            public void setActualKeyState(GameCanvas canvas, int keyState) {
                synchronized (canvas) {
                    canvas.keysDown = keyState;
                }
            }

            // the screen has a new size: a buffer to match
            public void initBuffer() {
                buffer = Image.createImage(getWidth(), getHeight());
            }
        });
    }

    protected Graphics getGraphics() {
        return buffer.getGraphics();
    }

    public void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void flushGraphics(int x, int y, int width, int height) {
        repaint(x, y, width, height);
        serviceRepaints();
    }

    public void flushGraphics() {
        flushGraphics(0, 0, getWidth(), getHeight());
    }

    public synchronized int getKeyStates() {
        int keys = keysDown | keysPressed;
        keysPressed = 0;
        return keys;
    }
}
