import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeLimitTest extends GameHarness {

    @Test
    public void pastSixtyFiveSecondsOfPlayTheRunEndsAndPausesDoNotCount() throws Exception {
        takeOver();
        newGame();
        // a pause of 10 s
        press(RIGHT_SOFT);
        release(RIGHT_SOFT);
        assertEquals(1, GameScreen.gameState);
        screen.pauseStartTime -= 10000;
        key(FIRE);
        assertEquals(13, GameScreen.gameState);

        // 70 s since the start, 60 s of them played
        screen.levelStartTime = System.currentTimeMillis() - 70000;
        step(1);
        assertEquals(13, GameScreen.gameState);
        screen.levelStartTime -= 8000;
        step(1);
        assertEquals(5, GameScreen.gameState);
        assertEquals("Time is crucial, You must", ((String[]) get("wrappedLines"))[0].trim());

        // the next run has 65 s of its own, whatever was paused before
        toMainMenu();
        newGame();
        screen.levelStartTime = System.currentTimeMillis() - 66000;
        step(1);
        assertEquals(5, GameScreen.gameState);
    }
}
