/*
 * Holds a rectangle's centre, half sizes and velocity, and keeps the previous position, so a step
 * can be taken in full with advance and then pulled back part way with interpolate.
 */
package unnamed;

public class MovingBody implements GameConstants
{
    public int x;
    public int halfHeight;
    public int prevX;
    public int prevY;
    public int halfWidth;
    public int y;
    public int velX;
    public int velY;
    public boolean active;

    public MovingBody()
    {
    }

    public void place(int x, int y, int halfWidth, int halfHeight, int velX, int velY)
    {
        this.halfWidth = halfWidth;
        this.halfHeight = halfHeight;
        this.velX = velX;
        this.velY = velY;
        prevX = this.x = x;
        prevY = this.y = y;
        active = true;
    }

    public void advance(int i)
    {
        prevX = x;
        prevY = y;
        x += FixedMath.multiply(velX, i);
        y += FixedMath.multiply(velY, i);
    }

    /**
     * Needs advance to run first, since it moves back along the line from prevX and prevY to the
     * advanced position, by fraction i.
     */
    public void interpolate(int i)
    {
        x = prevX + FixedMath.multiply(i, x - prevX);
        y = prevY + FixedMath.multiply(i, y - prevY);
    }

    public void onHit(Contact contact)
    {
    }
}
