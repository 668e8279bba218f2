/*
 * Ends a run in the first pit, clears any earlier name, types one on the keypad and confirms it
 * into the high scores; the second test checks each key's cycle through its letters and digit on
 * repeated presses.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NameEntryTest extends GameHarness {

    static String name() throws Exception {
        return new String((char[]) get("nameChars"), 0, (Integer) get("nameLength"));
    }

    @Test
    public void lettersAreTypedClearedAndConfirmedIntoTheHighScores() throws Exception {
        takeOver();
        newGame();
        // run into the first pit
        press(RIGHT);
        playOut();
        release(RIGHT);
        assertEquals(5, GameScreen.gameState);
        int score = GameScreen.score;
        assertTrue(score > 0);
        step(20);
        // the name typed last time stays until cleared
        for (int i = 0; i < 6 && (Integer) get("nameLength") > 0; i++) {
            type(-8);
        }
        // Fire with an empty name leaves name entry open.
        type(FIRE);
        step(1);
        assertEquals(5, GameScreen.gameState);

        type('2', '2');
        assertEquals("B", name());
        set("keyDeadline", System.currentTimeMillis() - 1);
        type('3');
        assertEquals("BD", name());
        // Key 1 gives a hyphen.
        type('1');
        assertEquals("BD-", name());
        // Key code -8 deletes the last character.
        type(-8);
        assertEquals("BD", name());
        // The left soft key confirms the name, stores the score and opens the high scores.
        type(LEFT_SOFT);
        step(1);
        assertEquals(2, GameScreen.gameState);
        int[] scores = new int[5];
        assertEquals("BD    ", screen.loadScores(scores)[0]);
        assertEquals(score, scores[0]);
    }

    @Test
    public void repeatedKeysCycleTheirLettersThenTheDigit() throws Exception {
        takeOver();
        set("enteringName", true);
        int[] keys = {'2', '7', '9', '8'};
        // Each cycle runs through the key's letters, then its digit, then wraps back to the first
        // letter.
        String[] cycles = {"ABC2A", "PQRS7P", "WXYZ9W", "TUV8T"};
        for (int k = 0; k < keys.length; k++) {
            set("nameLength", 0);
            set("lastKey", -1);
            for (int i = 0; i < cycles[k].length(); i++) {
                type(keys[k]);
                assertEquals(cycles[k].substring(i, i + 1), name());
            }
        }
        set("enteringName", false);
    }
}
