package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The guardian eyes. Each bounces between the field's edges, a line at 140 px above the paddle
 * and the blocks; balls and cannon shots hit it.
 */
public final class WallList extends SpriteGroup {

    private RandomSource random = new RandomSource(System.currentTimeMillis());

    public WallList(GameScreen screen, int capacity) {
        super(screen, capacity);
    }

    /**
     * A new eye leaves the middle of the field upward, to the left or the right.
     */
    public void spawn() {
        if (count == items.length) {
            return;
        }
        Hopper eye = (Hopper) acquire();
        if (eye == null) {
            eye = new Hopper(this);
        }
        items[count++] = eye;
        eye.init(5242880, 6553600, random.nextInt(2) * 4 - 2, -2);
    }

    public int collectHits(Contact[] hits, int index) {
        for (int i = 0; i < count; i++) {
            Hopper eye = (Hopper) items[i];
            if (eye.dead) {
                continue;
            }
            index = collectField(eye, 4, hits, index);
        }
        return index;
    }

    /**
     * Ticks every eye, so that a destroyed one releases itself, then compacts.
     */
    public void removeDead() {
        for (int i = 0; i < count; i++) {
            ((Hopper) items[i]).tick();
        }
        compact();
    }

    public void drawAll(Graphics g, boolean[][] zones) {
        for (int i = 0; i < count; i++) {
            Hopper eye = (Hopper) items[i];
            int x = eye.x - eye.halfWidth >> 16;
            int y = eye.y - eye.halfHeight >> 16;
            int frame = eye.dead ? 2 : eye.stunned ? 1 : 0;
            screen.spriteSheet.drawRegion(g, 186 + frame * 6, 16, x, y, 6, 6);
            GameScreen.markZone(zones, x, y, 6, 6);
        }
    }

    public boolean isActive() {
        return count > 0;
    }
}
