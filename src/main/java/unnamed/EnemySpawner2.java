/*
 * Drops falling Bomb sprites into one of sixteen 10-pixel lanes during a spawn window of 13 update
 * calls, which startSpawning opens. update advances the bombs and culls those that have fallen out
 * of the area. paint draws each bomb as a tall shaft or, once it is hit, as a 10×10 explosion
 * frame. Bombs are reused through acquire() when one is available.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EnemySpawner2 extends SpriteGroup implements GameConstants {

	private RandomSource random = new RandomSource(System.currentTimeMillis());
	public boolean spawning;
	private int countdown;
	private int phase;
	private int elapsed;
	private int lastLane;

	public EnemySpawner2(GameScreen screen, int max) {
		super(screen, max);
	}

	public void reset() {
		super.reset();
		spawning = false;
	}

	public void startSpawning() {
		// A call made while a window is already open does not restart it.
		if (!spawning) {
			elapsed = 0;
			phase = 0;
			spawning = true;
		}
	}

	private void spawnFireball(int col) {
		if (count == items.length) return;
		Bomb bomb = (Bomb) acquire();
		if (bomb == null) {
			bomb = new Bomb(this);
		}
		items[count++] = bomb;
		int chosenX = col * 655360 + 327680;
		bomb.respawn(chosenX);
	}

	public int collide(Contact[] collisions, int index) {
		for (int i = 0; i < count; i++) {
			index = Contact.collectBlocks(items[i], blockGrid, 4194304, collisions, index);
		}
		return index;
	}

	public void update() {
		int i;
		// spawn attempt if necessary:
		if (spawning) {
			switch (phase) {
			case 0:
				countdown = 0;
				// small random pause of 0 or 1 ticks
				countdown += random.nextInt(2);
				lastLane = -1;
				phase = 1;
				// -- no break! falls through to case 1
			case 1:
				if (countdown == 0) {
					int lane;
					// pick a column different from lastLane
					while ((lane = random.nextInt(16)) == lastLane);
					spawnFireball(lane);
					lastLane = lane;
					phase = 0;
				}
				break;
			}
			// Decrementing after the switch delays the spawn by one tick when the countdown is 1.
			// Phase 0 sets 1, case 1 skips, this line makes it 0, and case 1 spawns on the next
			// update.
			countdown--;
			elapsed++;
			if (elapsed >= 13) {
				spawning = false;
			}
		}

		// update enemies:


		for (i = 0; i < count; i++) {
			MovingBody enemy = items[i];
			// 10649600 is 162.5 px in 16.16.
			if (enemy.prevY > 10649600) {
				remove(enemy);
			} else {
				((Bomb) enemy).tick();
			}
		}
		compact();

	}

	public void paint(Graphics g, boolean[][] visibilityMap) {
		Renderer r = screen.spriteSheet;
		for (int i = 0; i < count; i++) {
			Bomb bomb = (Bomb) items[i];
			int rx, ry, w, h, t;
			if (bomb.hit) {
				// select explosion frame:
				rx = (bomb.x - 327680) >> 16;
				ry = (bomb.y - 327680) >> 16;
				// The explosion frame's source x moves right by 10 px for each step of bomb.timer.
				t = 20 + bomb.timer * 10;
				w = 10;
				h = 10;
			} else {
				rx = (bomb.x - 163840) >> 16;
				ry = (bomb.y + 163840) >> 16;
				// Shifts the 35-pixel shaft up so that its bottom edge sits 2.5 px below the
				// bomb's y.
				ry -= 35;
				t = 181;
				w = 5;
				h = 35;
			}
			r.drawRegion(g, t, 0, rx, ry, w, h);
			GameScreen.markZone(visibilityMap, rx, ry, w, h);
		}
	}

}
