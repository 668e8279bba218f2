/*
 * Lets the game's own timer run the opening, polling every 50 ms for at most 15 s, and checks that
 * it ends on the main menu with the first music player started.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class LaunchTest extends GameHarness {

    @Test
    public void logoAndSplashLeadToTheMainMenuWithMusicPlaying() throws Exception {
        // the opening runs about 7.7 s on the game's own timer
        for (int i = 0; i < 300 && GameScreen.gameState == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, GameScreen.gameState);
        assertEquals("START", menuEntry());
        assertEquals(Player.STARTED, GameScreen.musicPlayers[0].getState());
    }
}
