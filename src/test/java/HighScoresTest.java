import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoresTest extends GameHarness {

    static void save(String name, int score) throws Exception {
        set("nameChars", (name + "      ").substring(0, 6).toCharArray());
        GameScreen.score = score;
        screen.saveScore();
    }

    static int[] stored() throws Exception {
        int[] scores = new int[5];
        screen.loadScores(scores);
        return scores;
    }

    @Test
    public void theScreenListsTheStoredScoresBestFirst() throws Exception {
        takeOver();
        // above any score the other test stores
        save("LOW", 100000);
        save("TOP", 900000);
        save("MID", 500000);
        choose("HIGHSCORES");
        step(20);
        String[] names = (String[]) get("scoreNames");
        int[] scores = (int[]) get("scoreValues");
        assertEquals("TOP   ", names[0]);
        assertEquals("MID   ", names[1]);
        assertEquals("LOW   ", names[2]);
        assertEquals(900000, scores[0]);
        assertEquals(500000, scores[1]);
        assertEquals(100000, scores[2]);
        // fire held on into the menu's first tick, as a press often is
        hold(FIRE);
        assertEquals(1, GameScreen.gameState);
        assertEquals("START", menuEntry());
    }

    @Test
    public void saveScoreKeepsTheFiveBestInRankOrder() throws Exception {
        for (int i = 5; i >= 1; i--) {
            save("P" + i, i * 1000);
        }
        assertArrayEquals(new int[]{5000, 4000, 3000, 2000, 1000}, stored());
        // a score beating all goes first and pushes the rest down
        save("BEST", 70000);
        assertArrayEquals(new int[]{70000, 5000, 4000, 3000, 2000}, stored());
        // one in the middle shifts only those below
        save("MID", 3500);
        assertArrayEquals(new int[]{70000, 5000, 4000, 3500, 3000}, stored());
        assertEquals("MID   ", screen.loadScores(new int[5])[3]);
        assertEquals("P4    ", screen.loadScores(new int[5])[2]);
        // one below all five, and a score of 0, store nothing
        save("LOW", 1500);
        save("NONE", 0);
        assertArrayEquals(new int[]{70000, 5000, 4000, 3500, 3000}, stored());
    }
}
