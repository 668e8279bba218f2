/*
 * Pauses a run with the right soft key and resumes it, then pauses through hideNotify, leaves for
 * the main menu and checks that START offers RESUME back into the same run, with the same player
 * at the same x.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseTest extends GameHarness {

    @Test
    public void pauseMenuResumesAndTheMainMenuLeadsBackToTheSameRun() throws Exception {
        takeOver();
        newGame();
        Runner player = player();
        press(RIGHT);
        step(5);
        release(RIGHT);
        int x = player.getX();
        press(RIGHT_SOFT);
        release(RIGHT_SOFT);
        // Pausing opens the menu state with paused set and RESUME selected.
        assertEquals(1, GameScreen.gameState);
        assertTrue((Boolean) get("paused"));
        assertEquals("RESUME", menuEntry());
        key(FIRE);
        assertEquals(13, GameScreen.gameState);

        // hiding the screen pauses too
        screen.hideNotify();
        assertEquals(1, GameScreen.gameState);
        choose("MAIN MENU");
        assertEquals("START", menuEntry());
        choose("START");
        assertEquals("RESUME", menuEntry());
        key(FIRE);
        assertEquals(13, GameScreen.gameState);
        assertEquals(x, player.getX());
        assertEquals(player, get("player"));
    }
}
