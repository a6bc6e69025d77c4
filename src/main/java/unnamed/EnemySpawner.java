package unnamed;

import javax.microedition.lcdui.Graphics;

public class EnemySpawner extends SpriteGroup implements GameConstants
{
    private boolean spawning;

    public EnemySpawner(GameScreen screen, int capacity)
    {
        super(screen, capacity);
    }

    public void reset()
    {
        super.reset();
        spawning = false;
    }

    public void spawn(int x, int y)
    {
        Bullet bullet = (Bullet)acquire();
        if(bullet == null)
            bullet = new Bullet(this);
        items[count++] = bullet;
        bullet.placeAt(x, y);
    }

    /**
     * Tests each item against the active guardian eyes, the blocks and every CPU bat. index is the
     * next free contact slot and is returned advanced by the contacts found.
     */
    public int collectContacts(Contact contacts[], int index)
    {
        MovingBody eyes[] = screen.eyes.items;
        int eyeCount = screen.eyes.count;
        MovingBody bats[] = screen.bats.items;
        int batCount = screen.bats.count;
        for(int i = 0; i < count; i++)
        {
            MovingBody item = items[i];
            for(int j = 0; j < eyeCount; j++)
            {
                MovingBody eye = eyes[j];
                if(eye.active && contacts[index].startBounce(item, eye, 0))
                    index++;
            }

            index = Contact.collectBlocks(item, blockGrid, 0x400000, contacts, index);
            for(int j = 0; j < batCount; j++)
                if(contacts[index].startBounce(item, bats[j], 0))
                    index++;

        }

        return index;
    }

    public void update()
    {
        for(int i = 0; i < count; i++)
        {
            MovingBody item = items[i];
            // Removes items whose box lies fully above y 0 (half height 4.5).
            if(item.prevY + 0x48000 < 0)
                remove(item);
        }

        // Runs before the spacing check reads items[count - 1].
        removeDead();
        // keep a pair spawning at the bottom while enough room is left behind the last one
        if(spawning && (count <= 0 || 0x970000 - items[count - 1].y >= 0x150000))
        {
            MovingBody paddle = screen.paddle;
            // A pair spawns at y 151, at least 21 units behind the last one; each sits 4.5 units
            // in from one edge of the paddle.
            spawn(paddle.x - paddle.halfWidth + 0x48000, 0x970000);
            spawn((paddle.x + paddle.halfWidth) - 0x48000, 0x970000);
        }
    }

    public void setSpawning(boolean spawning)
    {
        this.spawning = spawning;
    }

    public void paint(Graphics graphics, boolean[][] dirtyZones)
    {
        Renderer sheet = screen.spriteSheet;
        for(int i = 0; i < count; i++)
        {
            MovingBody item = items[i];
            // Converts the 16.16 centre to the top-left pixel of the 3x9 sprite (half sizes 1.5
            // and 4.5).
            int x = item.x - 98304 >> 16;
            int y = item.y - 0x48000 >> 16;
            sheet.drawRegion(graphics, 168, 23, x, y, 3, 9);
            GameScreen.markZone(dirtyZones, x, y, 3, 9);
        }

    }
}
