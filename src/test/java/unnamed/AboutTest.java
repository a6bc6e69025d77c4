/*
 * Starts the game from a copy of boe.jad with BOE-Music set to OFF, checks that only the MUSIC
 * setting follows it, then opens ABOUT from the main menu, checks that it shows the version, and
 * returns with the right soft key.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class AboutTest {

    @Test
    public void aboutShowsTheVersion() throws Exception {
        File jad = File.createTempFile("music-off", ".jad");
        jad.deleteOnExit();
        // If boe.jad lacks the exact text "BOE-Music: ON", the copy is unchanged and the
        // assertFalse below fails.
        Files.write(jad.toPath(), new String(Files.readAllBytes(Paths.get("boe.jad"))).replace("BOE-Music: ON", "BOE-Music: OFF").getBytes());
        Phone.jad = jad.getPath();
        GameCanvas canvas = Phone.toMainMenu();
        assertFalse("BOE-Music: OFF sets the MUSIC row", canvas.settings.isMusicOn());
        assertTrue(canvas.settings.isSoundOn());
        Phone.press(Phone.UP);
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == canvas.menuScreen, "ABOUT");
        assertEquals(3, canvas.menuScreen.screenState);
        // The text must hold "V" followed by GameCanvas.APP_VERSION.
        assertTrue(canvas.menuScreen.aboutText.contains("V" + GameCanvas.APP_VERSION));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> Phone.screen() == canvas.mainMenuScreen, "the main menu");
    }
}
