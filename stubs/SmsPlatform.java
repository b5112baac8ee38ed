// Stand-in for the SMS platform (a server that sends to phones): it is not rebuilt here.
// It sends nothing to any phone: it prints each form that CallClient posts and answers HTTP 200
// with one result per number received, in the form CallClient parses.
// Start it from the project's root with: java stubs/SmsPlatform.java
// It listens on localhost at SmsPlatformPort and SmsPlatformURI of sms/SMS_Client.properties.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class SmsPlatform {

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		try (FileInputStream in = new FileInputStream(
				args.length > 0 ? args[0] : "src/main/resources/sms/SMS_Client.properties")) {
			settings.load(in);
		}
		int port = Integer.parseInt(settings.getProperty("SmsPlatformPort"));
		String uri = settings.getProperty("SmsPlatformURI");
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext(uri, SmsPlatform::answer);
		server.start();
		System.out.println("SMS platform stand-in listening on http://localhost:" + port + uri);
	}

	static void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq >= 0) {
				form.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		System.out.println("received " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
		form.forEach((name, value) -> System.out.println("  " + name + " = " + value));

		int length = Integer.parseInt(form.getOrDefault("length", "0"));
		String dateTime = form.getOrDefault("dateTime", "");
		if (dateTime.isEmpty()) {
			dateTime = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		}
		StringBuilder reply = new StringBuilder("length=").append(length);
		for (int i = 0; i < length; i++) {
			reply.append("&phoneNum[").append(i).append("]=").append(form.get("phoneNum[" + i + "]"))
					.append("&dateTime[").append(i).append("]=").append(dateTime)
					.append("&isSucceedSend[").append(i).append("]=1")
					.append("&content[").append(i).append("]=").append(form.get("content[" + i + "]"));
		}
		byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
