import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends GameHarness {

    @Test
    public void downMovesTheSelectionAndFireOpensIt() throws Exception {
        takeOver();
        assertEquals("START", menuEntry());
        key(DOWN);
        assertEquals("OPTIONS", menuEntry());
        key(UP);
        key(FIRE);
        // the new-game menu opens on NEW GAME, past the disabled CONTINUE
        assertEquals("NEW GAME", menuEntry());
        key(DOWN);
        assertEquals("BACK", menuEntry());
        key(DOWN);
        assertEquals("NEW GAME", menuEntry());
        choose("BACK");
        assertEquals("START", menuEntry());
        choose("HIGHSCORES");
        assertEquals(2, GameScreen.gameState);
    }

    @Test
    public void aKeyHeldAcrossOneReadMovesOneRow() throws Exception {
        toMainMenu();
        key(DOWN);
        assertEquals("OPTIONS", menuEntry());
        // released before the next read, which finds no key
        awaitKeyRead();
        step(1);
        assertEquals("OPTIONS", menuEntry());
        key(UP);
    }
}
