/*
 * Checks MenuList scrolling alone: a ten-item list keeps the selection in view and wraps at both
 * ends, and text that fits does not scroll.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuListTest {

	@Test
	public void selectionWrapsAndScrollsTheVisibleRows() throws Exception {
		Phone.start(MenuScreen.class);
		MenuList list = new MenuList();
		list.setItemCount(10);
		for (int i = 0; i < 10; i++) {
			list.items[i] = 100 + i;
		}
		list.setOrigin(0, 0, 160, 60);
		list.initGrid();
		int rows = (Integer) Phone.field(list, "rows");
		// The rows shown are the height 60 divided by the height of the selected bank's first
		// frame.
		assertEquals(60 / Stage.banks[Stage.getBankSlot()].getFrame(0).height, rows);
		for (int i = 0; i < rows; i++) {
			list.selectNext();
		}
		assertEquals(100 + rows, list.getSelected());
		assertEquals(1, Phone.field(list, "topRow"));
		list.selectPrevious();
		list.selectPrevious();
		assertEquals(100 + rows - 2, list.getSelected());
		assertEquals(rows - 2, Phone.field(list, "topRow"));
		for (int i = rows - 2; i > 0; i--) {
			list.selectPrevious();
		}
		// One more step back from the top wraps to item 109 and scrolls so it is the last visible
		// row, topRow 10 - rows.
		list.selectPrevious();
		assertEquals(109, list.getSelected());
		assertEquals(10 - rows, Phone.field(list, "topRow"));
		list.selectNext();
		assertEquals(100, list.getSelected());
		assertEquals(0, Phone.field(list, "topRow"));
	}

	@Test
	public void shortTextDoesNotScroll() throws Exception {
		Phone.start(MenuScreen.class);
		MenuList list = new MenuList();
		list.setBounds(0, 0, 100, 100);
		list.setText("short", 0, 0, 100, 100);
		list.scrollDown();
		assertEquals(0, Phone.field(list, "firstLine"));
	}
}
