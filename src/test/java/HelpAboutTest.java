/*
 * Opens HELP and ABOUT in turn from the main menu, checking each one's state, first wrapped line,
 * one-line scrolling and the return to START, then calls the private wrapText by reflection to
 * check where it breaks lines.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

public class HelpAboutTest extends GameHarness {

    @Test
    public void helpAndAboutScrollAndFireGoesBack() throws Exception {
        takeOver();
        String[] openers = {"HELP", "ABOUT"};
        String[] firstLines = {"Guide our cute", " [ABOUT]"};
        for (int i = 0; i < openers.length; i++) {
            choose(openers[i]);
            // HELP gives state 7 and ABOUT state 6, so 7 - i covers both.
            assertEquals(7 - i, GameScreen.gameState);
            assertTrue(((String[]) get("wrappedLines"))[0].startsWith(firstLines[i]));
            // the box grows before the text shows
            step(20);
            key(DOWN);
            assertEquals(1, get("scrollLine"));
            key(UP);
            assertEquals(0, get("scrollLine"));
            // fire held on into the menu's first tick
            hold(FIRE);
            assertEquals(1, GameScreen.gameState);
            assertEquals("START", menuEntry());
        }
    }

    /**
     * wrapText writes into the screen's wrappedLines array and returns how many lines it wrote, so
     * only that many leading entries are kept.
     */
    String[] wrap(String text, int width) throws Exception {
        Method wrapText = GameScreen.class.getDeclaredMethod("wrapText", String.class, int.class, int.class);
        wrapText.setAccessible(true);
        int lines = (Integer) wrapText.invoke(screen, text, width, 0);
        return Arrays.copyOf((String[]) get("wrappedLines"), lines);
    }

    @Test
    public void wrapTextBreaksAtTildesAfterBreakCharactersAndAtTheWidth() throws Exception {
        // 10 px a character in the bitmap font, so width 100 holds 9 characters
        assertArrayEquals(new String[]{"AB", "CD"}, wrap("AB~CD", 100));
        // A tilde ends the line, so a space between two tildes becomes a line of its own.
        assertArrayEquals(new String[]{"AB", " ", "CD"}, wrap("AB~ ~CD", 100));
        assertArrayEquals(new String[]{"ONE TWO ", "THREE"}, wrap("ONE TWO THREE", 100));
        // With no space or tilde to break at, the line is cut after the ninth character.
        assertArrayEquals(new String[]{"ABCDEFGHI", "JKL"}, wrap("ABCDEFGHIJKL", 100));
    }
}
