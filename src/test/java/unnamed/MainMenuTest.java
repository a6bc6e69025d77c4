/*
 * Walks the main menu: the selection wraps both ways across four entries, the second entry opens
 * OPTIONS, and RIGHT_SOFT comes back. The exit prompt ignores the arrow keys, answers NO with
 * RIGHT_SOFT and YES with LEFT_SOFT, and a YES ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

    @Test
    public void selectionWrapsOpensEntriesAndExitPromptEndsTheMidlet() throws Exception {
        GameCanvas canvas = Phone.toMainMenu();
        MainMenuScreen menu = canvas.mainMenuScreen;
        // UP from entry 0 wraps to 3, so there are four entries; DOWN wraps back to 0.
        Phone.press(Phone.UP);
        assertEquals(3, menu.selected);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selected);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.OK);
        Phone.await(() -> Phone.screen() == canvas.menuScreen, "OPTIONS");
        assertEquals(1, canvas.menuScreen.screenState);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.await(() -> Phone.screen() == menu, "the main menu again");

        // The exit prompt ignores the arrows; NO returns, YES ends the MIDlet.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        assertEquals(0, menu.selected);
        // The second RIGHT_SOFT answers NO, so the prompt is closed and the next DOWN moves the
        // selection again, to 1.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.DOWN);
        assertEquals(1, menu.selected);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.press(Phone.LEFT_SOFT);
        Phone.await(() -> MIDletBridge.getCurrentMIDlet() != Phone.midlet, "the MIDlet to end");
    }
}
