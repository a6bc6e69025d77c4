/*
 * Constant display strings for the menu, help, pause and confirmation screens, grouped in arrays
 * that the screens index by position.
 */
package unnamed;

public interface UiText
{
    /**
     * MainMenuScreen draws indices 0 to 3 as the selectable list and index 4 as the separate exit
     * button.
     */
    static final String[] MAIN_MENU =
    {
        "START", "OPTIONS", "HELP", "ABOUT", "EXIT"
    };

    static final String[] MENU_TITLES =
    {
        "SELECT LEVEL PACK", "OPTIONS", "HELP", "ABOUT", "HELP", "HELP", "HELP"
    };

    static final String[] BUTTON_LABELS =
    {
        "BACK", "PLAY", "YES", "NO", "NEXT", "MENU"
    };

    static final String[] PACK_NAMES =
    {
        "TUTANKHAMEN", "TEMPLE MAYHEM", "ECHO CHAMBERS",
        "FIRE ON THE ROCKS", "PYRAMID OF MADNESS", "NEFERTITI",
        "DIAMOND DROP", "REV. OF TUTANKHAMEN"
    };

    static final String[] SOUND_LABELS =
    {
        "MUSIC", "SOUND"
    };

    /**
     * Names and descriptions are parallel arrays of 19 entries each, so one index gives an item's
     * name and its description.
     */
    static final String[] POWERUP_NAMES =
    {
        "EXPAND BAT", "SHRINK BAT", "STICKY BAT",
        "MULTI BALL", "SPEED UP", "SPEED DOWN",
        "WATER", "FIREBALLS", "CANNONS",
        "GUARDIAN EYE", "PHARAOH'S CURSE", "SPIKETRAP",
        "CPU BAT", "GEM", "HIEROGLYPH 1",
        "HIEROGLYPH 2", "HIEROGLYPH 3", "HOLY POT",
        "GREEN PYROTECH"
    };

    static final String[] POWERUP_DESCRIPTIONS =
    {
        "MAKES IT EASIER TO HIT THE BALL BY EXPANDING THE BAT",
        "MAKES IT HARDER TO HIT THE BALL BY SHRINKING THE BAT",
        "MAKES THE BALL STICK TO THE BAT",
        "ADDS THREE NEW BALLS TO THE PLAY",
        "SPEEDS THE BALL UP",
        "SLOWS THE BALL DOWN",
        "A SHOWER OF WATER THAT HELPS YOU FIGHT FIRE",
        "A BLAST OF FIREBALLS THAT HELPS YOU DESTROY BLOCKS",
        "ABILITY TO SHOOT WITH ACTION BUTTON",
        "A GUARDIAN EYE. WORTH 25 POINTS WHEN HIT, OR 150 WHEN DESTROYED",
        "PHARAOH'S CURSE! MAKES YOU LOSE A LIFE",
        "SMASHES A WHOLE COLUMN OF BLOCKS WHEN ACTIVATED",
        "A COMPUTER CONTROLLED BAT THAT STANDS IN YOUR WAY",
        "BONUS ITEM - WORTH 250 POINTS",
        "BONUS ITEM - WORTH 1000 POINTS",
        "BONUS ITEM - WORTH 1000 POINTS",
        "BONUS ITEM - WORTH 1000 POINTS",
        "BONUS ITEM - WORTH 500 POINTS",
        "SHOOTS GREEN PYROTECHS ALL OVER THE SCREEN"
    };

    /**
     * SOUND_PAUSE_MENU adds a leading SOUND entry, so each index here is one less than the
     * matching index there.
     */
    static final String[] PAUSE_MENU =
    {
        "MUSIC - ", "CONTINUE", "SAVE & EXIT"
    };

    static final String[] SOUND_PAUSE_MENU =
    {
        "SOUND - ", "MUSIC - ", "CONTINUE", "SAVE & EXIT"
    };

    static final String[] ON_OFF =
    {
        "ON", "OFF"
    };

    /**
     * MainMenuScreen wraps index 0 into its prompt and draws 1 and 2 at the lower left and right;
     * key -6 confirms and -7 returns to the list.
     */
    static final String[] EXIT_CONFIRM =
    {
        "ARE YOU SURE YOU WANT TO EXIT?", "YES", "NO"
    };
}
