/*
 * Keeps a reusable pool of Brick sprites. initAll places one brick for each index of four parallel
 * arrays, taking pooled objects from acquire when it has them. updateAll reverses a brick's velX
 * once its next position reaches its left or right bound. drawAll blits each brick and marks its
 * zone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BouncerLayer extends SpriteGroup implements GameConstants {

    private void spawn(int column, int row, int span, int speed) {
        Brick k = (Brick) acquire();
        if (k == null) {
            k = new Brick();
        }
        items[count++] = k;
        k.place(column, row, span, speed);
    }

    public void initAll(int[] columns, int[] rows, int[] spans, int[] speeds) {
        for (int i = 0; i < columns.length; i++) {
            spawn(columns[i], rows[i], spans[i], speeds[i]);
        }
    }


    public void updateAll() {
        for (int i = 0; i < count; i++) {
            Brick k = (Brick) items[i];
            int nx = k.x + k.velX;
            if (k.velX < 0 && nx <= k.left || k.velX > 0 && nx >= k.right) {
                k.velX *= -1;
            }
        }
    }

    public void drawAll(Graphics g, boolean[][] markers) {
        Renderer tiles = screen.spriteSheet;
        for (int i = 0; i < count; i++) {
            MovingBody k = items[i];
            // x and y are 16.16 fixed point. Subtracting 12 px and 4 px, half of the 24×8 region
            // drawn, gives the top-left corner, so x 100 px draws from 88.
            int dx = k.x - 786432 >> 16;
            int dy = k.y - 262144 >> 16;
            tiles.drawRegion(g, 146, 15, dx, dy, 24, 8);
            GameScreen.markZone(markers, dx, dy, 24, 8);
        }
    }

    public BouncerLayer(GameScreen screen, int maxObjects) {
        super(screen, maxObjects);
    }
}
