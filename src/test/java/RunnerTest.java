/*
 * Builds Runner sprites directly on level 1's platforms and checks the player's jump height,
 * landing, wall stop and death height, the sideways drift of jumps, how dir ranks pressed keys,
 * and where reset places obstacles ahead.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;

public class RunnerTest extends GameHarness {

    /**
     * A runner stands on the floor when y plus its height equals FLOOR.
     */
    static final int FLOOR = GameScreen.screenHeight - 16;

    static Runner runner(String image, int width, int height, int type) throws Exception {
        Runner runner = new Runner(Image.createImage(image), width, height, type);
        // as startLevel sets it before the platforms are made
        GameScreen.scrollLimit = 3600;
        runner.initPlatforms(1);
        runner.setPosition(60, FLOOR - height);
        return runner;
    }

    @Test
    public void playerJumpsAtMost74PixelsLandsStopsAtTheWallAndDiesAtAFixedHeight() throws Exception {
        Runner player = runner("/player.png", 130, 108, 0);
        // Only this frame has up pressed; the later frames pass no keys, so the jump runs on by
        // itself.
        player.update(GameCanvas.UP_PRESSED);
        int top = player.getY();
        for (int i = 0; i < 30; i++) {
            player.update(0);
            top = Math.min(top, player.getY());
        }
        // The highest point in 30 frames is 74 px above standing height, and by the end the player
        // has landed again.
        assertEquals(FLOOR - 108 - 74, top);
        assertEquals(FLOOR - 108, player.getY());
        assertFalse(player.jumping);
        assertEquals(0, player.state);

        // the left wall spans x 0 to 16 and the middle half of the player may not enter it
        for (int i = 0; i < 30; i++) {
            player.update(GameCanvas.LEFT_PRESSED);
        }
        int stopped = player.getX();
        player.update(GameCanvas.LEFT_PRESSED);
        assertEquals(stopped, player.getX());
        // A negative x means the frame overhangs the screen's left edge, yet x + 130 / 4, where
        // the middle half begins, stays at or right of 16.
        assertTrue(stopped < 0 && stopped + 130 / 4 >= 16);

        player.update(GameCanvas.UP_PRESSED);
        player.update(0);
        player.hit(false);
        assertEquals(5, player.state);
        // Hit one frame into a jump, the player is put at screenHeight - 130, whatever height it
        // had reached.
        assertEquals(GameScreen.screenHeight - 130, player.getY());
    }

    @Test
    public void jumpsDriftTheWayTheRunnerFacesAtTopSpeed() throws Exception {
        // a running jump moves 11 px, speedX's last entry, to the side it runs
        int[] sides = {GameCanvas.RIGHT_PRESSED, GameCanvas.LEFT_PRESSED};
        for (int side : sides) {
            Runner player = runner("/player.png", 130, 108, 0);
            player.setPosition(1000, FLOOR - 108);
            // Six frames on one side bring the runner to top speed.
            for (int i = 0; i < 6; i++) {
                player.update(side);
            }
            int x = player.getX();
            player.update(side | GameCanvas.UP_PRESSED);
            assertEquals(side == GameCanvas.RIGHT_PRESSED ? x + 11 : x - 11, player.getX());
        }

        // from standing, up-left and up-right turn the runner and jump at top speed
        Runner player = runner("/player.png", 130, 108, 0);
        player.setPosition(1000, FLOOR - 108);
        player.update(GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED);
        assertFalse(player.facingRight);
        int x = player.getX();
        player.update(0);
        // The first frame after the jump already drifts the full 11 px, with no build-up from
        // standing.
        assertEquals(x - 11, player.getX());
        // 30 idle frames are enough to land, which the state 0 check confirms before the second
        // jump.
        for (int i = 0; i < 30; i++) {
            player.update(0);
        }
        assertEquals(0, player.state);
        player.update(GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED);
        assertTrue(player.facingRight);
        x = player.getX();
        player.update(0);
        assertEquals(x + 11, player.getX());
    }

    @Test
    public void dirRanksFireThenUpThenTheSides() throws Exception {
        Runner player = runner("/player.png", 130, 108, 0);
        Method dir = Runner.class.getDeclaredMethod("dir", int.class);
        dir.setAccessible(true);
        // Each case pairs a key mask with dir's result: fire outranks all (6), up with left or
        // right gives 4 or 5, up alone or with down 2, then left 0, right 1, down 3, and no key
        // -1.
        int[][] cases = {
            {GameCanvas.FIRE_PRESSED | GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED | GameCanvas.DOWN_PRESSED, 6},
            {GameCanvas.UP_PRESSED | GameCanvas.LEFT_PRESSED, 4},
            {GameCanvas.UP_PRESSED | GameCanvas.RIGHT_PRESSED, 5},
            {GameCanvas.UP_PRESSED | GameCanvas.DOWN_PRESSED, 2},
            {GameCanvas.LEFT_PRESSED | GameCanvas.DOWN_PRESSED, 0},
            {GameCanvas.RIGHT_PRESSED, 1},
            {GameCanvas.DOWN_PRESSED, 3},
            {0, -1},
        };
        for (int[] c : cases) {
            assertEquals(c[1], dir.invoke(player, c[0]));
        }
    }

    @Test
    public void resetMovesAnObstacleAheadByItsTypeAndPosition() throws Exception {
        Runner pins = runner("/obstacle_roadPins.png", 65, 58, 2);
        // Each pair is a start x and how far reset moves the pins ahead from there; the distance
        // depends on x, so pins at 2400 go to 2880 but at 2000 go to 2350.
        int[][] gaps = {{2400, 480}, {2000, 350}, {1600, 330}, {1000, 360}, {1500, 360}};
        for (int[] gap : gaps) {
            // lifted back onto the floor too
            pins.setPosition(gap[0], FLOOR - 50);
            pins.reset(0);
            assertEquals(gap[0] + gap[1], pins.getX());
            assertEquals(FLOOR - 58, pins.getY());
        }
        Runner dog = runner("/obstacle_dog.png", 80, 72, 3);
        dog.reset(0);
        // The dog and the cow share type 3 yet land 700 and 1600 px past x 60, so reset tells them
        // apart by more than their type.
        assertEquals(60 + 700, dog.getX());
        Runner cow = runner("/obstacle_cow.png", 120, 108, 3);
        cow.reset(0);
        assertEquals(60 + 1600, cow.getX());
    }
}
