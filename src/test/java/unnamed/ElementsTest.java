/*
 * Tests the power-ups and level elements on fields that Playfield.field builds from row strings,
 * one string per 10 px row with one character per column. Each test builds its own field and steps
 * it with frames. The MIDlet reaches the main menu once, before any test runs.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Playfield.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Power-ups and the level elements, on a play field stepped frame by frame.
 */
public class ElementsTest {

    @BeforeClass
    public static void startTheMidlet() throws Exception {
        Phone.toMainMenu();
    }

    /**
     * Steps until the group's only power-up is gone, the paddle following it or running left;
     * gives the power-up's last height in px.
     */
    private static int fallOf(GameScreen screen, boolean follow) {
        MovingBody powerUp = screen.powerUps.items[0];
        int lastY = 0;
        for (int i = 0; i < 120 && screen.powerUps.count > 0; i++) {
            lastY = powerUp.y >> 16;
            // 327680 is 5 px, so the paddle moves only while its centre is more than 5 px from the
            // power-up.
            int key = !follow || powerUp.x < screen.paddle.x - 327680 ? Phone.LEFT
                    : powerUp.x > screen.paddle.x + 327680 ? Phone.RIGHT : 0;
            // Both keys are released every frame, so at most one direction is held.
            screen.onKeyReleased(Phone.LEFT);
            screen.onKeyReleased(Phone.RIGHT);
            if (key != 0) {
                screen.onKeyPressed(key);
            }
            frames(screen, 1);
        }
        assertEquals(0, screen.powerUps.count);
        return lastY;
    }

    @Test
    public void aPowerUpFromABrokenBlockIsCaughtOrFallsOut() throws Exception {
        // The 5 sits at column 7 of row 9, so the ball started at x 75 px, moving 3 px up, meets
        // it. Map byte 5 lets out a power-up when it breaks.
        GameScreen screen = field("1", "", "", "", "", "", "", "", "", ".......5");
        ball(screen, 75, 140, 0, -3);
        for (int i = 0; i < 20 && screen.powerUps.count == 0; i++) {
            frames(screen, 1);
        }
        assertEquals(1, screen.powerUps.count);
        // The ball goes back onto the paddle, so it no longer meets the falling power-up.
        screen.balls.resetAll();
        int x = screen.powerUps.items[0].x;
        frames(screen, 5);
        assertTrue(screen.powerUps.items[0].x > x);
        // A caught power-up vanishes above 155 px; with the paddle running left, it falls past
        // that height.
        assertTrue(fallOf(screen, true) < 155);

        screen.powerUps.spawnPowerUp(7, 9);
        assertTrue(fallOf(screen, false) > 155);
    }

    @Test
    public void eachPowerUpDoesWhatItsEntrySays() throws Exception {
        for (int kind = 0; kind < 11; kind++) {
            // The lone block in row 10 keeps blocksLeft above zero, so isFinished stays false.
            GameScreen screen = field("", "", "", "", "", "", "", "", "", "", "..1");
            // The power-up starts at (80, 140) px with 7 px half sizes and falls 1 px a frame onto
            // the paddle. Type 2 makes it a power-up of the given kind.
            screen.powerUps.obtain().configure(5242880, 9175040, 458752, 458752, 0, 65536, 0, 0, 2, kind);
            frames(screen, 6);
            assertEquals("kind " + kind, 0, screen.powerUps.count);
            Vehicle paddle = screen.paddle;
            FollowCamera ball = (FollowCamera) screen.balls.items[0];
            switch (kind) {
                case 0: assertEquals(2, paddle.sizeIndex); break;
                case 1: assertEquals(0, paddle.sizeIndex); break;
                case 2: assertTrue(paddle.sticky); break;
                case 3: assertEquals(4, screen.balls.count); break;
                // The start speed of 3 px moves 1 px up or down: 4 << 16 or 2 << 16.
                case 4: assertEquals(4 << 16, ball.speed); break;
                case 5: assertEquals(2 << 16, ball.speed); break;
                case 6: assertTrue(screen.waterDrops.count > 0); break;
                case 7: assertTrue(screen.fireballs.count > 0); break;
                case 8: assertTrue(paddle.hasCannons); break;
                case 9: assertEquals(1, screen.eyes.count); break;
                default: assertEquals(4, Phone.field(screen, "energy"));
            }
        }
    }

    @Test
    public void piecesGemsAndPotsScoreWhenCaughtAndFallWithTheirBlocks() throws Exception {
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "......P", "......1.1");
        screen.treasures.buildFromMap(Phone.map("", "", "", "", "", "", "", "", "", "......P"), new int[] {17}, new int[] {19});
        screen.powerUps.spawnPiece(8, 5, 0);
        // Type 1 pieces score 1000 when caught, so the total is 1000.
        frames(screen, 40);
        assertEquals(1000, score(screen));

        frames(screen, 5);
        assertEquals(2, screen.treasures.count);
        ball(screen, 85, 140, 0, -3);
        frames(screen, 12);
        screen.balls.resetAll();
        frames(screen, 30);
        assertEquals(1260, score(screen));

        ball(screen, 65, 140, 0, -3);
        frames(screen, 12);
        screen.balls.resetAll();
        frames(screen, 30);
        assertEquals(1770, score(screen));
    }

    @Test
    public void aCpuBatPatrolsAndTurnsTheBallAndPyrotechBurstsBreakBlocks() throws Exception {
        GameScreen screen = field("", "", "", ".......1", "", ".......9");
        screen.bats.initAll(new int[] {16}, new int[] {24}, new int[] {8}, new int[] {0});
        MovingBody bat = screen.bats.items[0];
        frames(screen, 40);
        // After 40 frames, the bat is moving left and lies between 40 and 108 px.
        assertTrue(bat.velX < 0 && bat.x < 108 << 16 && bat.x > 40 << 16);

        FollowCamera ball = ball(screen, bat.x >> 16, 140, 0, -3);
        frames(screen, 8);
        assertTrue(ball.velY > 0);

        // The ball rises into the 9 at column 7 of row 5. Breaking it spawns debris, which then
        // breaks the 1 two rows above.
        ball(screen, 75, 75, 0, -3);
        frames(screen, 6);
        assertEquals(0, screen.hero.grid[5][7]);
        assertTrue(screen.debris.count > 0);
        frames(screen, 10);
        assertEquals(0, screen.hero.grid[3][7]);
        // Map bytes 1 and 9 score 10 each, giving 20.
        assertEquals(20, score(screen));
    }

    @Test
    public void cannonsFirePairsThatBreakBlocksAndStopOnCpuBats() throws Exception {
        GameScreen screen = field("", "", "", "", "", "......1..1");
        screen.paddle.addCannons();
        screen.onKeyPressed(Phone.OK);
        frames(screen, 30);
        // The OR is zero only when both blocks, at columns 6 and 9, are cleared.
        assertEquals(0, screen.hero.grid[5][6] | screen.hero.grid[5][9]);
        screen.onKeyReleased(Phone.OK);

        screen.hero.setMap(Phone.map("", "", ".........1"));
        screen.bats.initAll(new int[] {19}, new int[] {10}, new int[] {2}, new int[] {0});
        screen.onKeyPressed(Phone.OK);
        frames(screen, 30);
        // The bat stands between the cannons and the block at column 9, so the block survives.
        assertNotEquals(0, screen.hero.grid[2][9]);
    }

    @Test
    public void fireballsAndWaterRainInShortBursts() throws Exception {
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "", "", "", "1111111111111111");
        screen.fireballs.startSpawning();
        frames(screen, 14);
        // Spawning stops within 14 frames, while the fireballs already fired fall on, break blocks
        // and score.
        assertFalse(screen.fireballs.spawning);
        assertTrue(screen.fireballs.count > 0);
        for (int i = 0; i < 60 && screen.fireballs.count > 0; i++) {
            frames(screen, 1);
        }
        assertTrue(score(screen) > 0);
        assertEquals(0, screen.fireballs.count);

        screen.hero.setMap(Phone.map("", "", "", "", "", "", "", "", "", "", "", "", "UUUUUUUUUUUUUUUU"));
        screen.waterDrops.start();
        frames(screen, 14);
        assertFalse(screen.waterDrops.active);
        assertTrue(screen.waterDrops.count > 0);
        frames(screen, 40);
        assertEquals(0, screen.waterDrops.count);
        // Hero.onHit ignores water drops, so the row stays filled after every drop has splashed.
        assertNotEquals(0, screen.hero.grid[12][0]);
    }

    @Test
    public void aGuardianEyeBouncesAndTakesThreeHits() throws Exception {
        GameScreen screen = field();
        // The eye leaves (80, 100) px moving 2 px up, so its y falls.
        screen.eyes.spawn();
        Hopper eye = (Hopper) screen.eyes.items[0];
        int y = eye.y;
        frames(screen, 5);
        assertTrue(eye.y < y);
        int[] scores = {25, 50, 200};
        for (int hit = 0; hit < 3; hit++) {
            // The ball starts 10 px below the eye and matches its velX, so it rises straight into
            // it.
            ball(screen, eye.x >> 16, (eye.y >> 16) + 10, 0, -3).velX = eye.velX;
            frames(screen, 6);
            // The running score reaches 25, 50 and then 200.
            assertEquals(scores[hit], score(screen));
        }
        frames(screen, 10);
        // The third hit destroys the eye, and removeDead drops it.
        assertEquals(0, screen.eyes.count);
    }
}
