package boe;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.GameCanvas;
import unnamed.MusicPlayer;
import unnamed.SettingsStore;

/**
 * The MIDlet. It reads the sound defaults from the application properties BOE-Music (the
 * MUSIC row) and BOE-Sound (the SOUND row), "ON" or "OFF", loads the saved settings, and shows
 * the game canvas; after a pause it resumes it.
 */
public class BOE extends MIDlet {

    public SettingsStore settings;

    public MusicPlayer music;

    public BitmapFont font;

    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            settings = new SettingsStore(getAppProperty("BOE-Music"), getAppProperty("BOE-Sound"));
            settings.load();
            font = new BitmapFont();
            music = new MusicPlayer(this);
            canvas = new GameCanvas(this, getAppProperty("MIDlet-Name"));
            Display.getDisplay(this).setCurrent(canvas);
        } else {
            // The canvas is still current: setting it again would show and then hide it.
            canvas.showNotify();
        }
    }

    protected void pauseApp() {
        canvas.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        settings.save();
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
