package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A play screen of its own, on the running MIDlet's canvas, that a test steps frame by frame,
 * drawing each frame as the canvas would.
 */
final class Playfield {

    static Graphics graphics;

    /**
     * A started level of the first pack with the given blocks and no gems or bats.
     */
    static GameScreen field(String... rows) throws Exception {
        if (graphics == null) {
            graphics = Image.createImage(176, 220).getGraphics();
        }
        GameScreen screen = new GameScreen(Phone.canvas);
        screen.enterLevel(1, false);
        screen.treasures.reset();
        screen.bats.reset();
        screen.hero.setMap(Phone.map(rows));
        screen.onKeyPressed('0');
        return screen;
    }

    static void frames(GameScreen screen, int count) {
        for (int i = 0; i < count; i++) {
            screen.update();
            screen.render(graphics, 176, 220);
        }
    }

    /**
     * A free ball at (x, y) px moving (velX, velY) px a frame.
     */
    static FollowCamera ball(GameScreen screen, int x, int y, int velX, int velY) {
        FollowCamera ball = (FollowCamera) screen.balls.items[0];
        screen.balls.releaseAll();
        ball.x = ball.prevX = x << 16;
        ball.y = ball.prevY = y << 16;
        ball.velX = velX << 16;
        ball.velY = velY << 16;
        return ball;
    }

    static int score(GameScreen screen) throws Exception {
        return Phone.field(screen, "score");
    }
}
