package boe;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.GameCanvas;
import unnamed.MusicPlayer;
import unnamed.SettingsStore;

/**
 * The MIDlet. It reads the sound defaults from the application properties BOE-Sound and
 * BOE-Music ("ON" or "OFF"), loads the saved settings, and shows the game canvas.
 */
public class BOE extends MIDlet {

    public SettingsStore settings;

    public MusicPlayer music;

    public BitmapFont font;

    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            settings = new SettingsStore(getAppProperty("BOE-Sound"), getAppProperty("BOE-Music"));
            settings.load();
            font = new BitmapFont();
            music = new MusicPlayer(this);
            canvas = new GameCanvas(this, getAppProperty("MIDlet-Name"));
        }
        Display.getDisplay(this).setCurrent(canvas);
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
