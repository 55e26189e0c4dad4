package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextPaginatorTest {

	/**
	 * lineSpans holds a start and a length per line: {0, 9, 10, 4} is 9 chars from 0, then 4 from
	 * 10.
	 */
	private static short[] spans(String text, String fits) throws Exception {
		TextPaginator pages = new TextPaginator(GameEngine.display);
		// The width is measured from a sample, so the limit is just wide enough for that text.
		pages.layout(text, GameEngine.display.getTextWidth(fits));
		return (short[]) Phone.field(pages, "lineSpans");
	}

	@Test(timeout = 30000)
	public void linesBreakAtSpacesHyphensAndNewlines() throws Exception {
		Phone.start(MenuScreen.class);
		// the space that breaks the line is dropped, the next line starts after it
		assertArrayEquals(new short[] {0, 9, 10, 4}, spans("aaaa bbbb cccc", "aaaa bbbb c"));
		// a hyphen stays at the end of its line
		assertArrayEquals(new short[] {0, 5, 5, 5}, spans("well-known", "well-kn"));
		// a hyphen before a digit is no break: the line breaks at the space before
		assertArrayEquals(new short[] {0, 2, 3, 5}, spans("aa 10-20", "aa 10-2"));
		assertArrayEquals(new short[] {0, 2, 3, 2}, spans("ab\ncd", "abcdef"));
		// narrower than a letter: a letter a line
		assertArrayEquals(new short[] {0, 1, 1, 1}, spans("ab", ""));
		TextPaginator pages = new TextPaginator(GameEngine.display);
		// "\r\n" counts as one break: "ab\r\ncd" gives 2 lines, not 3.
		assertEquals(2, pages.layout("ab\r\ncd", 100));
	}
}
