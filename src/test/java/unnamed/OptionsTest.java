/*
 * Toggles music in OPTIONS three times and follows the track as it stops and then plays again.
 * Leaving the screen saves the last value, which the test reads back through a fresh SettingsStore
 * that loads what was saved.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void musicRowTogglesTheSettingAndBackSavesIt() throws Exception {
        GameCanvas canvas = Phone.toMainMenu();
        Phone.await(() -> canvas.music.getCurrentTrack() == 0, "the menu music");
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == canvas.menuScreen, "OPTIONS");

        Phone.press(Phone.OK);
        assertFalse(canvas.settings.isMusicOn());
        assertEquals(-1, canvas.music.getCurrentTrack());
        Phone.press(Phone.OK);
        assertTrue(canvas.settings.isMusicOn());
        Phone.await(() -> canvas.music.getCurrentTrack() == 0, "the menu music again");
        // A third OK leaves music off, which is the value the back key then saves.
        Phone.press(Phone.OK);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> Phone.screen() == canvas.mainMenuScreen, "the main menu");
        SettingsStore restarted = new SettingsStore("ON", "ON");
        restarted.load();
        assertFalse(restarted.isMusicOn());
    }
}
