/*
 * Manages falling pickups of two types in one pool. Type 2 power-ups are spawned at a block's
 * cell, with a kind picked at random from those the current game state allows; type 1 pieces are
 * spawned with a given kind. updateAll steps them, removeDead drops those below the field,
 * collectHits tests them against the paddle and render draws them. setActive(false) stops new
 * power-ups and removes existing ones, while pieces stay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PowerUpSpawner extends SpriteGroup
implements GameConstants
{
    /**
     * While false, spawnPowerUp does nothing; reset turns it back on.
     */
    private boolean            active;
    private RandomSource       random;
    private static int         POWERUP_COUNT = 11;
    /**
     * Scratch flags per power-up id, rebuilt on each pick.
     */
    private boolean[]          enabled = new boolean[POWERUP_COUNT];

    public  PowerUpSpawner(GameScreen screen, int capacity)
    {
        super(screen, capacity);
        random = new RandomSource(System.currentTimeMillis());
    }

    public void reset()
    {
        super.reset();
        active = true;
    }

    public void setActive(boolean active)
    {
        this.active = active;
        if (!active)
        {
            for (int i = 0; i < count; i++)
            {
                PowerUp powerUp = (PowerUp) items[i];
                if (powerUp.type == 2)
                {
                    remove(powerUp);
                }
            }
            compact();
        }
    }

    /**
     * Returns a pooled or new item already added to items, or null when items is full.
     */
    public PowerUp obtain()
    {
        if (count == items.length)
        {
            return null;
        }
        PowerUp powerUp = (PowerUp) acquire();
        if (powerUp == null)
        {
            powerUp = new PowerUp(this);
        }
        items[count++] = powerUp;
        return powerUp;
    }

    public void spawnPowerUp(int column, int row)
    {
        if (!active)
        {
            return;
        }
        // For columns 0 to 15 this reduces to column > 15 - column, so dir is -1 for columns 8 to
        // 15 and 1 for 0 to 7. Column 10 gives 10 > 5, so -1.
        int dir = (column > Math.min(15, 16 - column - 1)) ? -1 : 1;
        int picked = pickPowerUp();
        PowerUp powerUp = obtain();
        if (powerUp != null)
        {
            // Centred in its 10-pixel cell with 7-pixel half sizes; dir signs the value 125000.
            powerUp.configure(column * 655360 + 327680,
                              row * 655360 + 327680,
                              458752, 458752,
                              dir * 125000, -100000, 0, 15000,
                              2, picked);
        }

    }

    public void spawnPiece(int column, int row, int kind)
    {
        PowerUp powerUp = obtain();
        if (powerUp != null)
        {
            powerUp.configure(column * 655360 + 327680,
                              row * 655360 + 327680,
                              327680, 327680,
                              0, -65536, 0, 16384,
                              1, kind);
        }

    }

    public int collectHits(Contact[] hits, int index)
    {
        Vehicle paddle = screen.paddle;
        for (int itemIndex = 0; itemIndex < count; itemIndex++)
        {
            // Mode 0 has no case in Contact.update, so these contacts record the paddle touch
            // without producing a bounce.
            if (paddle.active
                && hits[index].startPaddle(items[itemIndex], paddle, 0))
            {
                index++;
            }
        }
        return index;
    }

    /**
     * Returns the id whose rank among the enabled ids equals random.nextInt(enabledCount). Ids 0
     * to 6 are always on, 7 needs active eyes and 8 needs balls, and exactly one of 9 and 10 is
     * on, depending on hero.hasMostBlocksLeft(). With 8 ids enabled, pick 7 returns whichever of 9
     * and 10 is on.
     */
    private int pickPowerUp()
    {
        for (int i = 0; i < POWERUP_COUNT; i++)
        {
            enabled[i] = true;
        }
        enabled[7] = screen.eyes.isActive();
        enabled[8] = screen.balls.hasBalls();
        enabled[10] = screen.hero.hasMostBlocksLeft();
        enabled[9] = !enabled[10];
        int enabledCount = 0;
        for (int i = 0; i < POWERUP_COUNT; i++)
        {
            if (enabled[i])
            {
                enabledCount++;
            }
        }
        int pick = random.nextInt(enabledCount);
        int seen = -1;
        for (int i = 0; i < POWERUP_COUNT; i++)
        {
            if (enabled[i] && ++seen == pick)
            {
                return i;
            }
        }
        return 0;
    }

    public void updateAll()
    {
        for (int i = 0; i < count; i++)
        {
            ((PowerUp) items[i]).step();
        }
    }

    public void removeDead()
    {
        for (int i = 0; i < count; i++)
        {
            MovingBody body = items[i];
            // An item is dead once its top edge is below 160 px.
            if (body.prevY - body.halfHeight > 10485760)
            {
                remove(body);
            }
        }
        compact();
    }

    public void render(Graphics graphics, boolean[][] dirty)
    {
        Renderer renderer = screen.spriteSheet;
        for (int i = 0; i < count; i++)
        {
            PowerUp powerUp = (PowerUp) items[i];
            int srcX, srcY, w, h;
            if (powerUp.type == 1)
            {
                srcX = 100;
                srcY = 0;
                w = 10;
                h = 10;
            }
            else
            {
                srcX = 0;
                srcY = 23;
                w = 14;
                h = 14;
            }
            // Top-left is the centre minus the half size, converted from 16.16 to pixels;
            // animation frames sit side by side in the sheet, one width apart.
            int left = powerUp.x - powerUp.halfWidth >> 16;
            int top = powerUp.y - powerUp.halfHeight >> 16;
            renderer.drawRegion(graphics, srcX + powerUp.frame * w, srcY, left, top, w, h);
            GameScreen.markZone(dirty, left, top, w, h);
        }
    }
}
