/*
 * Main menu state that draws four entries and an exit button over a background image and moves the
 * highlight with up and down. Key -7 switches to an exit confirmation, which either returns to the
 * list or requests command 2. menuState selects which of the two views render and onKeyPressed
 * handle, and selected tracks the highlighted entry.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainMenuScreen extends GameState
{
    public int      selected;
    private int     menuState;
    /**
     * Wrapped once at construction to 126 px in font 1, the font it is later drawn in.
     */
    private String  exitPrompt;
    private boolean restartMusic = true;
    /**
     * Text box type per menu entry. The selected entry uses the same type plus 3.
     */
    private static final int[] ENTRY_BOX_TYPES = new int[] { 0, 1, 1, 2 };

    public MainMenuScreen(GameCanvas gameCanvas)
    {
        this.gameCanvas = gameCanvas;
        menuState = 0;
        BitmapFont font = gameCanvas.font;
        font.setFont(1);
        exitPrompt = font.wrapText(UiText.EXIT_CONFIRM[0], 126);
    }

    public void onEnter()
    {
        selected   = 0;
        frameCount = 0;
        // Track 0 is requested only when it is not already the current track.
        if (restartMusic && gameCanvas.music.getCurrentTrack() != 0)
        {
            gameCanvas.music.requestTrack(0, true);
        }
        restartMusic = true;
    }

    public synchronized void update()
    {
    }

    public synchronized void render(Graphics graphics, int screenWidth, int screenHeight)
    {
        BitmapFont font = gameCanvas.font;

        final int MENU_W = 176;

        gameCanvas.opaqueImage1.drawRegion(graphics, 0, 0, 0, 0, MENU_W, 220);

        // All content is drawn 10 px lower than its stated coordinates.
        graphics.translate(0, 10);
        switch (menuState)
        {
            case 0:
                // Menu entries, then the exit button
                for (int i = 0; i < 4; i++)
                {
                    // Entries are 23 px apart, starting at y 88.
                    gameCanvas.drawTextBox(graphics, 88, 88 + i * 23, 80,
                                           1,
                                           ENTRY_BOX_TYPES[i] + ((selected == i) ? 3 : 0),
                                           UiText.MAIN_MENU[i]);
                }

                int by = 180;
                gameCanvas.drawTextBox(graphics, 158, by + 2, 36,
                                       1, 14, UiText.MAIN_MENU[4]);
                break;

            case 1:
                // Show prompt to confirm exit
                font.setFont(1);
                font.setColor(1);
                font.setLineGap(7);
                font.drawText(graphics, exitPrompt, 88, 115, 1);
                // The same background region is drawn at both lower corners, behind the YES and NO
                // labels.
                gameCanvas.opaqueImage1.drawRegion(graphics, 0, 181 + 10, 15, 181, 15, 22);
                gameCanvas.opaqueImage1.drawRegion(graphics, 0, 181 + 10, 149, 181, 15, 22);
                font.drawText(graphics, UiText.EXIT_CONFIRM[1], 13, 197, 1);
                font.drawText(graphics, UiText.EXIT_CONFIRM[2], 163, 197, 1);
                break;
        }
    }

    /**
     * Repeats act as presses, so holding up or down keeps moving the highlight.
     */
    public void onKeyRepeated(int keyCode)
    {
        onKeyPressed(keyCode);
    }

    public void onKeyPressed(int keyCode)
    {
        switch (menuState)
        {
            case 0:
                if (keyCode == -7)
                {
                    gameCanvas.requestCommand(7);
                    menuState = 1;
                    return;
                }
                switch (KeyMapper.getAction(gameCanvas, keyCode))
                {
                    case Canvas.UP:
                        // Adding 3 modulo 4 steps up with wrap-around: from 0 it goes to 3.
                        selected = (selected + 3) % 4;
                        break;

                    case Canvas.DOWN:
                        selected = (selected + 1) % 4;
                        break;

                    case Canvas.FIRE:
                        // FIRE requests command 4 for any entry; the chosen entry stays in the
                        // public selected field.
                        gameCanvas.requestCommand(4);
                }
                break;

            case 1:
                switch (keyCode)
                {
                    case -7: // Return back to main menu
                        menuState = 0;
                        return;

                    case -6: // Confirm exit
                        gameCanvas.requestCommand(2);
                        break;
                }
        }
    }

    public void onResume()
    {
        if (restartMusic && gameCanvas.music.getCurrentTrack() != 0)
        {
            gameCanvas.music.requestTrack(0, true);
        }
    }
}
