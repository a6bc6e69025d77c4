package unnamed;

/**
 * Base of every layer: a fixed number of bodies in items[0..count), a pool of released bodies for
 * reuse, and the screen's block grid. remove only marks a body, so loops over items go on safely;
 * compact then moves the marked bodies to the pool.
 */
public class SpriteGroup implements GameConstants {

    public GameScreen screen;

    public MovingBody[] items;

    public int count;

    /**
     * Hero's grid, shared by every layer.
     */
    public int[][] blockGrid;

    private MovingBody[] pool;

    private int pooled;

    private MovingBody[] marked;

    private int markedCount;

    public SpriteGroup(GameScreen screen, int capacity) {
        this.screen = screen;
        blockGrid = screen.hero.grid;
        items = new MovingBody[capacity];
        pool = new MovingBody[capacity];
        marked = new MovingBody[capacity];
    }

    /**
     * A body this group released earlier, or null when there is none.
     */
    public MovingBody acquire() {
        return pooled > 0 ? pool[--pooled] : null;
    }

    /**
     * Marks the body for removal by the next compact; marking twice is harmless.
     */
    public void remove(MovingBody body) {
        for (int i = 0; i < markedCount; i++) {
            if (marked[i] == body) {
                return;
            }
        }
        marked[markedCount++] = body;
    }

    /**
     * Moves the marked bodies out of items into the pool, keeping the order of the others.
     */
    public void compact() {
        if (markedCount == 0) {
            return;
        }
        int kept = 0;
        for (int i = 0; i < count; i++) {
            MovingBody body = items[i];
            boolean gone = false;
            for (int j = 0; j < markedCount; j++) {
                gone |= marked[j] == body;
            }
            if (gone) {
                pool[pooled++] = body;
            } else {
                items[kept++] = body;
            }
        }
        for (int i = kept; i < count; i++) {
            items[i] = null;
        }
        count = kept;
        markedCount = 0;
    }

    public void reset() {
        for (int i = 0; i < count; i++) {
            pool[pooled++] = items[i];
            items[i] = null;
        }
        count = 0;
        markedCount = 0;
    }

    /**
     * Moves every body its full step.
     */
    public void advance(int step) {
        for (int i = 0; i < count; i++) {
            items[i].advance(step);
        }
    }

    /**
     * Puts every body back at fraction t of its step, the earliest contact.
     */
    public void interpolate(int t) {
        for (int i = 0; i < count; i++) {
            items[i].interpolate(t);
        }
    }

    /**
     * The body against the first edges of the field (left, top, right, then the line at 140 px)
     * and against the blocks that stop balls, with ties between blocks resolved.
     */
    int collectField(MovingBody body, int edges, Contact[] hits, int index) {
        for (int direction = 0; direction < edges; direction++) {
            if (hits[index].startCardinal(body, direction)) {
                index++;
            }
        }
        int first = index;
        index = Contact.collectBlocks(body, blockGrid, 0x400000, hits, index);
        Contact.resolveTie(first, index, hits);
        return index;
    }

    public void removeDead() {
        compact();
    }
}
