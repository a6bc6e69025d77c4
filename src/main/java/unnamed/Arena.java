package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The field's background. The level's three trailing bytes give its tile: column and row (10 px
 * units) of the first tile in opaque_1.png, the sheet of the screen's backgrounds, and how many
 * tiles side by side alternate across the field. Each frame it marks the zones whose cells changed in the block grid, draws the
 * background of the dirty zones that hold no block, and then clears the dirty flags, so that the
 * sprites drawn after it mark what the next frame repaints.
 */
public final class Arena {

    private GameScreen screen;

    private int tileX;

    private int tileY;

    private int variants = 1;

    private int[][] shown = new int[16][16];

    public Arena(GameScreen screen) {
        this.screen = screen;
    }

    public void clear() {
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                shown[row][col] = 0;
            }
        }
    }

    public void load(byte[] map, int column, int row, int tileVariants) {
        tileX = column;
        tileY = row;
        variants = Math.max(1, tileVariants);
    }

    public void update() {
        int[][] grid = screen.hero.grid;
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                if (grid[row][col] != shown[row][col]) {
                    shown[row][col] = grid[row][col];
                    screen.dirtyZones[row][col] = true;
                }
            }
        }
    }

    public void draw(Graphics g, boolean[][] zones) {
        int[][] grid = screen.hero.grid;
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                if (zones[row][col]) {
                    if ((grid[row][col] & 0x1400000) == 0) {
                        screen.panelSheet.drawRegion(g, (tileX + (col + row) % variants) * 10, tileY * 10,
                            col * 10, row * 10, 10, 10);
                    }
                    zones[row][col] = false;
                }
            }
        }
    }
}
