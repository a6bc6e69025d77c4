package unnamed;

public final class Bullet extends MovingBody {

	public SpriteGroup pool;

	public Bullet(SpriteGroup pool) {
		this.pool = pool;
	}

	public void placeAt(int x, int y) {
		super.place(x, y, 98304, 294912, 0, -196608);
	}

	/**
	 * Removed from its group on touching a block or a CPU bat (Brick).
	 */
	public void onHit(Contact hit) {
		if (Hero.collidesWith(hit)) {
			pool.remove(this);
		}
		if (hit.other instanceof Brick) {
			pool.remove(this);
		}
	}

}
