package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        GameCanvas canvas = Phone.toMainMenu();
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == canvas.tileScreen, "ABOUT");
        assertEquals(3, canvas.tileScreen.screenState);
        assertTrue(canvas.tileScreen.aboutText.contains("V" + GameCanvas.APP_VERSION));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> Phone.screen() == canvas.gameScreen, "the main menu");
    }
}
