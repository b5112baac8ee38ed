/*
 * Serves a local HTTP endpoint at the port and path read from Prop, so client sends can be tested
 * without the real platform. Each request body is stored in form and then answered with the
 * current status and reply. Tests change these fields between calls. They are volatile because the
 * handler runs on the server's own thread.
 */
package com.caldanor.mobile.sms.client;

import com.caldanor.mobile.sms.client.utils.Prop;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A platform on the configured port that keeps the last form posted and answers with a set status and body. */
public class FakePlatform implements AutoCloseable {
	private final HttpServer server;
	public volatile String form;
	public volatile int status = 200;
	public volatile String reply = "";

	public FakePlatform() throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost",
				Integer.parseInt(Prop.getString("SmsPlatformPort"))), 0);
		server.createContext(Prop.getString("SmsPlatformURI"), exchange -> {
			form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public void close() {
		// Stops with no delay, freeing the port so the next test's instance can bind to it.
		server.stop(0);
	}
}
