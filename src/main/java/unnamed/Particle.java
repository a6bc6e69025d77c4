package unnamed;

/**
 * A body that takes contact responses. start holds the response of the current round and finish
 * adds it to the velocity. Per axis only one response is held, so a body that meets two blocks at
 * once reflects once; a bounce off a moving body replaces a plain one held on the same axis.
 */
public class Particle extends MovingBody {

    private int responseX;

    private int responseY;

    private boolean heldX;

    private boolean heldY;

    private boolean bouncingX;

    private boolean bouncingY;

    /**
     * True while no response is held.
     */
    public boolean isDone() {
        return !heldX && !heldY;
    }

    public void start(int velX, int velY, boolean bouncing) {
        if (velX != 0 && (!heldX || bouncing && !bouncingX)) {
            responseX = velX;
            heldX = true;
            bouncingX = bouncing;
        }
        if (velY != 0 && (!heldY || bouncing && !bouncingY)) {
            responseY = velY;
            heldY = true;
            bouncingY = bouncing;
        }
    }

    public void finish() {
        velX += responseX;
        velY += responseY;
        responseX = 0;
        responseY = 0;
        heldX = false;
        heldY = false;
        bouncingX = false;
        bouncingY = false;
    }
}
