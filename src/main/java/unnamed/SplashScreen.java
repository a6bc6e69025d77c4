/*
 * Shows two splash images in turn, each for at least three seconds, then asks the canvas for
 * command 3 to leave. The second stage starts music and loads the game's images. A key press skips
 * ahead on the next update, loading those images first if that has not yet happened.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends GameState {
	
	private Image image;
	private int state;
	private long startTime;
	private boolean exitRequested;
	private boolean imagesLoaded;
	private static final String[] imagePaths = { "/oberon.png", "/splash.png" };
	
	public SplashScreen (GameCanvas gameCanvas) {
		this.gameCanvas = gameCanvas;
		loadImage(0);
		frameCount = 0;
		startTime = System.currentTimeMillis();
		state = 0;
	}
	
	public synchronized void update() {
		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - startTime;

		switch (state) {
		case 0:
			if (elapsed >= 3000) {
				loadImage(1);
				frameCount = 0;
				startTime = currentTime;
				gameCanvas.music.requestTrack(0, true);
				state = 1;
			}
			break;
		case 1:
			if (frameCount == 1) {
				gameCanvas.loadImages(0);
				imagesLoaded = true;
				// Leaving here skips the timeout check for this tick.
				break;
			}
			if (elapsed >= 3000) {
				switchToMenu();
			}
			break;
		}

		if (exitRequested) {
			if (!imagesLoaded) {
				gameCanvas.loadImages(0);
			}
			switchToMenu();
		}
	}
	
	public synchronized void render(Graphics g, int screenWidth, int screenHeight) {
		if (frameCount == 0) {
			// Centres an image assumed to be 176×204 pixels. It is drawn only while frameCount is
			// 0.
			int x = (screenWidth - 176) / 2;
			int y = (screenHeight - 204) / 2;

			g.drawImage(image, x, y, 0);
		}
	}
	
	public void switchToMenu() {
		gameCanvas.requestCommand(3);
	}
	
	public void releaseImage() {
		image = null;
	}
	
	public void onKeyPressed(int keyCode) {
		exitRequested = true;
	}
	
	private void loadImage(int index) {
		try {
			// On failure, image keeps its previous value, which is null on the first call.
			image = Image.createImage( imagePaths[index] );
		} catch (Exception ex) {}
	}


}
