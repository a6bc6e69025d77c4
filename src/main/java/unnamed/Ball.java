package unnamed;

/**
 * A water drop: it falls from the top of the field and, on meeting a block, splashes in three
 * large frames and leaves its group.
 */
public final class Ball extends MovingBody {

    public boolean large;

    public int frame;

    public SpriteGroup owner;

    public Ball(SpriteGroup owner) {
        this.owner = owner;
    }

    /**
     * Starts a drop just above the field at x, falling 4 px a frame.
     */
    public void dropAt(int x) {
        super.place(x, -262144, 196608, 262144, 0, 262144);
        large = false;
        frame = 0;
    }

    public void step() {
        if (large && ++frame == 3) {
            owner.remove(this);
        }
    }

    public void onHit(Contact contact) {
        large = true;
        active = false;
        velY = 0;
        frame = 0;
    }
}
