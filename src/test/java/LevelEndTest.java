/*
 * Puts the player at the finish of level 1 and checks the level screen, the cancelled timer and
 * the saved next level, then plays into level 2 and checks that its finish shows the
 * congratulations text instead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Timer;

import org.junit.Test;

public class LevelEndTest extends GameHarness {

    static void reachTheFinish() throws Exception {
        Runner player = player();
        // 130 px wide, so at x 3450 it overlaps the platform that starts at 3576
        player.setPosition(3450, player.getY());
        step(1);
    }

    @Test
    public void levelOneSavesLevelTwoAndLevelTwoEndsInTheWinText() throws Exception {
        takeOver();
        newGame();
        Timer levelOneTimer = screen.animTimer;
        reachTheFinish();
        assertEquals(4, GameScreen.gameState);
        assertCancelled(levelOneTimer);
        assertEquals(2, GameScreen.level);
        assertTrue(screen.levelCompleted);
        // Byte 1 of settings record 1 holds the level.
        assertEquals(2, record("SpeedRushDB", 1)[1]);

        // the right soft key leaves the level screen too
        press(RIGHT_SOFT);
        release(RIGHT_SOFT);
        assertEquals(8, GameScreen.gameState);
        step(30);
        assertEquals(13, GameScreen.gameState);
        // Level 2 starts the player back at x 60, as level 1 does.
        assertEquals(60, player().getX());
        reachTheFinish();
        assertEquals(5, GameScreen.gameState);
        assertEquals("CONGRATULATIONS!!!", ((String[]) get("wrappedLines"))[0]);
    }
}
