package unnamed;

/**
 * A falling bonus: type 2 is a power-up (kind 0 to 10, the first entries of the power-up list),
 * type 1 a hieroglyph piece (kind 0 to 2). Caught by the paddle, it leaves its group and takes
 * effect.
 */
public final class PowerUp extends MovingBody {

    public int type;

    public int kind;

    /**
     * The icon drawn: 14 px frames for power-ups, 10 px frames from x 100 for pieces.
     */
    public int frame;

    private int accelX;

    private int accelY;

    public SpriteGroup owner;

    public PowerUp(SpriteGroup owner) {
        this.owner = owner;
    }

    public void configure(int x, int y, int halfWidth, int halfHeight, int velX, int velY,
                          int accelX, int accelY, int type, int kind) {
        super.place(x, y, halfWidth, halfHeight, velX, velY);
        this.accelX = accelX;
        this.accelY = accelY;
        this.type = type;
        this.kind = kind;
        frame = type == 1 ? (SPRITE_X[14 + kind] - 100) / 10 : SPRITE_X[kind] / 14;
    }

    public void step() {
        velX += accelX;
        velY += accelY;
    }

    public void onHit(Contact contact) {
        if (contact.kind != 4) {
            return;
        }
        owner.remove(this);
        GameScreen screen = owner.screen;
        if (type == 1) {
            screen.addScore(1000);
            return;
        }
        switch (kind) {
            case 0:
                screen.paddle.expand();
                break;
            case 1:
                screen.paddle.shrink();
                break;
            case 2:
                screen.paddle.setSticky(true);
                break;
            case 3:
                screen.balls.split();
                break;
            case 4:
                screen.balls.changeSpeed(65536);
                break;
            case 5:
                screen.balls.changeSpeed(-65536);
                break;
            case 6:
                screen.waterDrops.start();
                break;
            case 7:
                screen.fireballs.startSpawning();
                break;
            case 8:
                screen.paddle.addCannons();
                break;
            case 9:
                screen.eyes.spawn();
                break;
            case 10:
                screen.paddle.loseLife();
                break;
        }
    }
}
