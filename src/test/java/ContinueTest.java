/*
 * Saves level 2 and a score as finishing level 1 does, reloads them as a launch does, then walks
 * the new-game menu: CONTINUE is selected first, NEW GAME asks, NO goes back, and CONTINUE resumes
 * the saved level and score.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest extends GameHarness {

    @Test
    public void aSavedLevelIsContinuedAndNewGameAsksFirst() throws Exception {
        takeOver();
        // what the end of level 1 saves
        GameScreen.level = 2;
        GameScreen.score = 3456;
        screen.saveSettings();
        // Cleared so that the later asserts can pass only through what loadSettings reads back.
        GameScreen.level = 0;
        GameScreen.score = 0;
        // as at the next launch
        screen.loadSettings();

        choose("START");
        assertEquals("CONTINUE", menuEntry());
        choose("NEW GAME");
        assertEquals("NO", menuEntry());
        choose("NO");
        assertEquals("CONTINUE", menuEntry());
        choose("CONTINUE");
        assertEquals(4, GameScreen.gameState);
        assertEquals(2, GameScreen.level);
        assertEquals(3456, GameScreen.score);
        key(FIRE);
        step(30);
        assertEquals(13, GameScreen.gameState);
        assertEquals(2, GameScreen.level);
    }
}
