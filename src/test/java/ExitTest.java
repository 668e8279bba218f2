/*
 * Reaches the main menu from the pause menu of a running game, checks that EXIT asks and that NO
 * returns to START, then that YES drops the game timer, cancels the run's animation timer, leaves
 * no music player started and removes the MIDlet's context from the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {

    @Test
    public void exitAsksThenNoGoesBackAndYesEndsTheMidlet() throws Exception {
        takeOver();
        // a run's enemy timer is running when the main menu is reached from the pause menu
        newGame();
        press(RIGHT_SOFT);
        release(RIGHT_SOFT);
        choose("MAIN MENU");
        choose("EXIT");
        assertEquals("NO", menuEntry());
        choose("NO");
        assertEquals(1, GameScreen.gameState);
        assertEquals("START", menuEntry());
        choose("EXIT");
        choose("YES");
        assertNull(screen.gameTimer);
        assertCancelled(screen.animTimer);
        // Only STARTED is ruled out, so a player in any other state passes.
        for (int i = 0; i < GameScreen.musicPlayers.length; i++) {
            assertNotEquals(Player.STARTED, GameScreen.musicPlayers[i].getState());
        }
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
