/*
 * Keeps a shared static list of SoundPlayer wrappers around MIDP media players, which are created
 * through createPlayer. It offers bulk operations on that list: starting every player and stopping
 * all but one. It also schedules a one-shot TickTask two seconds after startTimer is called.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundManager {

	public static boolean muted = false;
	public static Vector players = new Vector();

	public static TickTask tickTask;
	public static Timer timer;

	public static String toneUrl = "device://tone";

	public SoundManager() {
	}

	public static void removePlayer(SoundPlayer player) {
		for (int i = 0; i < players.size(); i++) {
			SoundPlayer item = (SoundPlayer) players.elementAt(i);
			if (item == player) {
				players.removeElementAt(i);
			}
		}
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		SoundPlayer result = null;
		if (result == null) {
			// Exceptions from Manager.createPlayer propagate to the caller, and nothing is added
			// to the list.
			Player internalPlayer = Manager.createPlayer(stream, type);
			if (internalPlayer != null) {
				SoundPlayer player = new SoundPlayer(internalPlayer);
				if (player != null) {
					players.addElement(player);
					result = player;
				}
			}
		}
		return result;
	}

	public static Vector getPlayers() {
		return players;
	}

	public static void startAll() throws MediaException {
		for (int i = 0; i < players.size(); i++) {
			SoundPlayer player = (SoundPlayer) players.elementAt(i);
			if (player != null) {
				player.play();
			}
		}
	}

	public static void startTimer() throws MediaException {
		timer = new Timer();
		tickTask = new TickTask();
		// This form of schedule runs the task once after 2000 ms, not repeatedly. Each call also
		// replaces timer and tickTask with new instances.
		timer.schedule(tickTask, 2000);
	}

	public static void stopOthers(SoundPlayer currentPlayer) throws MediaException {
		for (int i = 0; i < players.size(); i++) {
			SoundPlayer player = (SoundPlayer) players.elementAt(i);
			if (player != currentPlayer) {
				// Every listed player except currentPlayer gets stop(), including players that are
				// not playing.
				player.stop();
			}
		}
	}
}
