/*
 * Opens HELP as the third main-menu entry and checks its text, then checks how the font wraps a
 * word that is too long for its width. It also opens the power-up list, which wraps its selection
 * at both ends and keeps drawing frames, and finally goes back to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class HelpTest {

    /**
     * Reads MenuScreen's private selection field by reflection, since the list's picker has no
     * public accessor.
     */
    private static int picked(MenuScreen menu) throws Exception {
        Field field = MenuScreen.class.getDeclaredField("pickerValue");
        field.setAccessible(true);
        return field.getInt(menu);
    }

    @Test
    public void helpLeadsToThePowerUpListWhichScrollsAllEntries() throws Exception {
        GameCanvas canvas = Phone.toMainMenu();
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == canvas.menuScreen, "HELP");
        MenuScreen menu = canvas.menuScreen;
        assertEquals(2, menu.screenState);
        assertTrue(menu.helpText.startsWith("SMASH ALL STONES"));
        // A word wider than the width is split: every line fits and no character is lost.
        BitmapFont font = canvas.font;
        // Holds the canvas lock while switching the shared font and measuring with it.
        synchronized (canvas) {
            font.setFont(1);
            String wrapped = font.wrapText("TREASURES", 30);
            for (String line : wrapped.split("\n")) {
                assertTrue(line, font.textWidth(line) <= 30);
            }
            assertEquals("TREASURES", wrapped.replace("\n", ""));
        }

        Phone.press(Phone.LEFT_SOFT);
        assertEquals(6, menu.screenState);
        // UP on the first entry wraps to the last one, 18, so the list has 19 entries; 19 presses
        // of DOWN bring the selection back to 18, and one more press wraps it to 0.
        Phone.press(Phone.UP);
        assertEquals(18, picked(menu));
        for (int i = 0; i < 19; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(18, picked(menu));
        Phone.press(Phone.DOWN);
        assertEquals(0, picked(menu));
        // The list still draws: the loop goes on after every scroll.
        int frames = menu.frameCount;
        Phone.frames(3);
        assertTrue(menu.frameCount > frames);

        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(2, menu.screenState);
        Phone.press(Phone.OK);
        assertEquals(6, menu.screenState);
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(() -> Phone.screen() == canvas.mainMenuScreen, "the main menu");
    }
}
