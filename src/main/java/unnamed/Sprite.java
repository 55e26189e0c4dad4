package unnamed;

public class Sprite extends AnimatedSprite {

	protected int frame2;

	private int cachedWidth = 0;
	private int cachedHeight = 0;
	private int cacheState = -1;

	protected int setIndex;
	private int frameIndex2;

	public boolean enabled;
	boolean dirty;
	public boolean looping = false;

	public final void setAnimation(int index, int frameIndex) {
		this.setIndex = index;
		this.frameIndex2 = frameIndex;
		this.frames = Stage.layers[this.setIndex];
		cachedWidth = 0;
		cachedHeight = 0;
		cacheState = -1;
		setFrame(frameIndex);
	}

	public final void setFrameWrapped(int index) {
		seek(index % Stage.layers[setIndex].spriteSize(frameIndex2));
	}

	public final int getWidth2() {
		if (cachedWidth == 0 && cacheState != 1) {
			int[] bounds = new int[5];
			getOffset(bounds, 0);
			cachedWidth = (bounds[0] + bounds[2]);
			cachedHeight = (bounds[1] + bounds[3]);
		}
		if (cachedWidth == 0) {
			cacheState = 1;
		} else {
			cacheState = 0;
		}
		return cachedWidth;
	}

	public final int getHeight2() {
		if (cachedHeight == 0 && cacheState != 1) {
			int[] bounds = new int[5];
			getOffset(bounds, 0);
			cachedWidth = (bounds[0] + bounds[2]);
			cachedHeight = (bounds[1] + bounds[3]);
		}
		if (cachedHeight == 0) {
			cacheState = 1;
		} else {
			cacheState = 0;
		}
		return cachedHeight;
	}

	public final int getFrameWidth() {
		return super.getFrame().width;
	}

	public final int getFrameHeight() {
		return super.getFrame().height;
	}

	public final int getCount() {
		return cacheState;
	}

	public void setFrame2(int f) {
		frame2 = f;
		if (dirty) {
			advance(frame2);
		}
	}

	public final int[] getCollisionBoxes(int mode) {
		int[] boxes = new int[Stage.layers[setIndex].partCount(getFrameIndex()) * 5];
		getOffset(boxes, mode);
		return boxes;
	}
}
