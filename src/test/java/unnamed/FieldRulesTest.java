/*
 * Checks block, ball, cannon-shot and life rules on play screens that Playfield builds and that
 * each test steps frame by frame itself; the MIDlet runs only so that those screens have a canvas
 * to live on. Row strings pass through Phone.map, so the character at column c of row r becomes
 * grid[r][c], and the pixel positions and speeds given to ball are shifted left 16 bits before
 * they reach the body.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Playfield.*;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that playing a level rests on.
 */
public class FieldRulesTest {

    /**
     * Starts the MIDlet once for the whole class, because Playfield.field builds every screen on
     * Phone.canvas, which exists only after a start.
     */
    @BeforeClass
    public static void startTheMidlet() throws Exception {
        Phone.toMainMenu();
    }

    @Test
    public void blocksTakeTheirHitsAndGoWhole() throws Exception {
        // Row 10 holds a '2' stone at column 2, a '4' block at column 4 and a 'U' cell at column
        // 6.
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "", "..2.4.U");
        int[][] grid = screen.hero.grid;
        ball(screen, 25, 140, 0, -3);
        frames(screen, 12);
        // One hit leaves the '2' stone standing and a second clears it; the two hits together add
        // 20 to the score.
        assertNotEquals(0, grid[10][2]);
        ball(screen, 25, 140, 0, -3);
        frames(screen, 12);
        assertEquals(0, grid[10][2]);
        assertEquals(20, score(screen));

        // Three hits clear the '4' block, and all four cells of its 2 x 2 square empty together,
        // which brings the score from 20 to 70.
        for (int hit = 0; hit < 3; hit++) {
            ball(screen, 52, 140, 0, -3);
            frames(screen, 12);
        }
        assertEquals(0, grid[10][4] | grid[10][5] | grid[11][4] | grid[11][5]);
        assertEquals(70, score(screen));

        ball(screen, 65, 140, 0, -3);
        frames(screen, 12);
        // The 'U' cell is still there after a hit.
        assertNotEquals(0, grid[10][6]);
    }

    @Test
    public void aCannonShotTakesOneHitOffAStoneOrAGuardianEye() throws Exception {
        // Each pass starts the shots 5000 or 6000 fixed-point units further down, so they meet
        // their targets at a different sub-pixel phase while the result stays the same.
        for (int start = 0; start < 3; start++) {
            GameScreen screen = field("", "", "......2...4");
            screen.cannonShots.spawn(65 << 16, (60 << 16) + start * 5000);
            screen.cannonShots.spawn(110 << 16, (60 << 16) + start * 5000);
            frames(screen, 20);
            // Bits 16 to 18 of a cell hold the hits it has left: the '2' stone goes from 2 to 1,
            // and the '4' block, which the first test clears in three hits, goes from 3 to 2.
            assertEquals(1, screen.hero.grid[2][6] >> 16 & 7);
            assertEquals(2, screen.hero.grid[2][10] >> 16 & 7);

            screen = field();
            screen.eyes.spawn();
            MovingBody eye = screen.eyes.items[0];
            // The eye moves straight down at 2 px a frame toward a shot that starts 12 px below
            // it.
            eye.velX = 0;
            eye.velY = 2 << 16;
            screen.cannonShots.spawn(eye.x, eye.y + (12 << 16) + start * 6000);
            frames(screen, 6);
            assertEquals(25, score(screen));
        }
    }

    @Test
    public void aFaceBetweenTwoBlocksIsNotHit() throws Exception {
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "", "..11");
        MovingBody body = new MovingBody();
        // Moving right along the row's top edge into the second block's left face, which the first
        // block covers.
        body.place(26 << 16, 97 << 16, 163840, 163840, 10 << 16, 4 << 16);
        body.advance(65536);
        Contact[] hits = {new Contact(), new Contact(), new Contact()};
        // Gathers the contacts of the body's move against the block grid into hits and returns how
        // many it found.
        int count = Contact.collectBlocks(body, screen.hero.grid, 0x400000, hits, 0);
        boolean sideHit = false;
        for (int i = 0; i < count; i++) {
            // The side contact on the second block's left face must not count as free, because the
            // first block covers that face; top-edge contacts do count as free.
            if (hits[i].dirX != 0 && hits[i].cellX == 3) {
                sideHit = true;
                assertFalse(Hero.isTargetFree(hits[i]));
            }
            if (hits[i].dirY != 0) {
                assertTrue(Hero.isTargetFree(hits[i]));
            }
        }
        assertTrue(sideHit);
    }

    @Test
    public void aBallMeetingTwoBlocksAtOnceReflectsOnce() throws Exception {
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "", "..11");
        FollowCamera ball = ball(screen, 30, 140, 0, -3);
        frames(screen, 12);
        // Both blocks are met in the same frame, but the ball's upward speed of 3 px is reversed
        // only once, to +3; a second reflection would turn it back to -3.
        assertEquals(3 << 16, ball.velY);
        // The AND of the two cells comes out as zero, which is the case as soon as either cell is
        // empty.
        assertEquals(0, screen.hero.grid[10][2] & screen.hero.grid[10][3]);
    }

    @Test
    public void losingTheLastBallLosesALifeAndTheTrapUnderThePaddleToo() throws Exception {
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "", "..1");
        screen.balls.split();
        ball(screen, 10, 150, 0, 4);
        frames(screen, 8);
        // The split leaves three balls, and losing one of them does not cost any energy, which
        // stays at its starting value of 5.
        assertEquals(3, screen.balls.count);
        assertEquals(5, Phone.field(screen, "energy"));

        // Making every ball inactive loses the last ball, so energy falls to 4, and after 45
        // frames a single new ball is in play.
        screen.balls.setActive(false);
        frames(screen, 2);
        assertEquals(4, Phone.field(screen, "energy"));
        frames(screen, 45);
        assertEquals(1, screen.balls.count);

        // A 'T' cell in row 15 empties when the next life is lost, along with the energy that goes
        // down to 3.
        screen.hero.setMap(Phone.map("", "", "", "", "", "", "", "", "", "", "..1", "", "", "", "", ".......T"));
        frames(screen, 2);
        assertEquals(3, Phone.field(screen, "energy"));
        assertEquals(0, screen.hero.grid[15][7]);
    }

    @Test
    public void theLevelEndsWhenNoBreakableBlockIsLeft() throws Exception {
        // The 'U' cell and the 'T' cell are still on the map at the end, so only the lone '1'
        // block has to break for the level to finish.
        GameScreen screen = field("", "", "", "", "", "", "", "", "", "", ".......1.......U", "", "", "", "", "T");
        ball(screen, 75, 140, 0, -3);
        frames(screen, 12);
        assertTrue(screen.hero.isFinished());
        assertEquals(3, screen.state);
    }
}
