package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a key code into a MIDP game action. The keypad digits 2, 4, 5, 6 and 8 act as UP, LEFT,
 * FIRE, RIGHT and DOWN, as the help text promises; other keys keep the canvas's own mapping.
 */
public final class KeyMapper {

    private KeyMapper() {
    }

    public static int getAction(Canvas canvas, int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM2:
                return Canvas.UP;
            case Canvas.KEY_NUM4:
                return Canvas.LEFT;
            case Canvas.KEY_NUM5:
                return Canvas.FIRE;
            case Canvas.KEY_NUM6:
                return Canvas.RIGHT;
            case Canvas.KEY_NUM8:
                return Canvas.DOWN;
        }
        try {
            return canvas.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            // A code the device does not know has no action.
            return 0;
        }
    }
}
