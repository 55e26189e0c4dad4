/*
 * Adds to AnimatedSprite a bank binding, per-tick timing and a cache of the first hit box's
 * bottom-right corner. The cache fills on first query. cacheState records whether the corner came
 * out nonzero (0) or zero (1), so a zero result is not worked out again, and getKind returns that
 * state. setAnimation clears the cache along with the bank change.
 */
package unnamed;

public class Sprite extends AnimatedSprite {

	protected int elapsed;

	private int cachedRight = 0;
	private int cachedBottom = 0;
	private int cacheState = -1;

	protected int bankSlot;
	private int firstAnimation;

	public boolean enabled;
	boolean dirty;
	public boolean inFront = false;

	public final void setAnimation(int bankSlot, int animation) {
		this.bankSlot = bankSlot;
		this.firstAnimation = animation;
		this.bank = Stage.banks[this.bankSlot];
		cachedRight = 0;
		cachedBottom = 0;
		cacheState = -1;
		play(animation);
	}

	/**
	 * Wraps by the key count of the animation first set; e.g. index 7 with 5 keys seeks 2.
	 */
	public final void setFrameWrapped(int index) {
		seek(index % Stage.banks[bankSlot].keyCount(firstAnimation));
	}

	public final int getBoxRight() {
		if (cachedRight == 0 && cacheState != 1) {
			int[] bounds = new int[5];
			getBoxes(bounds, 0);
			cachedRight = (bounds[0] + bounds[2]);
			cachedBottom = (bounds[1] + bounds[3]);
		}
		if (cachedRight == 0) {
			cacheState = 1;
		} else {
			cacheState = 0;
		}
		return cachedRight;
	}

	public final int getBoxBottom() {
		if (cachedBottom == 0 && cacheState != 1) {
			int[] bounds = new int[5];
			getBoxes(bounds, 0);
			cachedRight = (bounds[0] + bounds[2]);
			cachedBottom = (bounds[1] + bounds[3]);
		}
		if (cachedBottom == 0) {
			cacheState = 1;
		} else {
			cacheState = 0;
		}
		return cachedBottom;
	}

	public final int getFrameWidth() {
		return super.getBounds().width;
	}

	public final int getFrameHeight() {
		return super.getBounds().height;
	}

	public final int getKind() {
		return cacheState;
	}

	/**
	 * The animation advances only while dirty is set.
	 */
	public void update(int f) {
		elapsed = f;
		if (dirty) {
			advance(elapsed);
		}
	}

	public final int[] getCollisionBoxes(int mode) {
		// Sized at five ints per box of the current frame, the layout that Player.handleHits
		// reads.
		int[] boxes = new int[Stage.banks[bankSlot].boxCount(getFrameIndex()) * 5];
		getBoxes(boxes, mode);
		return boxes;
	}
}
