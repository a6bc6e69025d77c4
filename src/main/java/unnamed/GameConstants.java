/*
 * Constant tables shared by every class that implements this interface, so those classes name them
 * without a prefix.
 */
package unnamed;

public interface GameConstants {

    /**
     * The paddle body's half widths, 4, 12, 19 and 27 px, indexed by Vehicle.sizeIndex.
     */
    int[] BODY_HALF_WIDTHS = {262144, 786432, 1245184, 1769472,};

    int[] PARAM_WIDTHS = {196608, 229376, 262144, 327680, 393216,};

    /**
     * Eight entries peaking at 262144. COS_TABLE[i] equals SIN_TABLE[(i + 6) % 8]; for example,
     * COS_TABLE[0] equals SIN_TABLE[6], -262144.
     */
    int[] SIN_TABLE = {0, 185364, 262144, 185364, 0, -185364, -262144, -185364,};

    int[] COS_TABLE = {-262144, -185364, 0, 185364, 262144, 185364, 0, -185364,};

    int[] BAT_SPEEDS = {65536, 131072, 196608,};

    /**
     * The SPRITE tables and TILE_PAGES are parallel, 19 entries each; SPRITE_COUNT follows their
     * length.
     */
    int[] SPRITE_X = {28, 42, 84, 112, 14, 0, 140, 126, 56, 98, 70, 186, 146, 130, 100, 110, 120, 140, 216,};

    int[] SPRITE_Y = {23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 23, 20, 15, 0, 0, 0, 0, 0, 16,};

    int[] SPRITE_WIDTHS = {14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 15, 24, 10, 10, 10, 10, 10, 10,};

    int[] SPRITE_HEIGHTS = {14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 16, 8, 10, 10, 10, 10, 10, 10,};

    int SPRITE_COUNT = SPRITE_X.length;

    byte[][] TILE_DATA = {{0, -128, -127, 0, 0, -128, -127, 0, 0, 0, -128, -127, 0, 0, -128, -127, 0, 0,}, {0, -126, -125, 0, 0, -126, -125, 0, 0, 0, -126, -125, 0, 0, -126, -125, 0, 0,}, {38, 39, 38, 39, 38, 39, 38, 39, 38, 39, 38, 39, 38, 39, 38, 39, 38, 39,}, {73, 74, 75, 8, 73, 74, 75, 8, 73, 74, 75, 8, 73, 74, 75, 8, 73, 74,},};

    int[] TILE_PAGES = {0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 2, 3,};

    /**
     * The TEXT tables are parallel, 15 entries each, and indexed by the type argument of
     * GameCanvas.drawTextBox. TEXT_X is the source x of the caps in transparentImage1, and TEXT_Y
     * is the source y of the middle strip in opaqueImage2.
     */
    int[] TEXT_X = {0, 0, 0, 26, 26, 26, 68, 88, 104, 120, 52, 136, 148, 160, 176,};

    int[] TEXT_Y = {0, 17, 34, 51, 68, 85, 122, 140, 154, 168, 102, 182, 198, 214, 232,};

    int[] TEXT_LEFT_WIDTHS = {13, 13, 13, 13, 13, 13, 10, 8, 8, 8, 8, 6, 6, 8, 4,};

    int[] TEXT_HEIGHTS = {19, 19, 19, 19, 19, 19, 18, 14, 14, 14, 20, 16, 16, 18, 23,};

    /**
     * Inset of the middle strip from the box's top and bottom, so type 0 draws a 17 px strip
     * inside a 19 px box.
     */
    int[] TEXT_OFFSETS = {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,};

    int[] TEXT_FONTS = {1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 1, 0, 0, 1, 1,};

    int[] TEXT_BASELINES = {13, 13, 13, 13, 13, 13, 13, 10, 10, 10, 14, 11, 11, 13, 17,};

    int[] TEXT_COLORS = {0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 1, 0,};
}
