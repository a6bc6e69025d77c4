package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image sheet loaded from a resource path. Sprites, tiles and text boxes are source regions of
 * it drawn at a screen point.
 */
public final class Renderer {

    private final Image image;

    public Renderer(String path) throws IOException {
        image = Image.createImage(path);
    }

    /**
     * Draws the w x h region at (srcX, srcY) of the sheet with its top-left corner at (x, y).
     */
    public void drawRegion(Graphics g, int srcX, int srcY, int x, int y, int w, int h) {
        g.drawRegion(image, srcX, srcY, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
