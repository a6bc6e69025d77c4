package unnamed;

// A MovingBody that can be attached to a target body and later released
// with a velocity that depends on where it sits relative to that target.
public final class FollowCamera extends Particle {
    // the body this one is attached to, or null when free
    public Vehicle target;

    // indicates whether the horizontal offset to the target is kept
    public boolean following;

    // the speed in px per frame (fixed-point) that a release or a paddle hit gives
    public int zoom;

    // the horizontal distance between this body and the target (fixed-point)
    private int followOffset;

    // random number generator
    private RandomSource clock;

    public FollowCamera() {
        // create a random number generator for the release angle
        clock = new RandomSource(System.currentTimeMillis());
    }

    /**
     * Places the body and stores zoom. It also detaches the body, so a body placed again starts
     * free even if it was attached.
     */
    public void setBounds(int x, int y, int width, int height, int zoom) {
        super.place(x, y, 163840, 163840,
            FixedMath.multiply(zoom, width),
            FixedMath.multiply(zoom, height));
        this.zoom = zoom;

        target = null;
        following = false;
    }

    // Attaches this body to a target. If following is true, the horizontal
    // offset to the target is kept. Either way the body is held within the
    // horizontal extent of the target.
    public void follow(Vehicle target, boolean following) {
        // The body stays inactive while attached; update() sets it active again on release.
        active = false;
        this.target = target;
        this.following = following;
        // Taken on every attach but applied only while following is true.
        this.followOffset = this.x - target.x;
    }

    /**
     * Returns false and does nothing while free. Otherwise it releases the body. The angle grows
     * with how far x sits from the target's x, scaled by the two half widths combined, so a body
     * at the target's centre leaves with zero horizontal velocity apart from the random term.
     */
    public boolean update() {
        if (target == null) {
            return false;
        }

        // Compute the release angle from the offset to the target plus a small random spread.
        int angle = FixedMath.multiply(FixedMath.divide(-32768 + clock.nextBits(16) + x - target.x, target.halfWidth + halfWidth), 51471);

        // Compute the deltaX and deltaY from the angle.
        velX = FixedMath.multiply(zoom, FixedMath.sin(angle));
        velY = -FixedMath.multiply(zoom, FixedMath.cos(angle)); // NOTE: this is negated because the y axis is inverted

        active = true;
        // With target cleared, the next advance/interpolate goes back to the superclass movement.
        target = null;
        following = false;
        return true;
    }

    /**
     * Rescales the current velocity by new/old zoom so a released body keeps its direction;
     * doubling zoom doubles both components. Multiplying before dividing keeps fixed-point
     * precision.
     */
    public void setZoom(int zoom) {
        if (zoom != this.zoom) {
            velX = FixedMath.divide(FixedMath.multiply(velX, zoom), this.zoom);
            velY = FixedMath.divide(FixedMath.multiply(velY, zoom), this.zoom);
            this.zoom = zoom;
        }
    }

    /**
     * While attached, movement is skipped and the position is only clamped to the target;
     * interpolate does the same.
     */
    public void advance(int delta) {
        if (target != null) {
            clampToTarget();
        } else {
            super.advance(delta);
        }
    }

    public void interpolate(int delta) {
        if (target != null) {
            clampToTarget();
        } else {
            super.interpolate(delta);
        }
    }

    private void clampToTarget() {
        if (following) {
            x = target.x + followOffset;
        }

        // The lower bound is checked first, and the upper bound is tested only when x is above it.
        // Both bounds are also held to fixed limits regardless of the target.
        int minX = Math.max(163840, target.x - target.halfWidth + halfWidth);
        if (x <= minX) {
            x = minX;
        } else {

            int maxX = Math.min(10321920, target.x + target.halfWidth - halfWidth);
            if (x >= maxX) {
                x = maxX;
            }
        }
    }
}
