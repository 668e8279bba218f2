/*
 * Follows NEW GAME to the level 1 screen and through exactly 30 frames of the entry transition
 * into play, then checks the player's start x and that its bottom edge rests 16 px above the
 * screen's bottom.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest extends GameHarness {

    @Test
    public void newGameShowsLevelOneThenEntersPlay() throws Exception {
        takeOver();
        choose("START");
        choose("NEW GAME");
        step(1);
        assertEquals(4, GameScreen.gameState);
        assertEquals(1, GameScreen.level);
        assertEquals(3600, GameScreen.scrollLimit);
        key(FIRE);
        assertEquals(8, GameScreen.gameState);
        step(29);
        assertEquals(8, GameScreen.gameState);
        step(1);
        assertEquals(13, GameScreen.gameState);
        Runner player = player();
        assertEquals(60, player.getX());
        assertEquals(GameScreen.screenHeight - 16, player.getY() + player.getHeight());
    }
}
