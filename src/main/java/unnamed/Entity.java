package unnamed;

public final class Entity extends Sprite {

	public final void update(int elapsed) {
		this.elapsed = elapsed;
		advance(elapsed);
	}

}
