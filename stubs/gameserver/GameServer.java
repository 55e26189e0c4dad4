/*
 * GameServer: a plain stand-in for the account server of "The Infected".
 * The real server is not rebuilt here; this answers just enough for the
 * game's account menus (register, log in, upload stats, log out) to work.
 * Accounts live in memory only and are gone when the program stops.
 *
 * Listens on 127.0.0.1, port from args[0] (default 8080):
 *   java stubs/gameserver/GameServer.java 8080
 * It serves POST /InfectedV2/handler.ashx (any path ending in handler.ashx),
 * also when the request line carries the absolute URL, as it does when the
 * game's JVM uses it as its HTTP proxy (http.proxyHost/http.proxyPort).
 *
 * Requests are application/x-www-form-urlencoded forms (fields URL-decoded).
 * Every answer is "INFE" + the request number in four digits + "EFNI",
 * then the payload, sent with a Content-Length header:
 *   50 register (name, key, email, data1..4):
 *        <account id, a 36-char UUID>|<login id>   account created
 *        2 name already taken (case-insensitive)
 *        3 e-mail already registered (case-insensitive)
 *        4 invalid data: name not 4..15 chars, key not exactly 4 chars,
 *          or e-mail not 3..60 chars with an '@' (the game's own checks)
 *        5 anything else (missing or non-numeric data1..4)
 *   51 log in (email, key, id, data1..4):
 *        <id>|<data1>|<data2>|<data3>|<data4>|<login id>|<name>  with the
 *        flags the server holds and a new login id; 0 wrong code;
 *        2 unknown e-mail
 *   52 e-mail check (email): 1 known, 0 unknown
 *   60 stats upload (email, id, loginId, data1..4): 1 stored; 0 refused
 *        (id or loginId does not match, or bad data); 2 unknown e-mail
 *   any other request number: that number with payload 0.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class GameServer {

    /** One account; flags are the four data fields the game keeps. */
    static final class Account {
        final String id = UUID.randomUUID().toString();
        String name, key, email, loginId;
        int[] data = new int[4];
    }

    /** Accounts by lower-cased e-mail. */
    private static final Map<String, Account> ACCOUNTS = Collections.synchronizedMap(new HashMap<>());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port);
        System.out.println("GameServer (account server stand-in) listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/InfectedV2/handler.ashx");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path == null || !path.endsWith("handler.ashx")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            int request;
            try {
                request = Integer.parseInt(form.getOrDefault("request", "").trim());
            } catch (NumberFormatException e) {
                request = 0;
            }
            if (request < 0 || request > 9999) request = 0;
            String payload;
            synchronized (ACCOUNTS) {
                payload = answer(request, form);
            }
            byte[] body = (String.format("INFE%04dEFNI", request) + payload).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String answer(int request, Map<String, String> f) {
        String email = f.getOrDefault("email", "");
        Account acc = ACCOUNTS.get(email.toLowerCase(Locale.ROOT));
        switch (request) {
            case 50: {
                String name = f.getOrDefault("name", ""), key = f.getOrDefault("key", "");
                if (name.length() < 4 || name.length() > 15 || key.length() != 4
                        || email.length() < 3 || email.length() > 60 || email.indexOf('@') < 0)
                    return "4";
                for (Account a : ACCOUNTS.values()) // caller holds the ACCOUNTS lock
                    if (a.name.equalsIgnoreCase(name)) return "2";
                if (acc != null) return "3";
                int[] data = parseData(f);
                if (data == null) return "5";
                Account a = new Account();
                a.name = name;
                a.key = key;
                a.email = email;
                a.data = data;
                a.loginId = token();
                ACCOUNTS.put(email.toLowerCase(Locale.ROOT), a);
                return a.id + "|" + a.loginId;
            }
            case 51:
                if (acc == null) return "2";
                if (!acc.key.equals(f.get("key"))) return "0";
                acc.loginId = token();
                return acc.id + "|" + acc.data[0] + "|" + acc.data[1] + "|" + acc.data[2] + "|"
                        + acc.data[3] + "|" + acc.loginId + "|" + acc.name;
            case 52:
                return acc != null ? "1" : "0";
            case 60: {
                if (acc == null) return "2";
                int[] data = parseData(f);
                if (!acc.id.equals(f.get("id")) || !acc.loginId.equals(f.get("loginId")) || data == null)
                    return "0";
                acc.data = data;
                return "1";
            }
            default:
                return "0";
        }
    }

    /** data1..data4 as ints, or null when one is missing or not a number. */
    private static int[] parseData(Map<String, String> f) {
        int[] data = new int[4];
        try {
            for (int i = 0; i < 4; i++) data[i] = Integer.parseInt(f.getOrDefault("data" + (i + 1), "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return data;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.putIfAbsent(decode(k), decode(v));
        }
        return form;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // a stray '%': keep the raw text
        }
    }
}
