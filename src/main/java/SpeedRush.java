/*
 * MIDlet entry point: the constructor builds the game screen and starts the game before startApp
 * makes that screen current, and vibrate forwards to the display.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SpeedRush extends MIDlet {

    GameScreen gameScreen;
    Display display;

    public SpeedRush() {
        // create game object
        gameScreen = new GameScreen(this);
        // for switching between different drawable objects
        display = Display.getDisplay(this);
        gameScreen.startGame();
    }

    public void startApp() {
        display.setCurrent(gameScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    public void vibrate(int duration) {
        display.vibrate(duration);
    }
}//class
