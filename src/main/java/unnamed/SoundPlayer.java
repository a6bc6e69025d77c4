package unnamed;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * The Player that SoundManager.createPlayer hands out. Every Player call goes on to the wrapped
 * player. Starting it stops the other players and closing it drops it from SoundManager's list.
 * play and tick start it again when it was started and not stopped since, so sound comes back
 * after an interruption.
 */
public final class SoundPlayer implements Player {

    private final Player player;

    private boolean playing;

    public SoundPlayer(Player player) {
        this.player = player;
    }

    public void play() throws MediaException {
        if (playing && player.getState() != STARTED) {
            player.start();
        }
    }

    public void tick() throws MediaException {
        play();
    }

    public void start() throws MediaException {
        SoundManager.stopOthers(this);
        player.start();
        playing = true;
    }

    public void stop() throws MediaException {
        playing = false;
        player.stop();
    }

    public void close() {
        playing = false;
        SoundManager.removePlayer(this);
        player.close();
    }

    public void realize() throws MediaException {
        player.realize();
    }

    public void prefetch() throws MediaException {
        player.prefetch();
    }

    public void deallocate() {
        player.deallocate();
    }

    public long setMediaTime(long now) throws MediaException {
        return player.setMediaTime(now);
    }

    public long getMediaTime() {
        return player.getMediaTime();
    }

    public int getState() {
        return player.getState();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public String getContentType() {
        return player.getContentType();
    }

    public void setLoopCount(int count) {
        player.setLoopCount(count);
    }

    public void addPlayerListener(PlayerListener listener) {
        player.addPlayerListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        player.removePlayerListener(listener);
    }

    public Control[] getControls() {
        return player.getControls();
    }

    public Control getControl(String type) {
        return player.getControl(type);
    }
}
