package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashStagesThenMainMenuWithMusic() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.await(() -> Phone.screen() instanceof SplashScreen, "the splash");
        long shown = System.currentTimeMillis();
        Phone.await(() -> canvas.music.getCurrentTrack() == 0, "the menu music");
        long second = System.currentTimeMillis() - shown;
        Phone.await(() -> Phone.screen() == canvas.gameScreen, "the main menu");
        long menu = System.currentTimeMillis() - shown;
        assertTrue("second stage after about 3 s: " + second, second >= 2800 && second < 4500);
        assertTrue("menu after about 6 s: " + menu, menu >= 5800 && menu < 8000);
        assertNotNull(canvas.tilesImage);
    }
}
