package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The balls. A new ball sits on the paddle until FIRE releases it; a free ball bounces off the
 * field's edges, the blocks, the paddle, the CPU bats and the guardian eyes. When the last ball
 * falls out of the field the paddle loses a life.
 */
public final class GameCore extends SpriteGroup {

    /**
     * 3 px per frame; SPEED UP and SPEED DOWN move it 1 px within 2 to 5 px.
     */
    private static final int START_SPEED = 196608;

    private int speed = START_SPEED;

    public GameCore(GameScreen screen, int capacity) {
        super(screen, capacity);
    }

    /**
     * Clears the balls and puts one on the paddle's top, attached to it.
     */
    public void resetAll() {
        reset();
        speed = START_SPEED;
        Vehicle paddle = screen.paddle;
        add(paddle.x, paddle.y - paddle.halfHeight - 163840, 0, 0).attach(paddle, false);
    }

    private FollowCamera add(int x, int y, int dirX, int dirY) {
        FollowCamera ball = (FollowCamera) acquire();
        if (ball == null) {
            ball = new FollowCamera();
        }
        items[count++] = ball;
        ball.launch(x, y, dirX, dirY, speed);
        return ball;
    }

    /**
     * Releases every ball attached to the paddle.
     */
    public void releaseAll() {
        for (int i = 0; i < count; i++) {
            ((FollowCamera) items[i]).release();
        }
    }

    /**
     * Inactive, the balls leave play until the next resetAll.
     */
    public void setActive(boolean active) {
        if (!active) {
            reset();
        }
    }

    public boolean hasBalls() {
        return count > 0;
    }

    /**
     * MULTI BALL: up to three more balls leave the first one's place, upward in a fan.
     */
    public void split() {
        if (count == 0) {
            return;
        }
        MovingBody from = items[0];
        for (int k = -1; k <= 1 && count < items.length; k++) {
            int angle = k * 26000;
            add(from.x, from.y, FixedMath.sin(angle), -FixedMath.cos(angle));
        }
    }

    /**
     * SPEED UP and SPEED DOWN: every ball keeps its direction at the new speed.
     */
    public void changeSpeed(int delta) {
        speed = Math.max(131072, Math.min(speed + delta, 327680));
        for (int i = 0; i < count; i++) {
            ((FollowCamera) items[i]).setSpeed(speed);
        }
    }

    public int collectHits(Contact[] hits, int index) {
        Vehicle paddle = screen.paddle;
        for (int i = 0; i < count; i++) {
            FollowCamera ball = (FollowCamera) items[i];
            if (ball.target != null) {
                continue;
            }
            index = collectField(ball, 3, hits, index);
            if (paddle.active && hits[index].startPaddle(ball, paddle, 4)) {
                index++;
            }
            index = bounce(ball, screen.bats, hits, index);
            index = bounce(ball, screen.eyes, hits, index);
        }
        return index;
    }

    private static int bounce(MovingBody ball, SpriteGroup group, Contact[] hits, int index) {
        for (int j = 0; j < group.count; j++) {
            MovingBody other = group.items[j];
            if (other.active && hits[index].startBounce(ball, other, 2)) {
                index++;
            }
        }
        return index;
    }

    /**
     * Drops the balls below the field; with none left the paddle loses a life.
     */
    public void recycleDead() {
        for (int i = 0; i < count; i++) {
            if (items[i].prevY - items[i].halfHeight > 10485760) {
                remove(items[i]);
            }
        }
        compact();
        if (count == 0) {
            screen.paddle.loseLife();
        }
    }

    public void drawAll(Graphics g, boolean[][] zones) {
        for (int i = 0; i < count; i++) {
            MovingBody ball = items[i];
            int x = ball.x - ball.halfWidth >> 16;
            int y = ball.y - ball.halfHeight >> 16;
            screen.spriteSheet.drawRegion(g, 181, 35, x, y, 5, 5);
            GameScreen.markZone(zones, x, y, 5, 5);
        }
    }
}
