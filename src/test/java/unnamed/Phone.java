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

    /** The descriptor the MIDlet starts with. */
    static String jad = "boe.jad";

    static GameCanvas canvas;

    interface Condition {
        boolean holds() throws Exception;
    }

    static GameCanvas start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--propertiesjad", jad, "--appclassloader", "system", "boe.BOE"});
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
        await(() -> screen() != null && screen() == canvas.mainMenuScreen, "the main menu");
        return canvas;
    }

    /**
     * START, then PLAY on the first pack's high scores: the play screen, waiting to start.
     */
    static GameScreen toPlay() throws Exception {
        toMainMenu();
        press(OK);
        press(OK);
        press(OK);
        await(() -> screen() == canvas.gameScreen && canvas.gameScreen.state == 1, "the play screen");
        return canvas.gameScreen;
    }

    interface Step {
        void run() throws Exception;
    }

    /**
     * Runs a step between two frames of the game loop.
     */
    static void between(Step step) throws Exception {
        synchronized (canvas.gameScreen) {
            step.run();
        }
    }

    /**
     * A level map from rows of map bytes written as characters: '.' 0, '1'-'9', 'T' 10, 'U' 11,
     * 'P' 79; missing rows are empty.
     */
    static byte[] map(String... rows) {
        byte[] map = new byte[256];
        for (int row = 0; row < rows.length; row++) {
            for (int col = 0; col < 16; col++) {
                char c = col < rows[row].length() ? rows[row].charAt(col) : '.';
                map[row * 16 + col] = (byte) (c == '.' ? 0 : c == 'T' ? 10 : c == 'U' ? 11 : c == 'P' ? 79 : c - '0');
            }
        }
        return map;
    }

    /**
     * Starts a new game on a pack as the pack list's PLAY does: MenuScreen in its loading state
     * requests command 5.
     */
    static GameScreen newGame(int pack) throws Exception {
        MenuScreen menu = canvas.menuScreen;
        synchronized (canvas) {
            menu.packIndex = pack - 1;
            menu.resumeRequested = false;
            menu.returnToMainMenu = false;
            menu.screenState = 5;
            canvas.requestCommand(5);
        }
        Field pending = GameCanvas.class.getDeclaredField("commandPending");
        pending.setAccessible(true);
        await(() -> !pending.getBoolean(canvas), "command 5");
        return canvas.gameScreen;
    }

    static void type(String keys) throws Exception {
        for (int i = 0; i < keys.length(); i++) {
            press(keys.charAt(i));
        }
    }

    static int field(GameScreen screen, String name) throws Exception {
        Field field = GameScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(screen);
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
