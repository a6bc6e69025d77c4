/*
 * Holds a level's Enemy sprites, reusing pooled objects through acquire. buildFromMap creates them
 * from a 16×16 map plus extra positions. updateCollisions appends paddle, stacking and block
 * contacts to the shared Contact array. removeDead drops enemies whose prevY passes 165 px, and
 * drawAll blits them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteLayer extends SpriteGroup implements GameConstants {

    private void addEnemy(int col, int row, boolean falling) {
        Enemy a = (Enemy) acquire();
        if (a == null) {
            a = new Enemy(this);
        }
        items[count++] = a;
        a.setup(col, row, falling);
    }

    public void buildFromMap(byte[] map, int[] extraCols, int[] extraRows) {
        // mi counts down from 256 in step with r and c, so it always equals r * 16 + c. A match at
        // map[17] (r 1, c 1) adds an enemy at (3, 3).
        int mi = 256;
        for (int r = 15; r > -1; r--) {
            for (int c = 15; c > -1; c--) {
                mi--;
                if (map[mi] == 79) {
                    addEnemy(c * 2 + 1, r * 2 + 1, true);
                }
            }
        }
        for (int k = 0; k < extraCols.length; k++) {
            addEnemy(extraCols[k], extraRows[k], false);
        }
    }


    /**
     * Writes contacts from index ci onward and returns the next free index. Only the nearest
     * earlier enemy with the same prevX is checked, and one exactly 10 px (655360) lower is linked
     * instead of bounced.
     */
    public int updateCollisions(Contact[] contacts, int ci) {
        Vehicle c = screen.paddle;
        for (int m = 0; m < count; m++) {
            Enemy a = (Enemy) items[m];
            if (!a.active) {
                continue;
            }
            if (c.active && contacts[ci].startPaddle(a, c, 0)) {
                ci++;
            }
            if (a.phase != 1) {
                continue;
            }
            for (int j = m - 1; j > -1; j--) {
                Enemy o = (Enemy) items[j];
                if (o.prevX != a.prevX) {
                    continue;
                }
                if (o.y - a.y == 655360) {
                    a.linkTo(o);
                } else if (contacts[ci].startBounce(a, o, 0)) {
                    ci++;
                }
                break;
            }
            ci = Contact.collectBlocks(a, blockGrid, 0x1000000, contacts, ci);
        }
        return ci;
    }

    public void updateAll() {
        for (int i = 0; i < count; i++) {
            ((Enemy) items[i]).tick();
        }
    }

    public void removeDead() {
        for (int i = 0; i < count; i++) {
            Enemy a = (Enemy) items[i];
            if (a.prevY > 10813440) {
                a.release();
                remove(a);
            }
        }
        compact();
    }

    public void drawAll(Graphics g, boolean[][] markers) {
        Renderer tiles = screen.spriteSheet;
        int i = 0;
        while (i < count) {
            Enemy a = (Enemy) items[i];
            // Subtracting 5 px, half of the 10×10 region, turns the centre into the top-left
            // corner.
            int dx = a.x - 327680 >> 16;
            int dy = a.y - 327680 >> 16;
            // Source x is 130 normally, 140 while falling, and 130 plus 10 times countdown in
            // phase 4, so countdown 2 draws from 150.
            int tile = 130;
            if (a.phase == 4) {
                tile += a.countdown * 10;
            } else if (a.falling) {
                tile += 10;
            }
            tiles.drawRegion(g, tile, 0, dx, dy, 10, 10);
            GameScreen.markZone(markers, dx, dy, 10, 10);
            i++;
        }
    }

    public SpriteLayer(GameScreen screen, int capacity) {
        super(screen, capacity);
    }
}
