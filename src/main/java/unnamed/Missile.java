/*
 * Launches a body offset 32767 from y, its velocity taken from the sine and cosine tables at kind;
 * any hit removes it from its pool.
 */
package unnamed;

public final class Missile extends MovingBody
{
    public int kind;
    public SpriteGroup pool;

    public Missile(SpriteGroup pool)
    {
        this.pool = pool;
    }

    public void launch(int x, int y, int kind)
    {
        super.place(x, y + 32767, 131072, 131072, SIN_TABLE[kind], COS_TABLE[kind]);
        this.kind = kind;
    }

    public void onHit(Contact contact)
    {
        pool.remove(this);
    }
}
