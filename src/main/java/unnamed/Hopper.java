/*
 * Counts hits from contacts of kind 0. The third hit makes it dead, awards 150 points and requests
 * track 8, while earlier hits stun it and award 25. tick counts stunTimer down and acts when it
 * reaches -1.
 */
package unnamed;

public final class Hopper extends Particle {

    public SpriteGroup owner;

    public Hopper(SpriteGroup owner) {
        this.owner = owner;
    }

    public void init(int px, int py, int ax, int ay) {
        super.place(px, py, 196608, 196608, 49152 * ax, 49152 * ay);
        hitCount = 0;
        stunned = false;
        dead = false;
        // Starting at -2 means tick passes -1 only after a hit resets the timer: a stun of 5 ends
        // after six ticks, and a death of 8 removes it after nine.
        stunTimer = -2;
    }


    public void onHit(Contact h) {
        if (h.kind != 0) {
            return;
        }
        if (!dead) {
            hitCount++;
            if (hitCount == 3) {
                stunned = false;
                dead = true;
                active = false;
                velY = 0;
                velX = 0;
                stunTimer = 8;
                owner.screen.addScore(150);
                owner.screen.music.requestTrack(8, false);
            } else {
                stunned = true;
                stunTimer = 5;
                owner.screen.addScore(25);
            }
        }
    }


    public void tick() {
        stunTimer--;
        if (stunTimer == -1) {
            if (dead) {
                owner.remove(this);
                return;
            }
            if (stunned) {
                stunned = false;
            }
        }
    }

    public int hitCount;

    public boolean dead;

    public boolean stunned;

    public int stunTimer;
}
