/*
 * Places a body above the top edge at a given x, falling at a fixed speed; a hit stops it, and the
 * ninth tick afterwards removes it from its pool.
 */
package unnamed;

public final class Bomb extends MovingBody
{
    public boolean hit;
    public int timer;
    public SpriteGroup pool;

    public Bomb(SpriteGroup pool)
    {
        this.pool = pool;
    }

    public void respawn(int x)
    {
        super.place(x, -229376, 163840, 163840, 0, 524288);
        hit = false;
        // Starting at -2 keeps the countdown from ever reaching -1 before a hit; onHit moves it to
        // 8.
        timer = -2;
    }

    public void onHit(Contact contact)
    {
        hit = true;
        active = false;
        velY = 0;
        timer = 8;
    }

    public void tick()
    {
        timer--;
        if(timer == -1 && hit)
            pool.remove(this);
    }
}
