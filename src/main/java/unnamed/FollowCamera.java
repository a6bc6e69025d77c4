package unnamed;

// A MovingBody that can be attached to a target body and later released
// with a velocity that depends on where it sits relative to that target.
public final class FollowCamera extends Particle {
    // the body this one is attached to, or null when free
    public Vehicle target;

    // indicates whether the horizontal offset to the target is kept
    public boolean keepOffset;

    // the speed in px per frame (fixed-point) that a release or a paddle hit gives
    public int speed;

    // the horizontal distance between this body and the target (fixed-point)
    private int offset;

    // random number generator
    private RandomSource random;

    public FollowCamera() {
        // create a random number generator for the release angle
        random = new RandomSource(System.currentTimeMillis());
    }

    /**
     * Places the body and stores speed. It also detaches the body, so a body placed again starts
     * free even if it was attached.
     */
    public void launch(int x, int y, int dirX, int dirY, int speed) {
        super.place(x, y, 163840, 163840,
            FixedMath.multiply(speed, dirX),
            FixedMath.multiply(speed, dirY));
        this.speed = speed;

        target = null;
        keepOffset = false;
    }

    // Attaches this body to a target. If keepOffset is true, the horizontal
    // offset to the target is kept. Either way the body is held within the
    // horizontal extent of the target.
    public void attach(Vehicle target, boolean keepOffset) {
        // The body stays inactive while attached; release() sets it active again.
        active = false;
        this.target = target;
        this.keepOffset = keepOffset;
        // Taken on every attach but applied only while keepOffset is true.
        this.offset = this.x - target.x;
    }

    /**
     * Returns false and does nothing while free. Otherwise it releases the body. The angle grows
     * with how far x sits from the target's x, scaled by the two half widths combined, so a body
     * at the target's centre leaves with zero horizontal velocity apart from the random term.
     */
    public boolean release() {
        if (target == null) {
            return false;
        }

        // Compute the release angle from the offset to the target plus a small random spread.
        int angle = FixedMath.multiply(FixedMath.divide(-32768 + random.nextBits(16) + x - target.x, target.halfWidth + halfWidth), 51471);

        // Compute the deltaX and deltaY from the angle.
        velX = FixedMath.multiply(speed, FixedMath.sin(angle));
        velY = -FixedMath.multiply(speed, FixedMath.cos(angle)); // NOTE: this is negated because the y axis is inverted

        active = true;
        // With target cleared, the next advance/interpolate goes back to the superclass movement.
        target = null;
        keepOffset = false;
        return true;
    }

    /**
     * Rescales the current velocity by new/old speed so a released body keeps its direction;
     * doubling speed doubles both components. Multiplying before dividing keeps fixed-point
     * precision.
     */
    public void setSpeed(int speed) {
        if (speed != this.speed) {
            velX = FixedMath.divide(FixedMath.multiply(velX, speed), this.speed);
            velY = FixedMath.divide(FixedMath.multiply(velY, speed), this.speed);
            this.speed = speed;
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
        if (keepOffset) {
            x = target.x + offset;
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
