/*
 * Feeds handleResponse raw answers as the server sends them: a 12-character header naming the
 * request, then the body. The tests check the request number it returns and what it stores in
 * status, userId, loginId, the flags and responseData.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerApiTest {

	private static byte answer(int status, String body) {
		return ServerApi.handleResponse(status, body.getBytes());
	}

	@Test
	public void registerAnswersAnIdAndALoginIdOrARefusalDigit() {
		String id = "123e4567-e89b-12d3-a456-426614174000";
		// Request 50: a body split by '|' gives the id and login id and sets status 1, while a
		// single digit is stored as the status.
		assertEquals(50, answer(200, "INFE0050EFNI" + id + "|abc"));
		assertEquals(1, ServerApi.status);
		assertEquals(id, ServerApi.userId);
		assertEquals("abc", ServerApi.loginId);
		answer(200, "INFE0050EFNI3");
		assertEquals(3, ServerApi.status);
	}

	@Test
	public void logInRestoresTheFlagsTheLoginIdAndTheName() {
		// Request 51: the id, four flag words, the login id and the name, split by '|'; a lone
		// digit is the status.
		assertEquals(51, answer(200, "INFE0051EFNIid|1|2|3|4|log|bond"));
		assertEquals(1, ServerApi.status);
		assertEquals("id", ServerApi.userId);
		assertEquals(2, Flags.flagsB);
		assertEquals(4, Flags.flagsD);
		assertEquals("log", ServerApi.loginId);
		assertEquals("bond", ServerApi.responseData);
		answer(200, "INFE0051EFNI0");
		assertEquals(0, ServerApi.status);
	}

	@Test
	public void checkAndUploadAnswerOneDigit() {
		answer(200, "INFE0060EFNI2");
		assertEquals(2, ServerApi.status);
		answer(200, "INFE0052EFNI1");
		assertEquals(1, ServerApi.status);
	}

	@Test
	public void aMalformedHeaderOrAFailedRequestIsNoAnswer() {
		ServerApi.status = 9;
		// A wrong header, a body too short for the header, or a request status other than 200 each
		// return 127 and leave status as it was.
		assertEquals(127, answer(200, "XNFE0060EFNI1"));
		assertEquals(127, answer(200, "INFE0060"));
		assertEquals(127, answer(-12, "INFE0060EFNI1"));
		assertEquals(9, ServerApi.status);
	}

	@Test
	public void theFormsChecksFollowTheServersLimits() {
		assertTrue(ServerApi.isValidUsername("abcd"));
		assertFalse(ServerApi.isValidUsername("abc"));
		assertFalse(ServerApi.isValidUsername("abcdefghijklmnop"));
		assertTrue(ServerApi.isValidCode("1a2b"));
		assertFalse(ServerApi.isValidCode("123"));
		assertTrue(ServerApi.isValidEmail("a@b"));
		assertFalse(ServerApi.isValidEmail("ab.c"));
		assertFalse(ServerApi.isValidEmail("a@"));
	}
}
