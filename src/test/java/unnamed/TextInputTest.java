/*
 * Taps keys on text fields in modes 2 and 3 and checks multi-tap cycling, clearing and masking.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextInputTest {

	/**
	 * Each test gets a fresh field, selected, activated and reset before any key.
	 */
	private static TextInput field(int mode) {
		TextInput field = new TextInput("Name", mode, 160, 15);
		field.setSelected(true);
		field.setActive(true);
		field.reset();
		return field;
	}

	private static void tap(TextInput field, int digit) {
		// 48 + digit is the character code of that digit, '0' to '9'.
		field.onKeyPressed(48 + digit);
		field.onKeyReleased();
	}

	@Test
	public void tapsCycleTheLettersThenTheDigitAndAnotherKeyCommits() {
		TextInput field = field(2);
		for (int i = 0; i < 4; i++) {
			tap(field, 7);
		}
		assertEquals("s", field.getText());
		tap(field, 7);
		assertEquals("7", field.getText());
		tap(field, 7);
		assertEquals("p", field.getText());
		// Key 2 commits the pending p; two taps on key 1 end on @.
		tap(field, 2);
		tap(field, 1);
		tap(field, 1);
		assertEquals("pa@", field.getText());
		tap(field, 0);
		assertEquals("pa@ ", field.getText());
	}

	@Test
	public void clearDeletesThePendingThenTheCommittedCharacter() {
		TextInput field = field(2);
		tap(field, 2);
		tap(field, 3);
		field.onKeyPressed(-8);
		assertEquals("a", field.getText());
		field.onKeyPressed(-8);
		assertEquals("", field.getText());
	}

	@Test
	public void theCodeFieldTypesOneDirectlyAndMasksCommittedCharacters() throws Exception {
		// Mode 3 types 1 at once; masking covers only committed characters, so the pending letter
		// shows until stopEditing.
		TextInput field = field(3);
		tap(field, 1);
		tap(field, 2);
		assertEquals("1a", field.getText());
		assertEquals("*a", Phone.field(field, "maskedText").toString());
		field.stopEditing();
		assertEquals("**", Phone.field(field, "maskedText").toString());
	}
}
