/*
 * Sprite that stores the elapsed time before advancing by it.
 */
package unnamed;

public final class ModeScreen extends Sprite {

	public final void update(int elapsed) {
		this.elapsed = elapsed;
		advance(elapsed);
	}

}
