package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

/*
 * Test helper: the account server's stand-in on a loopback port, which the
 * game reaches as its HTTP proxy, and the test's own requests to it.
 */
public final class Server {
	public static HttpServer server;

	public static void start() throws Exception {
		// Port 0 lets the system choose a free port.
		server = GameServer.start(0);
		// The game's HTTP requests go through this proxy, so they reach the local server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	// Posts a form as the game does and returns the answer after its 12-byte header
	public static String post(String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/InfectedV2/handler.ashx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		// Drops the 12-byte header, for example INFE0050EFNI.
		return out.toString().substring(12);
	}

	// An account made at the server, logged in on the phone as a log-in would leave it
	public static void loggedIn(String name, String key, String email) throws Exception {
		post("request=50&name=" + name + "&key=" + key + "&email=" + email + "&data1=0&data2=0&data3=0&data4=0");
		// The log-in answer splits on '|': the user id is first and the login id sixth.
		String[] login = post("request=51&email=" + email + "&key=" + key).split("\\|");
		ServerApi.userId = login[0];
		ServerApi.loginId = login[5];
		SaveData.name = name;
		SaveData.email = email;
		SaveData.saveProfile();
	}
}
