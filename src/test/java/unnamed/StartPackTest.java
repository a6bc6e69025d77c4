/*
 * Walks the pack list: the selection wraps across the packs that can be chosen and reaches more of
 * them once a pack is marked completed. LEFT_SOFT opens the high-scores view (state 7) and
 * RIGHT_SOFT goes back. With a level saved for pack 0, PLAY offers to resume (state 4), and
 * RIGHT_SOFT there starts the level instead.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartPackTest {

    @Test
    public void packListSkipsLockedPacksAndPlayLoadsTheLevelOrOffersToResume() throws Exception {
        GameCanvas canvas = Phone.toMainMenu();
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == canvas.menuScreen, "the pack list");
        MenuScreen menu = canvas.menuScreen;
        assertEquals(0, menu.screenState);
        Phone.press(Phone.DOWN);
        assertEquals(1, menu.packIndex);
        // Two UP presses from pack 1 go to 0 and then wrap to 3, skipping the packs after it.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        assertEquals(3, menu.packIndex);

        // With pack 3 marked completed, DOWN from 3 goes to pack 7.
        canvas.settings.markCompleted(3);
        Phone.press(Phone.DOWN);
        assertEquals(7, menu.packIndex);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(7, menu.screenState);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, menu.screenState);

        canvas.settings.setSavedLevel(0, 0);
        Phone.press(Phone.OK);
        Phone.press(Phone.OK);
        assertEquals(4, menu.screenState);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> Phone.screen() == canvas.gameScreen, "the play screen");
        assertEquals(1, canvas.gameScreen.state);
    }
}
