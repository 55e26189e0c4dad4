/*
 * Draws a message panel with scrolling wrapped text, an optional vertical list of selectable cells
 * and fixed text labels, and sends up/down input to either cell selection or text scrolling. Text
 * is laid out by TextPaginator. Its line count and line height decide how many lines fit and how
 * far each scroll step moves the text. Grid mode loads its cell sheet once and keeps topRow and
 * selected in step, so the highlighted cell stays within the visible rows. Callers set bounds or
 * load a message box, then call setText or initGrid, before paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuList {

	private GameScreen screen = GameEngine.display;

	// Fixed text labels.
	private int capacity = 0;
	private int size = 0;
	/**
	 * Each entry holds the x and y of the label at the same index in labels.
	 */
	private int[][] positions;
	private String[] labels;
	public boolean active = false;
	// Bounds and background sprite frame.
	private int x;
	private int y;
	private int width;
	private int height;
	// Text block and viewport.
	private int textX;
	private int textY;
	private int textWidth;
	private int textHeight;
	private TextPaginator text;
	private int lineCount;
	private int visibleLines;
	private int firstLine;
	private int scrollOffset;

	private int frameBank;
	private SpriteFrame2 frame;

	public boolean gridMode = false;
	private int originX = 0;
	private int originY = 0;
	private int viewWidth = 176;
	private int viewHeight = 204;
	private int cellWidth = 0;
	private int cellHeight = 0;
	private int itemCount;
	private int cellBank;
	private SpriteFrame2 cellFrame;
	private int loadedSheet;

	public int[] items;
	private int topRow;
	private int offsetX;
	private int gap;
	private int rows;
	private int selected;

	public MenuList() {
		loadedSheet = 0;
	}

	/**
	 * Room is made for one label only; addLabel drops any label past this capacity.
	 */
	public final void initLabels() {
		capacity = 1;
		positions = new int[capacity][2];
		labels = new String[capacity];
	}

	public final void addLabel(String label, int px, int py) {
		if (size < capacity) {
			labels[size] = label;
			positions[size][0] = px;
			positions[size][1] = py;
			size++;
		}
	}

	public final void setBounds(int bx, int by, int bw, int bh) {
		x = bx;
		y = by;
		width = bw;
		height = bh;
		active = true;
	}

	/**
	 * Even indices take frame 0 placed at y 0, odd ones frame 1 at y 189; e.g. index 3 gives frame
	 * 1 at y 189. The sheet is selected only while frame is null, which releaseFrame restores. The
	 * frame's first box gives the text area's offset (x, y) from the panel and its size (width,
	 * height).
	 */
	public final void loadMessageBox(int index) {
		if (frame == null) {
			Stage.select(2058, 2052);
			frameBank = Stage.getBankSlot();
		}
		int[] offsets = new int[5];

		frame = Stage.banks[frameBank].getFrame(index % 2);
		frame.getBoxes(0, offsets, 0);
		width = frame.width;
		height = frame.height;
		x = 0;
		if (index % 2 == 0) {
			y = 0;
		} else {
			y = 189;
		}
		active = true;
		textX = offsets[0] + x;
		textY = offsets[1] + y;
		textWidth = offsets[2];
		textHeight = offsets[3];
	}

	/**
	 * visibleLines is capped at the whole lines that fit in maxHeight; e.g. height 60 with line
	 * height 14 gives 4, or fewer if the text is shorter. Scroll state is reset so the text starts
	 * at its top.
	 */
	public final void setText(String value, int left, int top, int maxWidth, int maxHeight) {
		textX = left;
		textY = top;
		textWidth = maxWidth;
		textHeight = maxHeight;
		scrollOffset = 0;
		firstLine = 0;
		text = new TextPaginator(screen);
		text.layout(value, textWidth);
		lineCount = text.getLineCount();
		if (text.getLineCount() >= textHeight / text.getLineHeight()) {
			visibleLines = textHeight / text.getLineHeight();
		} else {
			visibleLines = lineCount;
		}
	}

	/**
	 * Same layout as setText but keeps the current text area, so only the content changes.
	 */
	public final void reflowText(String value) {
		scrollOffset = 0;
		firstLine = 0;
		text = new TextPaginator(screen);
		text.layout(value, textWidth);
		lineCount = text.getLineCount();
		if (text.getLineCount() >= textHeight / text.getLineHeight()) {
			visibleLines = textHeight / text.getLineHeight();
		} else {
			visibleLines = lineCount;
		}
	}

	/**
	 * Callers fill items with string ids, which paint looks up through the screen.
	 */
	public final void setItemCount(int count) {
		itemCount = count;
		items = new int[itemCount];
	}

	public final void setOrigin(int originX, int originY, int viewWidth, int viewHeight) {
		this.originX = originX;
		this.originY = originY;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	/**
	 * The sheet is selected only when not already loaded, so repeated calls reuse the cell frame.
	 * rows is how many whole cells fit in viewHeight, and gap spreads the leftover height over
	 * rows+1 spaces; e.g. viewHeight 204 and cellHeight 40 give 5 rows and gap (204-200)/6 = 0.
	 */
	public final void initGrid() {
		if (loadedSheet != 2054) {
			loadedSheet = 2054;
			Stage.select(loadedSheet, 2048);
			cellBank = Stage.getBankSlot();
			cellFrame = Stage.banks[cellBank].getFrame(0);
		}
		cellWidth = cellFrame.width;
		cellHeight = cellFrame.height;
		rows = viewHeight / cellHeight;
		topRow = 0;
		selected = 0;
		// offsetX centres the cell horizontally in the view.
		offsetX = (viewWidth - cellWidth) / 2;
		gap = (viewHeight - cellHeight * rows) / (rows + 1);
		scrollOffset = 0;
		gridMode = true;
	}

	public final void moveUp() {
		if (gridMode) {
			selectPrevious();
		} else if (active) {
			scrollUp();
		}
	}

	public final void moveDown() {
		if (gridMode) {
			selectNext();
		} else if (active) {
			scrollDown();
		}
	}

	/**
	 * Keeps scrollOffset at minus firstLine line heights, so paint shifts the text up by the lines
	 * scrolled past.
	 */
	public final void scrollUp() {
		if (firstLine > 0) {
			firstLine--;
			scrollOffset += text.getLineHeight();
		}
	}

	/**
	 * Stops once the last line is visible; e.g. 10 lines with 4 visible let firstLine reach 6.
	 */
	public final void scrollDown() {
		if (firstLine + visibleLines + 1 <= lineCount) {
			firstLine++;
			scrollOffset -= text.getLineHeight();
		}
	}

	/**
	 * Wraps from the last item back to the first and resets topRow. Otherwise the window moves
	 * down one row when the selection passes its bottom; e.g. with rows 3 and topRow 0, moving to
	 * item 3 makes topRow 1.
	 */
	public final void selectNext() {
		int i = selected;
		i++;
		if (i >= itemCount) {
			selected = 0;
			topRow = 0;
		} else {
			selected = i;
			if (selected - topRow >= rows) {
				topRow++;
			}
		}
	}

	/**
	 * Wrapping to the last item makes it the bottom row of the window, or sets topRow 0 when all
	 * items fit; e.g. 7 items in 3 rows give selected 6 and topRow 4. Moving up from the top row
	 * pulls the window up with it.
	 */
	public final void selectPrevious() {
		int i = selected;
		i--;
		if (i < 0) {
			selected = itemCount - 1;
			if (rows < itemCount) {
				topRow = selected - (rows - 1);
			} else {
				topRow = selected - (itemCount - 1);
			}
		} else if (selected == topRow) {
			selected = i;
			topRow = i;
		} else {
			selected = i;
		}
	}

	/**
	 * Returns the id stored for the selected cell, not its index.
	 */
	public final int getSelected() {
		return items[selected];
	}

	/**
	 * With no loaded frame the panel is a filled rectangle with a black outline. Text is clipped
	 * to the text area; in grid mode its y is scrollOffset alone rather than an offset from textY.
	 */
	public final void paint(Graphics graphics) {
		if (active) {
			if (frame == null) {
				graphics.setColor(0x426bad);
				graphics.fillRect(x, y, width, height);
				graphics.setColor(0);
				graphics.drawRect(x, y, width, height);
			} else {
				frame.paintAt(graphics, x, y, 0);
			}
			screen.setClipRect(graphics, textX, textY, textWidth, textHeight);
			graphics.setColor(0xdcdcdc);
			if (text != null) {
				if (gridMode) {
					text.paint(graphics, textX, scrollOffset);
				} else {
					text.paint(graphics, textX, textY + scrollOffset);
				}
			}
			screen.resetClip(graphics);
		}

		if (gridMode) {
			graphics.setColor(0xdcdcdc);
			int frameId;
			// Arrow frames at +2 (above) and +3 (below) the current cell frame show only when
			// there are more items than rows and more lie past that edge. cellFrame is restored
			// after each, so later offsets stay relative to the base frame.
			if (rows < itemCount) {
				if (topRow != 0) {
					frameId = cellFrame.getAbsIndex();
					cellFrame = Stage.banks[cellBank].getFrame(frameId + 2);
					cellFrame.paintAt(graphics, originX + offsetX, originY + scrollOffset, 0);
					cellFrame = Stage.banks[cellBank].getFrame(frameId);
				}

				if (topRow + rows < itemCount) {
					frameId = cellFrame.getAbsIndex();
					cellFrame = Stage.banks[cellBank].getFrame(frameId + 3);
					cellFrame.paintAt(graphics, originX + offsetX, originY + viewHeight + scrollOffset, 0);
					cellFrame = Stage.banks[cellBank].getFrame(frameId);
				}
			}
			for (int i = 0; i < rows; i++) {
				if (i < itemCount) {
					// The selected cell is drawn with the frame one past the base frame.
					if (topRow + i == selected) {
						frameId = cellFrame.getAbsIndex();
						cellFrame = Stage.banks[cellBank].getFrame(frameId + 1);
						cellFrame.paintAt(graphics, originX + offsetX, originY + scrollOffset + (gap + cellHeight) * i, 0);
						cellFrame = Stage.banks[cellBank].getFrame(frameId);
					} else {
						cellFrame.paintAt(graphics, originX + offsetX, originY + scrollOffset + (gap + cellHeight) * i, 0);
					}
					// Item text is centred across the view and vertically within its cell, using
					// the font baseline.
					screen.drawText(graphics, screen.getString(items[topRow + i]), originX + (viewWidth - screen.getTextWidth(screen.getString(items[topRow + i]))) / 2, originY + scrollOffset + (cellFrame.height - screen.getFontBaseline()) / 2 + (gap + cellHeight) * i, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		for (int i = 0; i < size; i++) {
			screen.drawText(graphics, labels[i], positions[i][0], positions[i][1], Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * With frame cleared, paint falls back to the plain rectangle and the next loadMessageBox
	 * selects its sheet again.
	 */
	public final void releaseFrame() {
		frame = null;
		frameBank = -1;
	}
}
