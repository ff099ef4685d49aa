/*
 * Stand-in for the operator's SMS gateway that SendSmsTask asks over HTTP; the real one is the
 * operator's server, which isn't here. It listens on 127.0.0.1 at the port it is given, takes the
 * receiver and the message from the request's query (receiver=...&message=..., as the native core's
 * SMS URL template names them), keeps and prints each message it takes, and answers
 * <ErrorCode>0</ErrorCode> when the receiver has digits and the message is not empty,
 * <ErrorCode>1</ErrorCode> otherwise.
 *
 * By hand: java stubs/sms-gateway/smsgateway/SmsGateway.java 18765
 */
package smsgateway;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SmsGateway {
	/** The messages taken, each as {receiver, message}. */
	public final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;

	public SmsGateway(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				String[] field = pair.split("=", 2);
				// percent escapes only: a '+' stays itself
				query.put(field[0], URLDecoder.decode((field.length > 1 ? field[1] : "").replace("+", "%2B"), StandardCharsets.UTF_8));
			}
			String receiver = query.getOrDefault("receiver", "");
			String message = query.getOrDefault("message", "");
			int code = receiver.matches(".*\\d.*") && !message.isEmpty() ? 0 : 1;
			if (code == 0) {
				messages.add(new String[] {receiver, message});
				System.out.println("SMS to " + receiver + ": " + message);
			}
			byte[] body = ("<Response><ErrorCode>" + code + "</ErrorCode></Response>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new SmsGateway(Integer.parseInt(args[0]));
	}
}
