/*
 * Places a brick on the 5-pixel half-cell grid with a speed from BAT_SPEEDS, and derives left and
 * right limits that lie further apart as span grows.
 */
package unnamed;

public final class Brick extends MovingBody
{
    public int left;
    public int right;

    public void place(int column, int row, int span, int speed)
    {
        super.place(column * 327680, row * 327680,
                    786432, 262144,
                    GameConstants.BAT_SPEEDS[speed], 0);
        left  = (column - span) * 327680 + 786432;
        right = left + span * 655360 - 1572864;
    }
}
