package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The block field: 16 x 16 cells of 10 px. Each cell of a block holds the mask bits (0x400000
 * stops balls and shots, 0x1000000 holds gems up) and its offset from the block's owning cell
 * (0x300 columns, 0x400 rows). The owning cell also holds the map byte of the block (0xff), its
 * half width (0x3000, times 5 px), its half height (0xc000, (n + 1) times 2.5 px), the hits it
 * still takes (0x70000), 0x800000 for a block that never breaks and 0x80000000 for a spike trap,
 * which costs a life when the paddle runs over it in the bottom row.
 */
public final class Hero {

    /**
     * Per map byte 1 to 11: width in cells, height field, hits, score and flags.
     */
    private static final int[] WIDTHS = {0, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1};

    private static final int[] HEIGHTS = {0, 1, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1};

    private static final int[] HITS = {0, 1, 2, 1, 3, 1, 1, 1, 1, 1, 7, 7};

    private static final int[] SCORES = {0, 10, 20, 20, 50, 10, 10, 10, 10, 10, 0, 0};

    private static final int[] FLAGS = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x80800000, 0x800000};

    /**
     * The grid of the field in play, for the static contact tests.
     */
    private static int[][] field;

    public int[][] grid = new int[16][16];

    private GameScreen screen;

    private int blocksLeft;

    private int blocksAtStart;

    public Hero(GameScreen screen) {
        this.screen = screen;
        field = grid;
    }

    public void reset() {
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                grid[row][col] = 0;
            }
        }
        blocksLeft = 0;
        blocksAtStart = 0;
    }

    /**
     * Builds the grid from the level's 16 x 16 map, row after row. A block whose cells would leave
     * the field is skipped; byte 79, a holy pot, holds no block.
     */
    public void setMap(byte[] map) {
        reset();
        field = grid;
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                int kind = map[row * 16 + col];
                if (kind < 1 || kind >= WIDTHS.length) {
                    continue;
                }
                int w = WIDTHS[kind];
                int h = HEIGHTS[kind] / 2 + 1;
                if (col + w > 16 || row + h > 16) {
                    continue;
                }
                for (int dy = 0; dy < h; dy++) {
                    for (int dx = 0; dx < w; dx++) {
                        grid[row + dy][col + dx] = 0x1400000 | dx << 8 | dy << 10;
                    }
                }
                grid[row][col] |= FLAGS[kind] | HITS[kind] << 16 | HEIGHTS[kind] << 14 | w << 12 | kind;
                if ((FLAGS[kind] & 0x800000) == 0) {
                    blocksLeft++;
                }
            }
        }
        blocksAtStart = blocksLeft;
    }

    /**
     * A block contact. Balls, cannon shots, debris and fireballs damage the block; gems, water
     * drops and guardian eyes leave it whole. A broken block scores and lets out what it holds.
     */
    public void onHit(Contact contact) {
        MovingBody subject = contact.subject;
        if (subject instanceof Enemy || subject instanceof Ball || subject instanceof Hopper
            || !isTargetFree(contact)) {
            return;
        }
        int col = contact.cellX;
        int row = contact.cellY;
        int cell = grid[row][col];
        // Already broken in this round, or a block that never breaks.
        if ((cell & 0x400000) == 0 || (cell & 0x800000) != 0) {
            return;
        }
        int hits = (cell >> 16 & 7) - 1;
        if (hits > 0) {
            grid[row][col] = cell & ~0x70000 | hits << 16;
            return;
        }
        int kind = cell & 0xff;
        clearBlock(col, row, cell);
        blocksLeft--;
        screen.addScore(SCORES[kind]);
        switch (kind) {
            case 5:
                screen.powerUps.spawnPowerUp(col, row);
                break;
            case 6:
            case 7:
            case 8:
                screen.powerUps.spawnPiece(col, row, kind - 6);
                break;
            case 9:
                screen.debris.spawnBurst(col, row);
                break;
        }
    }

    private void clearBlock(int col, int row, int cell) {
        int h = (cell >> 14 & 3) / 2 + 1;
        for (int dy = 0; dy < h; dy++) {
            for (int dx = 0; dx < (cell >> 12 & 3); dx++) {
                grid[row + dy][col + dx] = 0;
            }
        }
    }

    /**
     * Whether the face a contact hit lies open: the cell beyond it, at the contact point, holds
     * no block. A face between two blocks is never hit for real.
     */
    public static boolean isTargetFree(Contact contact) {
        int cell = contact.cellValue;
        int w = cell >> 12 & 3;
        int h = (cell >> 14 & 3) / 2 + 1;
        boolean free = true;
        if (contact.dirX != 0) {
            int row = contact.cellY + (h * 327680 + contact.offsetY) / 655360;
            row = Math.max(contact.cellY, Math.min(row, contact.cellY + h - 1));
            free = isEmpty(contact.dirX < 0 ? contact.cellX - 1 : contact.cellX + w, row);
        }
        if (contact.dirY != 0) {
            int col = contact.cellX + (w * 327680 + contact.offsetX) / 655360;
            col = Math.max(contact.cellX, Math.min(col, contact.cellX + w - 1));
            free &= isEmpty(col, contact.dirY < 0 ? contact.cellY - 1 : contact.cellY + h);
        }
        return free;
    }

    private static boolean isEmpty(int col, int row) {
        return col < 0 || col > 15 || row < 0 || row > 15 || (field[row][col] & 0x400000) == 0;
    }

    /**
     * Whether a cell holds up a gem whose bottom is at the given 5 px row: block tops lie on even
     * rows.
     */
    public static boolean hasSupport(int cell, int row) {
        return (cell & 0x1000000) != 0 && (row & 1) == 0;
    }

    /**
     * A block stops a cannon shot.
     */
    public static boolean collidesWith(Contact contact) {
        return contact.kind == 2;
    }

    /**
     * Nothing on the field changes by itself between hits.
     */
    public void tick() {
    }

    /**
     * Draws every block cell in a dirty zone; the tile row follows the hits the block still takes.
     */
    public void draw(Graphics g, boolean[][] zones) {
        for (int row = 0; row < 16; row++) {
            for (int col = 0; col < 16; col++) {
                int cell = grid[row][col];
                if (zones[row][col] && (cell & 0x1400000) != 0) {
                    int owner = grid[row - (cell >> 10 & 1)][col - (cell >> 8 & 3)];
                    screen.tileSheet.drawRegion(g, (owner & 0xff) * 10, (owner >> 16 & 7) * 10,
                        col * 10, row * 10, 10, 10);
                }
            }
        }
    }

    /**
     * No breakable block is left: the level is complete.
     */
    public boolean isFinished() {
        return blocksLeft == 0;
    }

    /**
     * A spike trap went off under the paddle: the traps of the bottom row are spent.
     */
    public void onBottomReached() {
        for (int col = 0; col < 16; col++) {
            if ((grid[15][col] & 0x80000000) != 0) {
                grid[15][col] = 0;
            }
        }
    }

    /**
     * True while more than half of the level's breakable blocks stand.
     */
    public boolean hasMostBlocksLeft() {
        return blocksLeft * 2 > blocksAtStart;
    }
}
