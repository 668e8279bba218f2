/*
 * Plays level 1 from the main menu, checking movement, a camera that centres the player and equals
 * the score, and three ways a run ends: the first pit, the dog and falling below the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest extends GameHarness {

    @Before
    public void mainMenu() throws Exception {
        toMainMenu();
    }

    static String lastLine() throws Exception {
        String[] lines = (String[]) get("wrappedLines");
        // totalLines counts the wrapped lines of the current text, so this is its last line.
        return lines[(Integer) get("totalLines") - 1];
    }

    @Test
    public void runningMovesPlayerCameraAndScoreUntilThePitEndsTheRun() throws Exception {
        newGame();
        Runner player = player();
        press(RIGHT);
        step(10);
        assertTrue(player.getX() > 100);
        // The camera offset is the negated x translation of the game's graphics.
        int camera = -GameScreen.graphics.getTranslateX();
        assertEquals(player.getX() + player.getWidth() / 2 - GameScreen.centerX, camera);
        assertEquals(camera, GameScreen.score);
        // Steps until the player's state is 5, the state hit leaves it in, giving up after 40
        // frames.
        for (int i = 0; i < 40 && player.state != 5; i++) {
            step(1);
        }
        release(RIGHT);
        // the first pit, at x 416, hit on the step that the runner's figure (x + 70 to x + 89)
        // reaches it; a step is 11 px
        assertEquals(5, player.state);
        assertTrue(player.getX() + 89 >= 416 && player.getX() + 89 < 416 + 11);
        assertEquals(13, GameScreen.gameState);
        playOut();
        // playOut steps through the death sequence until name entry opens.
        assertEquals(5, GameScreen.gameState);
        assertTrue((Boolean) get("enteringName"));
        assertTrue(lastLine().endsWith("Enter Your name:"));
    }

    @Test
    public void theDogEndsTheRun() throws Exception {
        newGame();
        Runner player = player();
        // past the first pit, 100 px short of the dog at x 610
        player.setPosition(450, player.getY());
        press(RIGHT);
        for (int i = 0; i < 40 && player.state != 5; i++) {
            step(1);
        }
        release(RIGHT);
        assertEquals(5, player.state);
        // the dog's figure starts 30 px into its frame
        assertTrue(player.getX() + 89 >= 640 && player.getX() + 89 < 640 + 11);
        playOut();
        assertEquals(5, GameScreen.gameState);
    }

    @Test
    public void fallingBelowTheScreenEndsTheRun() throws Exception {
        newGame();
        Runner player = player();
        player.setPosition(200, GameScreen.screenHeight + 1);
        step(1);
        assertEquals(5, GameScreen.gameState);
        // Falling ends on exactly this line, with a lower-case y, unlike the pit's ending text.
        assertEquals("Enter your name:", lastLine());
    }
}
