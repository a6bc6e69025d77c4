/*
 * Drops a short burst of balls from random columns, then keeps moving, culling and drawing them.
 * start() arms the burst; each active update() runs a small state machine that picks a delay,
 * spawns one ball and repeats until 13 ticks have passed, and every update() steps the live balls
 * and drops those past the bottom. Positions are 16.16 fixed point, as the >>16 conversion to
 * pixels in render shows. collectHits passes the balls to Contact.collectBlocks against the shared
 * blockGrid.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BallSpawner
extends SpriteGroup
implements GameConstants
{
    private RandomSource random = new RandomSource(System.currentTimeMillis());
    public  boolean      active;
    /**
     * Ticks left before the next spawn; decremented on every active tick, including the tick that
     * spawns.
     */
    private int          delay;
    /**
     * 0 picks a new delay, 1 waits for that delay to reach zero.
     */
    private int          state;
    /**
     * Active ticks since start(); the burst ends once this reaches 13.
     */
    private int          elapsed;
    private int          lastColumn;

    public  BallSpawner(GameScreen screen, int capacity)
    {
        super(screen, capacity);
    }

    public void reset()
    {
        super.reset();
        active = false;
    }

    public void start()
    {
        if (!active)
        {
            elapsed = 0;
            state   = 0;
            active  = true;
        }
    }

    /**
     * Adds a ball centred in a 10-pixel column, reusing one from acquire() when it yields one; a
     * request is dropped when items is full. Column 3 gives x = 3 * 10 + 5 = 35 px.
     */
    public void spawn(int column)
    {
        if (count == items.length)
        {
            return;
        }
        Ball ball = (Ball) acquire();
        if (ball == null)
        {
            ball = new Ball(this);
        }
        items[count++] = ball;
        ball.dropAt(column * 655360 + 327680);
    }

    /**
     * Appends block contacts for each ball from hits[index] on, testing grid cells against mask
     * 4194304, and returns the next free index.
     */
    public int collectHits(Contact[] hits, int index)
    {
        for (int itemIndex = 0; itemIndex < count; itemIndex++)
        {
            index = Contact.collectBlocks(items[itemIndex], blockGrid,
                                          4194304, hits, index);
        }
        return index;
    }

    public void update()
    {
        if (active)
        {
            switch (state)
            {
                case 0:
                    delay = 0 + random.nextInt(2);
                    lastColumn = -1;
                    state = 1;
                // Case 0 falls through, so a delay of 0 spawns on the same tick it is chosen.
                case 1:
                    if (delay == 0)
                    {
                        int column;
                        while ((column = random.nextInt(16)) == lastColumn);
                        spawn(column);
                        lastColumn = column;
                        state = 0;
                    }
            }
            delay--;
            elapsed++;
            if (elapsed >= 13)
            {
                active = false;
            }
        }
        for (int i = 0; i < count; i++)
        {
            MovingBody body = items[i];
            // A ball whose previous y is below 164 px is removed; the single compact() after the
            // loop closes the gaps.
            if (body.prevY > 10747904)
            {
                remove(body);
            }
            else
            {
                ((Ball) body).step();
            }
        }
        compact();
    }

    public void render(Graphics graphics, boolean[][] zones)
    {
        Renderer renderer = screen.spriteSheet;
        for (int i = 0; i < count; i++)
        {
            Ball ball = (Ball) items[i];
            int x, y, sheetX, sheetY, w, h;
            if (ball.large)
            {
                // Subtraction binds before >>, so the 16-pixel sprite's top-left is the centre
                // minus 8 px, converted to whole pixels.
                x = ball.x - (16 << 15) >> 16;
                y = ball.y - (16 << 15) >> 16;
                sheetX = 186 + ball.frame * 16;
                sheetY = 0;
                w = 16;
                h = 16;
            }
            else
            {
                x = ball.x - (6 << 15) >> 16;
                y = ball.y - (8 << 15) >> 16;
                sheetX = 170;
                sheetY = 15;
                w = 6;
                h = 8;
            }
            renderer.drawRegion(graphics, sheetX, sheetY, x, y, w, h);
            GameScreen.markZone(zones, x, y, w, h);
        }
    }
}
