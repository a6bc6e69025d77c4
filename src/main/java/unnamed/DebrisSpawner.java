/*
 * Manages a pool of small debris Missile sprites in 16.16 fixed point. spawnBurst launches eight
 * of them at once from the centre of a grid cell. collide gathers their contacts against the block
 * grid, update culls the ones that have left the play area, and paint draws each one as a 4×4
 * tile.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DebrisSpawner extends SpriteGroup implements GameConstants {

	public DebrisSpawner(GameScreen screen, int max) {
		super(screen, max);
	}

	public void spawnBurst(int column, int row) {
		// The burst needs room for all eight plus one spare slot. With 16 slots and count 8, the
		// test is 16 >= 16, so nothing is spawned.
		if (count + 8 >= items.length) return;
		// debris:
		for (int i = 0; i < 8; i++) {
			Missile missile = (Missile) acquire();
			if (missile == null) {
				missile = new Missile(this);
			}
			items[count++] = missile;
			// In 16.16, 655360 is 10 pixels and 327680 is 5 pixels, so column 3 gives 35 px, the
			// centre of that 10-pixel cell.
			int x = column * 655360 + 327680;
			int y = row * 655360 + 327680;
			missile.launch(x, y, i);
		}
	}

	public int collide(Contact[] collisions, int index) {
		for (int i = 0; i < count; i++) {
			int first = index;
			index = Contact.collectBlocks(items[i], blockGrid, 4194304, collisions, index);
			// resolve ties among the contacts just added
			Contact.resolveTie(first, index, collisions);
		}
		return index;
	}

	public void update() {
		int i;
		for (i = 0; i < count; i++) {
			MovingBody missile = items[i];
			// 131072 is 2 px and 10616832 is 162 px, so a missile is culled once its previous
			// position lies outside -2..162 px on either axis.
			if (missile.prevX < -131072 || missile.prevX > 10616832 || missile.prevY < -131072 || missile.prevY > 10616832) {
				remove(missile);
			}
		}
		compact();
	}

	public void paint(Graphics g, boolean[][] visibilityMap) {
		Renderer r = screen.spriteSheet;
		for (int i = 0; i < count; i++) {
			Missile missile = (Missile) items[i];
			int x = (missile.x - 131072) >> 16;
			int y = (missile.y - 131072) >> 16;
			r.drawRegion(g, 149 + missile.kind * 4, 10, x, y, 4, 4);
			GameScreen.markZone(visibilityMap, x, y, 4, 4);
		}
	}

}
