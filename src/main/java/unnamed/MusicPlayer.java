/*
 * Plays the MIDI files in TRACKS through one cached Player per index. requestTrack records a track
 * only when isTrackAvailable allows it. playRequested, which GameCanvas.run calls once per frame,
 * stops whatever is playing and starts the request, creating and prefetching its player on first
 * use. stopTrack either stops the current player for reuse or closes and drops it.
 */
package unnamed;

import boe.BOE;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer implements GameConstants {

    private static final String[] TRACKS = {"/intro.mid", "/prolog.mid", "/epilog.mid", "/gameover.mid",};

    private static final boolean[] MUSIC_TRACK = {true, true, true, true,};

    /**
     * -1 means nothing is playing; otherwise this is the index of the player last started.
     */
    private int currentTrack = -1;

    /**
     * Pending request consumed by playRequested; -1 means none.
     */
    private int requestedTrack = -1;

    private boolean requestedLoop;

    private int trackCount = TRACKS.length;

    private boolean hasEffects = false;

    private boolean effectsEnabled = true;

    private Player[] players = new Player[trackCount];

    /**
     * Tracks flagged in MUSIC_TRACK follow isMusicOn; others need effectsEnabled and isSoundOn. An
     * index past the end gives false; a negative one throws.
     */
    private boolean isTrackAvailable(int index) {
        return index < trackCount && (MUSIC_TRACK[index] ? app.settings.isMusicOn() : effectsEnabled && app.settings.isSoundOn());
    }

    public boolean hasSoundEffects() {
        return hasEffects;
    }

    public void setEffectsEnabled(boolean b) {
        effectsEnabled = b;
    }

    /**
     * true toggles the music setting, false the sound setting. The playing track stops only if
     * music is now off and the track belongs to the toggled group.
     */
    public synchronized void toggleSound(boolean music) {
        if (music) {
            if (app.settings.isMusicOn()) {
                app.settings.setMusicOn(false);
            } else {
                app.settings.setMusicOn(true);
            }
        } else if (app.settings.isSoundOn()) {
            app.settings.setSoundOn(false);
        } else {
            app.settings.setSoundOn(true);
        }
        if (!app.settings.isMusicOn() && currentTrack != -1 && music == MUSIC_TRACK[currentTrack]) {
            stopTrack(false);
        }
    }

    public int getCurrentTrack() {
        return currentTrack;
    }

    public void stopTrack(boolean close) {
        requestedTrack = -1;
        if (currentTrack != -1) {
            // Closing drops the player, so the next playRequested for this index creates and
            // prefetches it again.
            if (close) {
                try {
                    players[currentTrack].close();
                } catch (Exception e) {
                }
                players[currentTrack] = null;
            } else {
                try {
                    players[currentTrack].stop();
                } catch (Exception e) {
                }
            }
            currentTrack = -1;
        }
    }

    public void stopAndClose() {
        stopTrack(true);
    }

    public void requestTrack(int index, boolean loop) {
        if (isTrackAvailable(index)) {
            requestedTrack = index;
            requestedLoop = loop;
        }
    }


    public void playRequested() {
        if (requestedTrack != -1) {
            // stopTrack clears requestedTrack, so the index is copied first.
            int nextTrack = requestedTrack;
            stopTrack(false);
            currentTrack = nextTrack;
            try {
                if (players[currentTrack] == null) {
                    players[currentTrack] = SoundManager.createPlayer(this.getClass().getResourceAsStream(TRACKS[currentTrack]), "audio/midi");
                }
                // Prefetch is skipped when already done.
                if (players[currentTrack].getState() != Player.PREFETCHED) {
                    players[currentTrack].prefetch();
                }
                ((VolumeControl) players[currentTrack].getControl("VolumeControl")).setLevel(69);
                // A loop count of -1 repeats until stopped; 1 plays once.
                players[currentTrack].setLoopCount(requestedLoop ? -1 : 1);
                try {
                    // Rewinds a reused player to the start; a failure here is ignored and start
                    // still runs.
                    players[currentTrack].setMediaTime(0L);
                } catch (Exception e) {
                }
                players[currentTrack].start();
            } catch (Exception e) {
            }
        }
    }

    private BOE app;

    public MusicPlayer(BOE app) {
        this.app = app;
        for (int i = 0; i < TRACKS.length; i++) {
            // With every entry in MUSIC_TRACK true, hasEffects stays false.
            hasEffects |= !MUSIC_TRACK[i];
        }
        // Track 0 is created and prefetched at construction, so a first request for it skips
        // loading. Its volume is set to 67 here and to 69 whenever it is played.
        try {
            players[0] = SoundManager.createPlayer(getClass().getResourceAsStream(TRACKS[0]), "audio/midi");
            players[0].prefetch();
            ((VolumeControl) players[0].getControl("VolumeControl")).setLevel(67);
        } catch (Exception e) {
        }
    }
}
