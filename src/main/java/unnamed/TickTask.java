/*
 * On each timer run, calls tick() on every non-null SoundPlayer in SoundManager's list, ignoring a
 * MediaException so the remaining players still tick.
 */
package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.media.MediaException;

public class TickTask extends TimerTask
{
	public void run()
	{
		SoundPlayer player;
        Vector players = SoundManager.getPlayers();
        for (int i = 0; i < players.size(); i++)
		{
			if ((player = (SoundPlayer) players.elementAt(i)) != null)
			{
				try
				{
					player.tick();
				}
				catch (MediaException ex)
				{
				}
			}
		}
	}
}
