package unnamed;

/*
 * Base of the on-screen form components: a label, where it stands, where its
 * text starts, and whether it is shown, selected and being edited.
 */
public abstract class BaseComponent {

	// The keypad's multi-tap letters, each row ending in its digit (no '_': it is the cursor)
	protected static final char[][] charTable = {
			{' ', '0'},
			{'.', '@', '-', '1'},
			{'a', 'b', 'c', '2'},
			{'d', 'e', 'f', '3'},
			{'g', 'h', 'i', '4'},
			{'j', 'k', 'l', '5'},
			{'m', 'n', 'o', '6'},
			{'p', 'q', 'r', 's', '7'},
			{'t', 'u', 'v', '8'},
			{'w', 'x', 'y', 'z', '9'}
	};

	protected StringBuffer label;
	protected int posX, posY;
	protected int textX, textY;
	protected boolean visible;
	protected boolean focused;
	protected boolean editing;

	/**
	 * Moving a component leaves textX and textY where they were until measure() runs again.
	 */
	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public final void setSelected(boolean selected) {
		focused = selected;
	}

	public final void setActive(boolean active) {
		editing = active;
	}

	// Shows the component; its text starts where the label does until the label is measured in paint
	public final void measure() {
		textX = posX;
		textY = posY;
		visible = true;
	}

	// True while the keys go to this component
	public final boolean isEditing() {
		// Selection alone is not enough: a focused component gets the keys only after
		// setActive(true).
		return focused && editing;
	}
}
