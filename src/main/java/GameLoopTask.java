import java.util.TimerTask;

class GameLoopTask extends TimerTask {

    GameScreen screen;

    GameLoopTask(GameScreen gameScreen) {
        screen = gameScreen;
    }

    /**
     * Updates before flushing so each shown frame has the latest positions.
     */
    public void run() {
        // run action
        screen.updateFrame();
        // show the off-screen buffer
        screen.flushGraphics();
    }
}
