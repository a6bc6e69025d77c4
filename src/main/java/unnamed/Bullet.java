package unnamed;

public final class Bullet extends MovingBody {

	public SpriteGroup listener;

	public Bullet(SpriteGroup newListener) {
		listener = newListener;
	}

	public void placeAt(int x, int y) {
		super.place(x, y, 98304, 294912, 0, -196608);
	}

	/**
	 * Removed from its group on touching the hero or any Brick.
	 */
	public void onHit(Contact hit) {
		if (Hero.collidesWith(hit)) {
			listener.remove(this);
		}
		if (hit.other instanceof Brick) {
			listener.remove(this);
		}
	}

}
