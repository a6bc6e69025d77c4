/*
 * A body that rests until nothing under it gives support, then falls, can settle on another body
 * and ride it, and is scored and removed after the paddle hits it. tick() drives phase 0 resting,
 * 1 falling, 2 riding a parent and 4 dying. advance and interpolate snap a riding body 10 px above
 * its parent instead of moving it, and onHit moves it between phases. Bodies linked by parent and
 * child form a chain, and release() makes the child fall.
 */
package unnamed;

public final class Enemy extends MovingBody
{
    public int        phase;
    private int       column;
    private int       row;
    private int       span;
    private Enemy     parent;
    private Enemy     child;
    public int        countdown;
    public boolean    falling;
    public SpriteGroup owner;

    public Enemy(SpriteGroup owner)
    {
        this.owner = owner;
    }

    /**
     * Takes half-cell (5-pixel) coordinates.
     */
    public void setup(int cellX, int cellY, boolean falling)
    {
        super.place(cellX * 327680, cellY * 327680,
                    327680, 327680, 0, 0);
        this.falling = falling;
        child  = null;
        parent = null;
        phase  = 0;
        computeCells();
    }

    public void tick()
    {
        switch (phase)
        {
            // Checks the grid cells under each column the body covers, where row >> 1 and column
            // >> 1 turn half cells into grid cells. Any cell for which Hero.hasSupport holds keeps
            // it at rest; otherwise phase 1 starts.
            case 0:
                phase = 1;
                int[][] grid = owner.blockGrid;
                for (int i = 0; i < span; i++)
                {
                    if (Hero.hasSupport(grid[row >> 1][(column >> 1) + i], row))
                    {
                        phase = 0;
                        return;
                    }
                }
                return;
            case 1:
                // Adds 16384, a quarter pixel, to the downward speed each tick.
                velY += 16384;
                break;
            case 2:
                velY = parent.velY;
                break;
            case 4:
                countdown--;
                // Removal comes when countdown reaches 1, three ticks after a paddle hit sets it
                // to 4.
                if (countdown == 1)
                {
                    owner.remove(this);
                }
        }
    }

    public void advance(int amount)
    {
        if (phase == 2)
        {
            snapToParent();
        }
        else
        {
            super.advance(amount);
        }
    }

    public void interpolate(int alpha)
    {
        if (phase == 2)
        {
            snapToParent();
        }
        else
        {
            super.interpolate(alpha);
        }
    }

    public void onHit(Contact hit)
    {
        if (hit.kind == 2)
        {
            if (phase == 1)
            {
                // Landing on a block realigns y to the half-row grid and returns to rest.
                computeCells();
                prevY = y = row * 327680 - 327680;
                phase = 0;
                velY  = 0;
            }
        }
        else if (hit.kind == 4)
        {
            // Scores 500 for a body set up with falling true, 250 otherwise.
            owner.screen.addScore(falling ? 500 : 250);
            owner.screen.music.requestTrack(7, false);
            countdown = 4;
            release();
            active   = false;
            phase    = 4;
            velY     = 0;
        }
        else if (equals(hit.subject))
        {
            linkTo((Enemy) hit.other);
            snapToParent();
        }
    }

    private void snapToParent()
    {
        prevY = y = parent.y - 655360;
    }

    public void release()
    {
        if (child != null)
        {
            child.phase = 1;
        }
    }

    public void linkTo(Enemy above)
    {
        parent = above;
        above.child = this;
        phase = 2;
        velY  = 0;
    }

    /**
     * Column and row are in 5-pixel half cells, with the row taken at the bottom edge with 1 px of
     * slack; an odd column spans two grid cells. Example: setup cell (4, 6) gives x 20 px and y 30
     * px, so column 3, span 2 and row 7.
     */
    private void computeCells()
    {
        column = (x - 327680) / 327680;
        span   = (column & 1) + 1;
        row    = (y + 327680 + 65536) / 327680;
    }
}
