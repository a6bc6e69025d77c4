/*
 * Drives the paddle through input calls and two per-frame steps. updatePhysics eases the body
 * width toward its size and sets velX. updateState detects a lost life, runs the explosion and
 * soft-resets afterwards. While exploding, movement input is ignored and draw shows particles
 * instead of the body; each drawn area is marked through GameScreen.markZone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The paddle. bodyHalfWidth is half the body width in 16.16 and eases toward
 * BODY_HALF_WIDTHS[sizeIndex]. halfWidth adds 6 px for the end caps.
 */
public final class Vehicle extends MovingBody {

    public int direction;

    public int bodyHalfWidth;

    public int sizeIndex;

    public boolean sticky;

    public boolean hasCannons;

    public boolean firing;

    public int stickyTimer;

    public boolean lifeLost;

    public GameScreen game;

    private boolean exploding;

    private RandomSource random;

    private int particleCount;

    private int age;

    /**
     * Parallel per-particle slots. Seven is what spawnParticles gives at a 33 px half width, the
     * largest size index plus caps.
     */
    private int[] particleX = new int[7];

    private int[] particleY = new int[7];

    private int[] particleFrame = new int[7];

    private int[] particleState = new int[7];

    private int[] particleTimer = new int[7];

    public Vehicle(GameScreen screen) {
        game = screen;
        initRandom();
    }

    /**
     * A hard reset returns to size index 1; a soft one keeps the index unless it is 0. Placed at
     * (80, 155) px.
     */
    public void reset(boolean hard) {
        if (hard || sizeIndex < 1) {
            sizeIndex = 1;
        }
        bodyHalfWidth = GameConstants.BODY_HALF_WIDTHS[sizeIndex];
        super.place(5242880, 10158080, bodyHalfWidth + 393216, 262144, 0, 0);
        direction = 0;
        firing = false;
        lifeLost = false;
        resumeMotion();
        game.balls.resetAll();
        if (hard) {
            hasCannons = false;
            sticky = false;
        }
    }

    public void loseLife() {
        // Only game states 1 and 2 can lose a life, and not while already exploding; updateState
        // acts on the flag.
        if ((game.state == 1 || game.state == 2) && !exploding) {
            lifeLost = true;
        }
    }

    public void expand() {
        sizeIndex = Math.min(sizeIndex + 1, GameConstants.BODY_HALF_WIDTHS.length - 1);
    }

    public void shrink() {
        sizeIndex = Math.max(sizeIndex - 1, 0);
    }

    public void setSticky(boolean on) {
        sticky = on;
        if (sticky) {
            stickyTimer = 10;
        }
    }

    public void addCannons() {
        hasCannons = true;
    }

    public void setDirection(int d) {
        if (!exploding) {
            direction = d;
        }
    }

    public void stopIfMoving(int d) {
        // direction * d is positive only when both share a sign, so releasing one key does not
        // cancel motion started by the other.
        if (!exploding && direction * d > 0) {
            direction = 0;
        }
    }

    /**
     * firing is stored even while exploding, when ball release and cannon spawning are skipped.
     * Turning it off also stops cannon spawning.
     */
    public void setFiring(boolean on) {
        firing = on;
        if (!exploding) {
            if (firing) {
                game.balls.releaseAll();
            }
            if (hasCannons) {
                game.cannonShots.setSpawning(firing);
            }
        }
    }

    public void clearDirection() {
        firing = false;
        direction = 0;
    }

    public boolean isSticky() {
        return !firing && sticky;
    }


    public void onHit(Contact h) {
        if (h.subject instanceof FollowCamera) {
            game.music.requestTrack(4, false);
        }
    }


    public void updatePhysics() {
        if (!exploding) {
            int t = GameConstants.BODY_HALF_WIDTHS[sizeIndex];
            // The body half width moves 1 px (65536) per call toward its target, so growing from
            // index 1 (12 px) to index 2 (19 px) takes seven calls.
            int d = t - bodyHalfWidth;
            if (d > 0) {
                bodyHalfWidth = Math.min(bodyHalfWidth + 65536, t);
            } else if (d < 0) {
                bodyHalfWidth = Math.max(bodyHalfWidth - 65536, t);
            }
            halfWidth = bodyHalfWidth + 393216;
            if (direction < 0) {
                // Within 7 px of either edge (0 or 160 px), velX becomes the exact remaining
                // distance and direction is cleared; otherwise the speed is 7 px per frame.
                if (x < 458752) {
                    velX = -x;
                    direction = 0;
                } else {
                    velX = -458752;
                }
            } else if (direction > 0) {
                if (x > 10027008) {
                    velX = 10485760 - x;
                    direction = 0;
                } else {
                    velX = 458752;
                }
            } else {
                velX = 0;
            }
        }
    }

    public void updateState() {
        // lx and rx are the left and right edges in px, and a..b are the 10 px grid columns they
        // span. For example, x 80 px with a 12 px body half width gives lx 62, rx 98 and columns 6
        // to 9.
        int lx = x - halfWidth >> 16;
        int rx = lx + (bodyHalfWidth >> 15) + 12;
        int a = lx < 0 ? 0 : lx / 10;
        int b = rx >= 160 ? 15 : (rx - 1) / 10;
        int[] top = game.hero.grid[15];
        for (int s = a; s <= b; s++) {
            // The first matching cell in the bottom row costs a life and notifies hero; the scan
            // stops there.
            if (top[s] == -2117644278) {
                loseLife();
                game.hero.onBottomReached();
                break;
            }
        }
        // Losing costs one energy, freezes the balls and power-ups, and starts the explosion. After
        // more than 40 ticks in state 2, a soft reset follows.
        if (lifeLost) {
            lifeLost = false;
            active = false;
            velX = 0;
            setFiring(false);
            game.music.requestTrack(9, false);
            game.balls.setActive(false);
            game.powerUps.setActive(false);
            game.addEnergy(-1);
            spawnParticles();
        }
        if (exploding) {
            updateParticles();
            if (age > 40 && game.state == 2) {
                reset(false);
                game.powerUps.setActive(true);
            }
        }
    }


    public void draw(Graphics g, boolean[][] markers) {
        if (exploding) {
            drawParticles(g, markers);
            return;
        }
        Renderer tiles = game.spriteSheet;
        int lx = x - halfWidth >> 16;
        int rx = x + halfWidth >> 16;
        int w = bodyHalfWidth >> 15;
        // Sticky bodies are 10 px tall from source y 13 and drawn at y 149, so they end at 159,
        // like the 8 px plain body drawn at 151.
        int tH = sticky ? 10 : 8;
        int a = sticky ? 149 : 151;
        // Body source column is 119 px minus bodyHalfWidth.
        tiles.drawRegion(g, 7798784 - bodyHalfWidth >> 16, sticky ? 13 : 15, lx + 6, a, w, tH);
        tiles.drawRegion(g, 79, 15, lx, 151, 6, 8);
        tiles.drawRegion(g, 86, 15, rx - 6, 151, 6, 8);
        // The zone reaches one px past each 6 px cap.
        GameScreen.markZone(markers, lx - 1, a, w + 12 + 2, tH);
        if (hasCannons) {
            int m = lx + 2;
            int n = rx - 7;
            tiles.drawRegion(g, 171, 28, m, 146, 5, 5);
            tiles.drawRegion(g, 171, 28, n, 146, 5, 5);
            GameScreen.markZone(markers, m, 146, 5, 5);
            GameScreen.markZone(markers, n, 146, 5, 5);
        }
    }

    private void initRandom() {
        random = new RandomSource(12345678L);
    }

    private void resumeMotion() {
        exploding = false;
    }

    private void spawnParticles() {
        // Rounds halfWidth in px divided by 5: 18 px gives 3.6 and four particles, and 33 px gives
        // 6.6 and seven.
        particleCount = (halfWidth / 5 + 32768 >> 16);
        age = 0;
        exploding = true;
        for (int i = 0; i < particleCount; i++) {
            particleState[i] = 0;
            particleFrame[i] = -1;
        }
    }

    /**
     * Each particle cycles through states. State 0 picks a delay, and state 1 waits out that delay
     * before placing the particle at random offsets from the paddle's left edge and y 151. State 2
     * shows frames 7 down to 0, then restarts, or parks in state 3 once age reaches 25.
     */
    private void updateParticles() {
        for (int i = 0; i < particleCount; i++) {
            switch (particleState[i]) {
                case 0:
                    particleTimer[i] = 1 + random.nextInt(5);
                    particleState[i] = 1;
                    break;
                case 1:
                    if (particleTimer[i] == 0) {
                        particleX[i] = x - halfWidth >> 16;
                        particleX[i] = particleX[i] + random.nextInt(halfWidth >> 15);
                        particleY[i] = 151 + random.nextInt(8);
                        particleTimer[i] = 8;
                        particleState[i] = 2;
                    }
                    break;
                case 2:
                    particleFrame[i] = particleTimer[i];
                    if (particleTimer[i] < 0) {
                        // The frame is -1 at this point, so a parked particle is no longer drawn.
                        particleState[i] = age < 25 ? 0 : 3;
                    }
                    break;
            }
            particleTimer[i]--;
        }
        age++;
    }

    private void drawParticles(Graphics g, boolean[][] markers) {
        Renderer tiles = game.spriteSheet;
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        int count = 0;
        for (int i = 0; i < particleCount; i++) {
            int frame = particleFrame[i];
            if (frame >= 0) {
                count++;
                int px = particleX[i];
                if (px < minX) {
                    minX = px;
                }
                if (px > maxX) {
                    maxX = px;
                }
                int py = particleY[i];
                if (py < minY) {
                    minY = py;
                }
                if (py > maxY) {
                    maxY = py;
                }
                tiles.drawRegion(g, 20 + frame * 10, 0, px - 5, py - 5, 10, 10);
            }
        }
        if (count > 0) {
            // One zone covers all visible particles, each drawn 10×10 around its point.
            GameScreen.markZone(markers, minX - 5, minY - 5, maxX - minX + 10, maxY - minY + 10);
        }
    }

}
