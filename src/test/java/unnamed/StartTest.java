/*
 * Starts the MIDlet without pressing a key and times the splash: the test renders its first stage
 * to check where the image sits, then checks that the menu music starts at about 3 s and the main
 * menu appears at about 6 s.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashStagesThenMainMenuWithMusic() throws Exception {
        GameCanvas canvas = Phone.start();
        Phone.await(() -> Phone.screen() instanceof SplashScreen, "the splash");
        // Timing starts when the splash first shows, so the bounds at the end are measured from
        // that moment.
        long shown = System.currentTimeMillis();
        // On a 240 x 320 screen the 176 x 204 image stands in the middle: from (32, 58) on.
        SplashScreen splash = (SplashScreen) Phone.screen();
        Image screen = Image.createImage(240, 320);
        // Sets the frame count to 0 under the splash's lock so that the first stage is drawn, then
        // restores it so that the running splash keeps its timing.
        synchronized (splash) {
            int frame = splash.frameCount;
            splash.frameCount = 0;
            splash.render(screen.getGraphics(), 240, 320);
            splash.frameCount = frame;
        }
        // The 176 x 204 image is centred: (240 - 176) / 2 = 32 and (320 - 204) / 2 = 58, so (32,
        // 58) shares the centre's colour while (31, 57), just outside the image, does not.
        assertEquals(pixel(screen, 120, 160), pixel(screen, 32, 58));
        assertNotEquals(pixel(screen, 120, 160), pixel(screen, 31, 57));
        Phone.await(() -> canvas.music.getCurrentTrack() == 0, "the menu music");
        long second = System.currentTimeMillis() - shown;
        Phone.await(() -> Phone.screen() == canvas.mainMenuScreen, "the main menu");
        long menu = System.currentTimeMillis() - shown;
        assertTrue("second stage after about 3 s: " + second, second >= 2800 && second < 4500);
        assertTrue("menu after about 6 s: " + menu, menu >= 5800 && menu < 8000);
        assertNotNull(canvas.tilesImage);
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }
}
