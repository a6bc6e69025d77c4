package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import boe.BOE;

/**
 * Runs the MIDlet in MicroEmulator headless, with an in-memory record store, and drives it
 * through GameCanvas's key handlers as a player's keys would.
 */
final class Phone {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static BOE midlet;

    static GameCanvas canvas;

    interface Condition {
        boolean holds() throws Exception;
    }

    static GameCanvas start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--propertiesjad", "boe.jad", "--appclassloader", "system", "boe.BOE"});
        midlet = (BOE) MIDletBridge.getCurrentMIDlet();
        await(() -> Display.getDisplay(midlet).getCurrent() != null, "the canvas");
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        return canvas;
    }

    /**
     * Starts the MIDlet and skips the splash with a key, to the main menu.
     */
    static GameCanvas toMainMenu() throws Exception {
        start();
        await(() -> screen() instanceof SplashScreen, "the splash");
        canvas.keyPressed(OK);
        await(() -> screen() == canvas.gameScreen, "the main menu");
        return canvas;
    }

    static GameState screen() throws Exception {
        Field field = GameCanvas.class.getDeclaredField("currentScreen");
        field.setAccessible(true);
        return (GameState) field.get(canvas);
    }

    static void press(int keyCode) throws Exception {
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frames(2);
    }

    static void frames(int count) throws Exception {
        Thread.sleep(45L * count);
    }

    static void await(Condition condition, String what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }
}
