/*
 * Runs the game on its own thread, which starts on the first resume. Each pass hands queued key
 * events to the current GameState, updates it and starts any requested music. It then repaints and
 * waits until paint has drawn the frame, counts the frame and applies any pending screen command.
 * Key callbacks only fill a ten-slot ring buffer, and screens change only through requestCommand
 * and processCommand, between frames. hideNotify and showNotify drive pause and resume.
 */
package unnamed;

import boe.BOE;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;

public final class GameCanvas extends Canvas implements GameConstants, Runnable {

    public static final String APP_VERSION = "1.0.0";

    public String title;

    public MusicPlayer music;

    public SettingsStore settings;

    public BitmapFont font;

    public Renderer tilesImage;

    public SplashScreen splashScreen;

    public MainMenuScreen mainMenuScreen;

    public MenuScreen menuScreen;

    public GameScreen gameScreen;

    /**
     * Starts true so that the first resume, reached through showNotify, creates the thread.
     */
    private volatile boolean paused = true;

    private GameState currentScreen;

    /**
     * The loop thread sets it and paint clears it, so paint draws each updated frame once.
     */
    private volatile boolean frameReady = false;

    private volatile boolean running;

    private int width;

    private int height;

    private boolean needsClear = true;

    /**
     * keyCodes and keyActions form a ten-slot ring. queueHead is the next slot to write and
     * queueCount the number of unread events, which can exceed ten until dispatchKeys caps it.
     */
    private int[] keyCodes = new int[10];

    private int[] keyActions = new int[10];

    private int queueHead;

    private int queueCount;

    private boolean started;

    private long lastFrameTime;

    private boolean commandPending;

    private int pendingCommand;

    public BOE app;

    public GameCanvas(BOE app, String title) {
        this.title = title;
        this.app = app;
        settings = app.settings;
        music = app.music;
        font = app.font;
        setFullScreenMode(true);
    }

    private void startThread() {
        if (!started) {
            started = true;
            width = getWidth();
            height = getHeight();
            if (height == 144) {
                height = 208;
            }
            // Command 1 is queued before the thread starts, so the loop's first pass, with no
            // screen yet, builds the splash screen.
            requestCommand(1);
            new Thread(this).start();
        }
    }


    public void run() {
        running = true;
        lastFrameTime = System.currentTimeMillis();
        while (running) {
            if (!paused) {
                if (currentScreen != null) {
                    dispatchKeys();
                    currentScreen.update();
                    music.playRequested();
                    frameReady = true;
                    repaint();
                    serviceRepaints();
                    waitForFrame();
                    // Wait until paint() has drawn the frame
                    while (frameReady) {
                    }

                    currentScreen.frameCount++;
                }
                // Commands run after the frame, so a screen switch never happens mid-update or
                // mid-paint.
                processCommand();
            }
        }
    }

    public void paint(Graphics graphics) {
        // A repaint that arrives without a new frame draws nothing.
        if (frameReady) {
            paintFrame(graphics);
            frameReady = false;
        }
    }

    private synchronized void paintFrame(Graphics graphics) {
        if (needsClear) {
            // Only screens larger than 176×204 get a black fill, and only before the first frame.
            if (176 < width || 204 < height) {
                graphics.setColor(0);
                graphics.fillRect(0, 0, width, height);
            }
            needsClear = false;
        }
        currentScreen.render(graphics, width, height);
    }

    private void waitForFrame() {
        // Targets 40 ms per frame: 15 ms already spent sleeps 25 ms, while 50 ms spent only
        // yields. The time is read again afterwards, so the next budget starts after the wait.
        int delta = 40 - (int) (System.currentTimeMillis() - lastFrameTime);
        if (delta > 0) {
            try {
                Thread.sleep(delta);
            } catch (Exception e) {
            }
        } else {
            Thread.yield();
        }
        lastFrameTime = System.currentTimeMillis();
    }

    public void stop() {
        running = false;
        music.stopAndClose();
    }

    public synchronized void resume() {
        if (paused) {
            startThread();
            if (currentScreen != null) {
                currentScreen.onResume();
            }
            paused = false;
        }
    }

    public synchronized void pause() {
        if (!paused) {
            paused = true;
            // Passing true closes the player rather than just stopping it.
            music.stopTrack(true);
            if (currentScreen != null) {
                currentScreen.onPause();
            }
        }
    }

    /**
     * There is one slot, so a second request made before processCommand runs replaces the first.
     */
    public synchronized void requestCommand(int command) {
        pendingCommand = command;
        commandPending = true;
    }

    public synchronized void processCommand() {
        if (commandPending) {
            switch (pendingCommand) {
                case 1:
                    splashScreen = new SplashScreen(this);
                    switchScreen(splashScreen);
                    break;
                case 2:
                    app.exitApp();
                    break;
                case 3:
                    splashScreen.releaseImage();
                    splashScreen = null;
                    // Clearing currentScreen as well drops every reference to the splash screen
                    // before the collection and the main menu build.
                    currentScreen = null;
                    System.gc();
                    mainMenuScreen = new MainMenuScreen(this);
                    mainMenuScreen.onEnter();
                    switchScreen(mainMenuScreen);
                    break;
                case 4:
                    if (menuScreen == null) {
                        menuScreen = new MenuScreen(this);
                    }
                    // The menu is built once and reused, entered each time with the main menu's
                    // current selection.
                    menuScreen.enterState(mainMenuScreen.selected);
                    switchScreen(menuScreen);
                    break;
                case 5:
                    // A return to the main menu takes precedence. Otherwise
                    // only screenState 5 starts a level, with packIndex passed one-based.
                    if (menuScreen.returnToMainMenu) {
                        mainMenuScreen.onEnter();
                        switchScreen(mainMenuScreen);
                        break;
                    }
                    switch (menuScreen.screenState) {
                        case 5:
                            if (gameScreen == null) {
                                gameScreen = new GameScreen(this);
                            }
                            gameScreen.enterLevel(menuScreen.packIndex + 1, menuScreen.resumeRequested);
                            switchScreen(gameScreen);
                            break;
                    }
                    break;
                case 6:
                case 7:
                    mainMenuScreen.onEnter();
                    switchScreen(mainMenuScreen);
                    break;
            }
            commandPending = false;
        }
    }


    private void switchScreen(GameState screen) {
        // Events queued for the old screen are dropped instead of being delivered to the new one.
        clearKeyQueue();
        currentScreen = screen;
    }

    private synchronized void clearKeyQueue() {
        queueCount = 0;
        queueHead = 0;
    }

    private synchronized void enqueueKey(int keyCode, int action) {
        // Key code -8 reaches screens as -7.
        if (keyCode == -8) {
            keyCode = -7;
        }
        keyCodes[queueHead] = keyCode;
        keyActions[queueHead] = action;
        // When more than ten events arrive between frames, writes wrap around and overwrite the
        // oldest.
        queueHead = (queueHead + 1) % 10;
        queueCount++;
    }

    private synchronized void dispatchKeys() {
        // Capping at ten keeps only the newest ten events after an overflow.
        if (queueCount > 10) {
            queueCount = 10;
        }
        while (queueCount > 0) {
            // Oldest unread slot: with head 3 and 2 unread, slot 1 is read, then slot 2.
            int i = (10 + queueHead - queueCount) % 10;
            int keyCode = keyCodes[i];
            int action = keyActions[i];
            queueCount--;
            // Action 0 is a press, 1 a release and 2 a repeat, as the key callbacks below set
            // them.
            switch (action) {
                case 0:
                    currentScreen.onKeyPressed(keyCode);
                    break;
                case 1:
                    currentScreen.onKeyReleased(keyCode);
                    break;
                case 2:
                    currentScreen.onKeyRepeated(keyCode);
                    break;
            }
        }
    }

    public void keyPressed(int keyCode) {
        enqueueKey(keyCode, 0);
    }

    public void keyReleased(int keyCode) {
        enqueueKey(keyCode, 1);
    }

    public void keyRepeated(int keyCode) {
        enqueueKey(keyCode, 2);
    }

    public void loadImages(int index) {
        // Only index 0 loads anything. An exception skips the remaining images in the block, but
        // the fonts still load.
        if (index == 0) {
            try {
                tilesImage = new Renderer("/tiles.png");
                transparentImage2 = new Renderer("/transparent_2.png");
                opaqueImage1 = new Renderer("/opaque_1.png");
                opaqueImage2 = new Renderer("/opaque_2.png");
                transparentImage1 = new Renderer("/transparent_1.png");
            } catch (Exception e) {
            }

            font.loadFont(1);
            font.loadFont(0);
        }
    }

    public void hideNotify() {
        // Marks SoundManager muted unless it already is, then pauses the game.
        if (!SoundManager.muted) {
            SoundManager.muted = true;
            try {
                SoundManager.startAll();
            } catch (MediaException e) {
                System.err.println("MediaException on resuming sound in showNotify.");
            }
        }
        pause();
    }

    public void showNotify() {
        try {
            SoundManager.startTimer();
        } catch (MediaException e) {
        }
        resume();
    }

    public Renderer transparentImage1;

    public Renderer transparentImage2;

    public Renderer opaqueImage1;

    public Renderer opaqueImage2;

    public void drawTextBox(Graphics g, int x, int y, int w, int align, int type, String text) {
        Renderer imgSrc = transparentImage1;
        Renderer imgBg = opaqueImage2;
        // Align 1 centres the box on x and align 2 ends it at x; any other value makes x the left
        // edge.
        int drawX = x - (align == 1 ? w / 2 : align == 2 ? w : 0);
        int sideW = TEXT_LEFT_WIDTHS[type];
        int bodyH = TEXT_HEIGHTS[type];
        int srcSide = TEXT_X[type];
        // Worked case, type 0, x 88, w 100, centred: drawX is 38 and the 13 px caps go at 38 and
        // 125. The 74 px middle is four 16 px tiles from 51 plus a 10 px remainder at 115. The
        // strip sits at y + 1 and is 17 px tall, and the text is centred at 88 on baseline y + 13.
        imgSrc.drawRegion(g, srcSide, 0, drawX, y, sideW, bodyH);
        imgSrc.drawRegion(g, srcSide + sideW, 0, drawX + w - sideW, y, sideW, bodyH);
        int midY = y + TEXT_OFFSETS[type];
        int midH = bodyH - 2 * TEXT_OFFSETS[type];
        int midW = w - 2 * sideW;
        int tiles = midW / 16;
        int tileRem = midW % 16;
        int srcMid = TEXT_Y[type];
        for (int i = 0; i < tiles; i++) {
            imgBg.drawRegion(g, 0, srcMid, drawX + sideW + i * 16, midY, 16, midH);
        }
        if (tileRem > 0) {
            imgBg.drawRegion(g, 0, srcMid, drawX + sideW + tiles * 16, midY, tileRem, midH);
        }
        font.setFont(TEXT_FONTS[type]);
        font.setColor(TEXT_COLORS[type]);
        font.drawText(g, text, drawX + w / 2, y + TEXT_BASELINES[type], 1);
    }
}
