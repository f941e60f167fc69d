// Working replacement for the mailer server that EmailSender posts to (not available): it keeps the
// addresses of each list in memory and answers {"result": N} with the codes ConnectActivity reads.
// It speaks HTTPS with the self-signed certificate for api.mailer.example in mailer.p12 beside it.
// Run from the project's root: java stubs/mailer/Mailer.java  (listens on 127.0.0.1:8003)
package mailer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Mailer {
	static final int ADDED = 0, DUPLICATE = 1, UNUSABLE = 2, INVALID_EMAIL = 4;
	private static final String[] FIELDS = {"emailAddress", "source", "device", "app", "listID", "key"};
	static final String KEY_STORE = "stubs/mailer/mailer.p12", KEY_STORE_PASSWORD = "mailer-stub";
	private final Map<String, Set<String>> lists = new HashMap<>();

	public static HttpServer start(int port) throws IOException {
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls()));
		Mailer mailer = new Mailer();
		server.createContext("/addEmail", mailer::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(8003);
		System.out.println("mailer listening on 127.0.0.1:8003");
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, KEY_STORE_PASSWORD.toCharArray());
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, KEY_STORE_PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int result = "POST".equals(exchange.getRequestMethod()) ? add(parse(body)) : UNUSABLE;
		byte[] reply = ("{\"result\": " + result + "}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	synchronized int add(Map<String, String> form) {
		for (String field : FIELDS)
			if (form.get(field) == null || form.get(field).isEmpty())
				return UNUSABLE;
		String email = form.get("emailAddress").trim().toLowerCase();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return INVALID_EMAIL;
		return lists.computeIfAbsent(form.get("listID"), k -> new HashSet<>()).add(email) ? ADDED : DUPLICATE;
	}
}
