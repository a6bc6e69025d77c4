package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The MenuScreen is a GameState responsible for allowing the user
// to view the main menu and select a level pack or level to play.
public class MenuScreen extends GameState {
    /**
     * State ids. They are also indices into UiText.MENU_TITLES for the header. ABOUT_STATE
     * shows aboutText and HELP_STATE shows helpText.
     */
    static final int PACK_STATE = 0;
    static final int OPTIONS_STATE = 1;
    static final int HELP_STATE = 2;
    static final int ABOUT_STATE = 3;
    static final int PROMPT_STATE = 4;
    static final int LOADING_STATE = 5;
    static final int POWERUPS_STATE = 6;
    static final int HIGHSCORE_STATE = 7;

    public int screenState;
    /**
     * leftKeyShown shows and enables the left soft key, labelled BUTTON_LABELS[leftKeyLabel].
     * rightKeyShown does the same for the right soft key, labelled BUTTON_LABELS[rightKeyLabel].
     */
    public boolean leftKeyShown;
    public boolean rightKeyShown;
    public int leftKeyLabel;

    public int rightKeyLabel;
    public boolean exitRequested;
    /**
     * Set together with exitRequested when leaving; exitRequested makes update() request command
     * 5.
     */
    public boolean returnToMainMenu;
    public boolean resumeRequested;
    public Renderer tileSheet;
    public Renderer logoSprite;
    public Renderer spriteSheet;
    public Renderer frameSprite;
    public String aboutText;
    public String helpText;
    public String resumePrompt;
    public String[] descriptions;

    /**
     * entryIndex cycles 0..7 in the pack list; packIndex is the pack shown as selected, 0..7.
     */
    public int entryIndex;
    public int packIndex;

    private int optionIndex;
    private int pickerColumn;
    /**
     * Index of the selected entry into the tile tables and descriptions.
     */
    private int pickerValue;
    private int pickerOffset;
    private int pickerBase;

    public boolean busy = false;

    /**
     * Static, so shared by all MenuScreen instances.
     */
    private static int optionCount;

    public MenuScreen(GameCanvas main) {
        gameCanvas = main;

        aboutText = "BRICKS OF EGYPT V" + GameCanvas.APP_VERSION + "\n\nDEVELOPED BY SAMPLE STUDIO SUPPORT EMAIL: HELP@STUDIO.EXAMPLE";

        // Must run after aboutText is built, since it replaces aboutText with its wrapped form.
        loadStrings();
        tileSheet = gameCanvas.tilesImage;
        logoSprite = gameCanvas.transparentImage1;
        spriteSheet = gameCanvas.transparentImage2;
        frameSprite = gameCanvas.opaqueImage1;
    }
    /**
     * Each text is wrapped with the font it is later drawn with, because widths depend on the
     * current font: font 1 for help, about and prompt, font 0 for the descriptions.
     */
    public void loadStrings() {
      BitmapFont font = gameCanvas.font;

      // Load the help text
      font.setFont(1);
      helpText = font.wrapText(
          "SMASH ALL STONES AND BLOCKS.\nPICK UP TREASURES THAT FALL DOWN AND KEEP THE BALL IN PLAY.\nPLAY THE DIFFERENT LEVEL - PACKS TO UNLOCK NEW LEVELS.\n\n TO PLAY: USE LEFT/RIGHT OR 4/6 TO MOVE AND OK/5 FOR ACTION.",
          166);

      // Load the about text
      aboutText = font.wrapText(aboutText, 156);

      // Load the resume prompt text
      resumePrompt = font.wrapText("DO YOU WANT TO RESUME YOUR PREVIOUS GAME?", 146);

      // Load the descriptions
      font.setFont(0);
      // Holds the wrapped powerup descriptions, looked up by pickerValue in drawPicker.
      descriptions = new String[UiText.POWERUP_DESCRIPTIONS.length];
      for (int i = 0; i < descriptions.length; i++) {
        descriptions[i] = font.wrapText(UiText.POWERUP_DESCRIPTIONS[i], 156);
      }
    }

    /**
     * All flags are cleared before the state's enter method runs, so each enter method sets only
     * what its state shows. enterLoading relies on this order, since it sets exitRequested after
     * the reset.
     */
    public void enterState(int newState) {
        // update the state
        screenState = newState;
        frameCount = 0;

        // reset the soft keys and request flags
        rightKeyShown = false;
        leftKeyShown = false;
        returnToMainMenu = false;
        exitRequested = false;

        switch(newState) {
            case PACK_STATE:
                enterPackList();
                break;
            case OPTIONS_STATE:
                enterOptions();
                break;
            case HELP_STATE:
                enterHelp();
                break;
            case ABOUT_STATE:
                enterAbout();
                break;
            case PROMPT_STATE:
                enterResumePrompt();
                break;
            case LOADING_STATE:
                enterLoading();
                break;
            case POWERUPS_STATE:
                enterPicker();
                break;
            case HIGHSCORE_STATE:
                enterHighScores();
                break;
        }
    }

    /**
     * exitRequested is not cleared here, so the command is requested on every update until the
     * state changes.
     */
    public synchronized void update() {
        if (exitRequested) {
            // request the state change from the main canvas
            gameCanvas.requestCommand(5);
        }
    }

    /**
     * Draws into a fixed 176 x 204 area. The header shows the selected pack's name in the high
     * score, prompt and loading states, and the state's menu title otherwise.
     */
    public synchronized void render(Graphics g, int viewWidth, int viewHeight) {
        // clear the canvas
        g.setColor(0);
        g.fillRect(0, 0, 176, 204);

        // render the background tiles
        g.translate(0, 14);
        // Background tiles are drawn 14 pixels lower; the translation is reverted right after.
        drawBackground(g);
        g.translate(0, -14);

        // render the frame
        frameSprite.drawRegion(g, 0, 231, 0, 0, 176, 28);

        // render the header
        gameCanvas.drawTextBox(g, 88, 4, 144, 1, 6, (screenState == HIGHSCORE_STATE || screenState == PROMPT_STATE || screenState == LOADING_STATE) ? UiText.PACK_NAMES[packIndex] : UiText.MENU_TITLES[screenState]);

        // render the soft key labels
        g.translate(0, 5);
        // The translate above moves the soft key labels and everything drawn after them 5 pixels
        // down; it is not undone in this method.
        if (leftKeyShown) {
            gameCanvas.drawTextBox(g, 0, 184 + 10, 56, 0, 10, UiText.BUTTON_LABELS[leftKeyLabel]);
        }

        if (rightKeyShown) {
            gameCanvas.drawTextBox(g, 176, 184 + 10, 56, 2, 10, UiText.BUTTON_LABELS[rightKeyLabel]);
        }

        // render the state dependent screen
        switch (screenState) {
            case PACK_STATE:
                // draw the pack list
                drawPacks(g);
                break;

            case OPTIONS_STATE:
                drawOptions(g);
                break;

            case HELP_STATE:
                drawHelpText(g);
                break;

            case ABOUT_STATE:
                drawAbout(g);
                break;

            case PROMPT_STATE:
                drawResumePrompt(g);
                break;

            case LOADING_STATE:
                drawLoading(g);
                break;

            case POWERUPS_STATE:
                drawPicker(g);
                break;

            case HIGHSCORE_STATE:
                drawHighScores(g);
                break;
        }
    }

    // State Implementation

    private void enterPackList() {
        // Selection restarts at the first pack.
        leftKeyLabel = 1;
        leftKeyShown = true;

        rightKeyLabel = 0;
        rightKeyShown = true;

        packIndex = 0;
        entryIndex = 0;
    }

    /**
     * entryIndex runs 0..7 with wrap, and +8 keeps the remainder non-negative for delta -1. Even
     * entries select pack entryIndex / 2. Odd entries select pack entryIndex / 2 + 4 and are
     * reachable only once pack entryIndex / 2 is completed; e.g. entryIndex 3 selects pack 5 if
     * pack 1 is completed. Recursion skips locked entries and ends because even entries are never
     * locked.
     */
    private synchronized void movePack(int delta) {
        // update the world index with a wrap
        entryIndex = (entryIndex + 8 + delta) % 8;
        packIndex = entryIndex / 2;

        // seek to the next pack
        if ((entryIndex & 1) != 0) {
            // check if the level pack is unlocked
            if (!gameCanvas.settings.isCompleted(packIndex)) {
                movePack(delta);
                return;
            }
            packIndex += 4;
        }
    }

    private synchronized void confirmSelect() {
        // show the high scores of the selected pack
        enterState(HIGHSCORE_STATE);
    }

    private void drawPacks(Graphics g) {
        for (int i = 0; i < 4; i++) {
            // check if the level is unlocked
            boolean completeA = gameCanvas.settings.isCompleted(i);
            boolean completeB = gameCanvas.settings.isCompleted(i + 4);

            // draw the pack labels
            gameCanvas.drawTextBox(g, 32, 32 + (i * 37), 110, 0, packIndex == i ? 7 : 8, UiText.PACK_NAMES[i]);
            gameCanvas.drawTextBox(g, 45, 32 + (i * 37) + 17, 110, 0, packIndex == i + 4 ? 7 : completeA ? 8 : 9, UiText.PACK_NAMES[i + 4]);

            // draw the pack icon and the check boxes
            logoSprite.drawRegion(g, 128 + (completeA ? 12 : 0), 40, 33, 46 + i * 37, 12, 17);
            logoSprite.drawRegion(g, 135 + (completeA ? 0 : 10), 57, 16, 34 + i * 37, 10, 10);
            logoSprite.drawRegion(g, 135 + (completeB ? 0 : 10), 57, 16, 34 + i * 37 + 17, 10, 10);
        }
    }

    private void enterOptions() {
        rightKeyLabel = 0;
        rightKeyShown = true;

        optionIndex = 0;
        // The SOUND row is offered only when there are sound-effect tracks.
        optionCount = gameCanvas.music.hasSoundEffects() ? 2 : 1;
    }

    private synchronized void moveOption(int delta) {
        // Wraps within 0..optionCount - 1; adding optionCount keeps the remainder non-negative.
        optionIndex = (optionIndex + optionCount + delta) % optionCount;
    }

    private void drawOptions(Graphics g) {
        // draw the settings logo
        logoSprite.drawRegion(g, 0, 20, 36, 68, 104, 71);

        // draw the setting labels
        for (int i = 0; i < optionCount; i++) {
            gameCanvas.drawTextBox(g, 56, 82 + i * 26, 35, 0, optionIndex == i ? 12 : 11, UiText.SOUND_LABELS[i]);
            logoSprite.drawRegion(g, 104, 40, 96, 81 + i * 26, 24, 23);
        }

        // draw the checkbox state indicators
        if (gameCanvas.settings.isMusicOn()) {
            // Check marks at y 83 and 109 line up with rows 0 and 1 (81 + i * 26, plus 2).
            logoSprite.drawRegion(g, 117, 63, 99, 83, 18, 14);
        }

        if (gameCanvas.music.hasSoundEffects() && gameCanvas.settings.isSoundOn()) {
            logoSprite.drawRegion(g, 117, 63, 99, 109, 18, 14);
        }
    }

    /**
     * While busy is set, a further call returns without effect. optionIndex 0 is the MUSIC row, so
     * music is true for it and false for the SOUND row.
     */
    private synchronized void toggleOption() {
        if (!busy) {
            busy = true;

            boolean music = optionIndex == 0;

            // toggle the selected setting
            gameCanvas.music.toggleSound(music);
            // start playing the background music if the MUSIC row was toggled and music is on
            if (music && gameCanvas.settings.isMusicOn()) {
                gameCanvas.music.requestTrack(0, true);
            }

            busy = false;
        }
    }

    private void enterPicker() {
        rightKeyLabel = 0;
        rightKeyShown = true;

        leftKeyLabel = 5;
        leftKeyShown = true;

        pickerValue = 0;
        pickerColumn = 0;
        pickerBase = 0;
        pickerOffset = 0;
    }

    /**
     * The bar stays in columns 0..4. Moving past either edge keeps it at the edge and scrolls the
     * list by one through pickerOffset.
     */
    private synchronized void movePicker(int delta) {
        pickerColumn += delta;

        // check if the picker should be scrolled
        if (delta < 0 && pickerColumn == -1) {
            // move the picker back to the 0th column
            pickerColumn = 0;
            --pickerOffset;
        } else if (delta > 0 && pickerColumn == 5) {
            // move the picker back to the 4th column
            pickerColumn = 4;
            ++pickerOffset;
        }

        // update the picker state and value
        pickerBase = GameConstants.SPRITE_COUNT + (pickerOffset % GameConstants.SPRITE_COUNT);
        pickerValue = (pickerBase + pickerColumn) % GameConstants.SPRITE_COUNT;
    }

    private void drawPicker(Graphics g) {
        // fetch the bitmap font
        BitmapFont font = gameCanvas.font;

        font.setFont(0);
        font.setLineGap(2);
        font.setColor(0);

        // Five rows 18 pixels apart; each tile is centred in a 30 x 16 cell.
        for (int i = 0; i < 5; i++) {
            // compute the position of the tile icon
            int index = (pickerBase + i) % GameConstants.SPRITE_COUNT;

            // draw the block sprite
            spriteSheet.drawRegion(g, GameConstants.SPRITE_X[index],
                GameConstants.SPRITE_Y[index],
                36 + (30 - GameConstants.SPRITE_WIDTHS[index]) / 2,
                68 + (16 - GameConstants.SPRITE_HEIGHTS[index]) / 2 + i * 18,
                GameConstants.SPRITE_WIDTHS[index],
                GameConstants.SPRITE_HEIGHTS[index]);

            // draw the name of the powerup
            font.drawText(g, UiText.POWERUP_NAMES[index], 66, 79 + i * 18, 0);
        }

        // draw the selection bar
        int markerPosition = 65 + pickerColumn * 18;

        // The bar is built from a left cap at 33, five 16-pixel middles from 41 to 121, a 14-pixel
        // piece up to 135, and the right cap at 135. markerPosition 65 + column * 18 follows the
        // row spacing.
        logoSprite.drawRegion(g, 104, 18, 33, markerPosition, 8, 22);
        logoSprite.drawRegion(g, 112, 18, 135, markerPosition, 8, 22);

        for (int i = 0; i < 5; i++) {
            logoSprite.drawRegion(g, 120, 18, 41 + i * 16, markerPosition, 16, 22);
        }

        logoSprite.drawRegion(g, 120, 18, 121, markerPosition, 14, 22);

        // display the description of the selected entry
        font.drawText(g, descriptions[pickerValue], 88, 37, 1);
        logoSprite.drawRegion(g, 104, 63, 81, 56, 13, 7);
        logoSprite.drawRegion(g, 104, 70, 81, 161, 13, 7);
    }

    public void enterHelp() {
        leftKeyLabel = 4;
        leftKeyShown = true;

        rightKeyLabel = 0;
        rightKeyShown = true;
    }

    public void returnToPicker() {
        // open the picker screen
        enterState(POWERUPS_STATE);
    }

    public void drawHelpText(Graphics g) {
        // fetch the bitmap font
        BitmapFont font = gameCanvas.font;

        // display the help text
        font.setFont(1);
        font.setLineGap(6);
        font.setColor(1);
        font.drawText(g, helpText, 88, 38, 1);
    }

    public void enterAbout() {
        leftKeyShown = false;
        rightKeyLabel = 0;
        rightKeyShown = true;
    }

    public void drawAbout(Graphics g) {
        // fetch the bitmap font
        BitmapFont font = gameCanvas.font;

        // display the about text
        font.setFont(1);
        font.setLineGap(6);
        font.setColor(1);
        font.drawText(g, aboutText, 88, 70, 1);
    }

    private void enterHighScores() {
        rightKeyLabel = 0;
        rightKeyShown = true;

        leftKeyLabel = 1;
        leftKeyShown = true;
        // Cleared so it is true only after the resume prompt's left soft key.
        resumeRequested = false;
    }

    /**
     * SettingsStore keeps -1 as the saved level when none exists, so a saved game goes through the
     * resume prompt first.
     */
    private synchronized void selectLevel() {
        // check if there is a saved level for this pack
        if (gameCanvas.settings.getSavedLevel(packIndex) != -1) {
            // enter the resume prompt state
            enterState(PROMPT_STATE);
        } else {
            // load the requested level
            enterState(LOADING_STATE);
        }
    }

    private void drawHighScores(Graphics g) {
        // get the bitmap font
        BitmapFont font = gameCanvas.font;

        // draw the highest level text
        font.setFont(0);
        font.setColor(0);
        font.drawText(g, "HIGHEST LEVEL: " + gameCanvas.settings.getHighestLevel(packIndex), 88, 46, 1);

        // draw the high score text
        gameCanvas.drawTextBox(g, 88, 60, 86, 1, 13, "HIGH SCORES");

        // display the high scores
        font.setFont(0);
        font.setColor(0);
        // Five entries, the same count SettingsStore keeps per pack.
        for (int i = 0; i < 5; i++) {
            font.drawText(g, String.valueOf(gameCanvas.settings.getHighScore(packIndex, i)), 88, 90 + i * 10, 1);
        }
    }

    private void enterResumePrompt() {
        rightKeyLabel = 3;
        rightKeyShown = true;

        leftKeyLabel = 2;
        leftKeyShown = true;
    }

    private synchronized void startLoading() {
        // update the state
        enterState(LOADING_STATE);
    }

    private void drawResumePrompt(Graphics g) {
        // fetch the font object
        BitmapFont font = gameCanvas.font;

        font.setFont(1);
        font.setLineGap(3);
        font.setColor(1);

        // draw the resume string
        font.drawText(g, resumePrompt, 88, 96, 1);
    }

    private void enterLoading() {
        // Makes the next update() request command 5; enterState clears the flag before this runs.
        exitRequested = true;
    }

    private void drawLoading(Graphics g) {
        // fetch the font object
        BitmapFont font = gameCanvas.font;

        font.setFont(1);
        font.setColor(0);
        font.drawText(g, "LOADING...", 88, 111, 1);
    }

    /**
     * Rows come from TILE_PAGES and are drawn bottom-aligned, so the last row ends at y 204 before
     * the 14-pixel translation. Each tile byte picks a 10 x 10 cell, low nibble as column and high
     * nibble as row; e.g. 0x23 takes the cell at (30, 20).
     */
    private void drawBackground(Graphics g) {
        int width = GameConstants.TILE_DATA[0].length;
        int height = GameConstants.TILE_PAGES.length;

        int localX = 0;
        int localY = 204 - height * 10;

        for (int i = 0; i < height; i++) {
            localX = 0;

            // render the tiles for the row
            byte[] bs = GameConstants.TILE_DATA[GameConstants.TILE_PAGES[i]];
            for (int j = 0; j < width; j++) {
                int tile = bs[j];

                tileSheet.drawRegion(g, (tile & 0xF) * 10, ((tile >> 4) & 0xF) * 10, localX, localY, 10, 10);

                // advance
                localX += 10;
            }

            // next line
            localY += 10;
        }
    }

    /**
     * Held keys repeat the press action.
     */
    public void onKeyRepeated(int key) {
        onKeyPressed(key);
    }

    /**
     * Soft keys return before the generic mapping, so they never reach KeyMapper. Each acts only
     * while its label is shown.
     */
    public void onKeyPressed(int key) {
        // check for soft key events
        switch (key) {
            // right soft key
            case -7:
                if (rightKeyShown) {
                    switch (screenState) {
                        case OPTIONS_STATE:
                            // Settings are written to storage before leaving the sound screen.
                            gameCanvas.settings.save();
                            returnToMainMenu = true;
                            exitRequested = true;
                            break;
                        case PROMPT_STATE:
                            // Starts loading with resumeRequested left false.
                            startLoading();
                            break;
                        case POWERUPS_STATE:
                            enterState(HELP_STATE);
                            break;
                        case HIGHSCORE_STATE:
                            enterState(PACK_STATE);
                            break;
                        default:
                            returnToMainMenu = true;
                            exitRequested = true;
                            break;
                    }
                }
                return;
            // left soft key
            case -6:
                if (leftKeyShown) {
                    switch (screenState) {
                        case PACK_STATE:
                            confirmSelect();
                            break;
                        case HELP_STATE:
                            returnToPicker();
                            break;
                        case HIGHSCORE_STATE:
                            // select the next state
                            selectLevel();
                            break;
                        case PROMPT_STATE:
                            // resume the saved game and request start
                            resumeRequested = true;
                            startLoading();
                            break;
                        case POWERUPS_STATE:
                            returnToMainMenu = true;
                            exitRequested = true;
                            break;
                    }
                }
                return;
        }

        // handle the user input generically
        int action = KeyMapper.getAction(gameCanvas, key);
        switch (action) {
            // decrement selected index
            case Canvas.UP:
                switch (screenState) {
                    case PACK_STATE:
                        movePack(-1);
                        break;
                    case OPTIONS_STATE:
                        moveOption(-1);
                        break;
                    case POWERUPS_STATE:
                        movePicker(-1);
                        break;
                }
                break;
            // increment selected index
            case Canvas.DOWN:
                switch (screenState) {
                    case PACK_STATE:
                        movePack(1);
                        break;
                    case OPTIONS_STATE:
                        moveOption(1);
                        break;
                    case POWERUPS_STATE:
                        movePicker(1);
                        break;
                }
                break;
            // activate current option
            case Canvas.FIRE:
                switch (screenState) {
                    case PACK_STATE:
                        confirmSelect();
                        break;
                    case OPTIONS_STATE:
                        toggleOption();
                        break;
                    case HIGHSCORE_STATE:
                        selectLevel();
                        break;
                    case HELP_STATE:
                        returnToPicker();
                        break;
                }
                break;
        }

    }

    /**
     * Restarts the background music after resume when music is on.
     */
    public void onResume() {
        if (gameCanvas.settings.isMusicOn()) {
            gameCanvas.music.requestTrack(0, true);
        }
    }
}
