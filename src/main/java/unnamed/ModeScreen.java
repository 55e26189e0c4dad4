package unnamed;

public final class ModeScreen extends Sprite {

	public final void setFrame2(int frame) {
		frame2 = frame;
		advance(frame2);
	}

}
