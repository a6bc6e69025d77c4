/*
 * Base for the screens GameCanvas drives: update and render run once per frame, the other hooks do
 * nothing by default, and the canvas increments frameCount after each painted frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameState implements GameConstants {

    public int frameCount;

    public GameCanvas gameCanvas;

    public abstract void update();

    public abstract void render(Graphics graphics, int width, int height);

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    public void onKeyRepeated(int keyCode) {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
