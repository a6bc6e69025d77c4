/*
 * Plays levels through the real game loop with key presses, on the one play screen that every test
 * shares. Each test starts a fresh level with Phone.newGame and waits on the game's state: 1 while
 * the level waits to start, 2 in play, 3 when a level is done, 4 at game over and 5 in the pause
 * menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayLevelTest {

    /**
     * Taken once in BeforeClass; every test resets it by loading a new level instead of starting
     * the MIDlet again.
     */
    private static GameScreen game;

    @BeforeClass
    public static void startPlaying() throws Exception {
        game = Phone.toPlay();
    }

    private static void newLevel(int pack) throws Exception {
        Phone.newGame(pack);
        assertEquals(1, game.state);
    }

    /**
     * Replaces the level's blocks with one long stone above the paddle, starts play and fires.
     */
    private static void oneStoneThenFire() throws Exception {
        // Swaps the map between two frames so that the loop never updates a half-replaced map.
        Phone.between(() -> game.hero.setMap(Phone.map("", "", "", "", "", "", "", "", "", "", ".......3........")));
        // The first OK starts play and the second fires the ball off the paddle.
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
    }

    private static void loseTheBall() throws Exception {
        Phone.between(() -> {
            game.balls.releaseAll();
            MovingBody ball = game.balls.items[0];
            // Places the released ball at 10 px (655360 is 10 << 16), moving straight down at 3 px
            // a frame (196608 is 3 << 16), so it falls past the paddle.
            ball.x = ball.prevX = 655360;
            ball.velX = 0;
            ball.velY = 196608;
        });
    }

    @Test
    public void levelStartsWithItsPromptAndMusicAndAKeyStartsPlay() throws Exception {
        newLevel(1);
        Phone.await(() -> game.music.getCurrentTrack() == 1, "the prolog music");
        Phone.press('1');
        assertEquals(2, game.state);
    }

    @Test
    public void paddleMovesAndTheFiredBallBreaksBlocksAndScores() throws Exception {
        newLevel(1);
        Phone.press(Phone.RIGHT);
        assertEquals(2, game.state);
        int x = game.paddle.x;
        // Holds RIGHT for four frames, since press releases the key at once and might not move the
        // paddle far enough to see.
        game.gameCanvas.keyPressed(Phone.RIGHT);
        Phone.frames(4);
        game.gameCanvas.keyReleased(Phone.RIGHT);
        Phone.frames(2);
        assertTrue(game.paddle.x > x);
        FollowCamera ball = (FollowCamera) game.balls.items[0];
        // Until the ball is fired it follows the paddle through its target; firing clears the
        // target.
        assertNotNull(ball.target);
        Phone.press(Phone.OK);
        assertNull(ball.target);
        Phone.await(() -> Phone.field(game, "score") > 0, "a broken block");
    }

    @Test
    public void losingTheLastBallCostsEnergyUntilGameOver() throws Exception {
        newLevel(1);
        Phone.press(Phone.OK);
        loseTheBall();
        Phone.await(() -> Phone.field(game, "energy") == 4, "a lost life");
        Phone.await(() -> game.balls.count == 1 && ((FollowCamera) game.balls.items[0]).target != null, "a new ball");

        // Turns music on so that the game-over track can start. Energy goes from 4 to 1, so the
        // next lost ball ends the game with the 5000 points as a high score.
        Phone.between(() -> {
            game.saves.setMusicOn(true);
            game.addEnergy(-3);
            game.addScore(5000);
        });
        loseTheBall();
        Phone.await(() -> game.state == 4, "game over");
        assertEquals(5000, game.saves.getHighScore(0, 4));
        Phone.await(() -> game.music.getCurrentTrack() == 3, "the game-over music");
        Phone.await(() -> Phone.screen() == game.gameCanvas.mainMenuScreen, "the main menu");
    }

    @Test
    public void clearingTheBlocksLoadsTheNextLevelAndFinallyCompletesThePack() throws Exception {
        // Pack 2 ends after its second level: clearing the first level records 2 as the pack's
        // highest level and loads level 2, and clearing that level marks the pack completed.
        newLevel(2);
        oneStoneThenFire();
        Phone.await(() -> game.state == 3, "level completed");
        assertEquals(2, game.saves.getHighestLevel(1));
        Phone.await(() -> game.state == 1 && Phone.field(game, "level") == 2, "the next level");

        oneStoneThenFire();
        Phone.await(() -> game.state == 3, "the pack completed");
        assertTrue(game.saves.isCompleted(1));
        Phone.await(() -> Phone.screen() == game.gameCanvas.mainMenuScreen, "the main menu");
        Phone.press(Phone.OK);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(5, game.gameCanvas.menuScreen.packIndex);
    }

    @Test
    public void pauseMenuTogglesMusicContinuesAndSavesForAResume() throws Exception {
        newLevel(1);
        Phone.between(() -> {
            game.addScore(700);
            game.addEnergy(-2);
        });
        // The typed key code finishes the level and loads level 2 with the score and energy kept.
        Phone.type("#1379*#");
        Phone.await(() -> game.state == 1 && Phone.field(game, "level") == 2, "level 2");

        // RIGHT_SOFT opens the pause menu, where OK toggles music, DOWN then OK continues, and UP
        // then OK leaves to the main menu.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(5, game.state);
        boolean music = game.saves.isMusicOn();
        Phone.press(Phone.OK);
        assertEquals(!music, game.saves.isMusicOn());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        assertEquals(1, game.state);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == game.gameCanvas.mainMenuScreen, "the main menu");

        // Going back in through the first pack offers to resume (state 4), and LEFT_SOFT takes
        // that offer, restoring level 2, the 700 points and energy 5 - 2 = 3.
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertEquals(4, game.gameCanvas.menuScreen.screenState);
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(() -> Phone.screen() == game && game.state == 1, "the resumed game");
        assertEquals(2, Phone.field(game, "level"));
        assertEquals(700, Phone.field(game, "score"));
        assertEquals(3, Phone.field(game, "energy"));
    }

    @Test
    public void typedCodeCompletesTheLevel() throws Exception {
        newLevel(1);
        Phone.press(Phone.OK);
        Phone.type("#1379*#");
        // No wait is needed here, because every typed key already runs two frames.
        assertEquals(2, Phone.field(game, "level"));
    }
}
