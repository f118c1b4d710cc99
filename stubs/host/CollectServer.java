// Stand-in for the statistics collect server behind com.symerex.comp.urlConfig, which can't be
// reached from here. It serves the actions that urlConfig names on loopback, reads the form fields
// that ActOperat posts, checks each sign the way ActOperat builds it, keeps what it accepted and
// answers {"code": N} as JsonUtil reads it: 0 accepted, -1 wrong sign, -2 missing field, -3 unknown
// action, -4 device already activated or order already saved. It prints each request and answer.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectServer {

	/** The fields whose values, joined in this order, make each action's sign; crash has none. */
	private static final Map<String, String[]> SIGNED = Map.of(
			"Apps/login", new String[] {"appid", "channelid", "userid"},
			"Apps/device", new String[] {"appid", "channelid"},
			"Apps/pay1", new String[] {"appid", "channelid", "userid", "orderid", "roleId", "serverId",
					"rechargeamount", "currency"},
			"Apps/events", new String[] {"appid", "channelid", "userid", "roleId"},
			"Apps/times", new String[] {"appid", "channelid", "userid", "roleId", "longs"},
			"Apps/roleServer", new String[] {"appid", "channelid", "userid", "roleId", "serverId"},
			"app/addgame", new String[] {"appid", "channelid"},
			"crash/crashApi", new String[0]);
	/** Fields an action needs beyond its signed ones. */
	private static final Map<String, String[]> NEEDED = Map.of(
			"Apps/device", new String[] {"uuid"},
			"crash/crashApi", new String[] {"appid", "channelid", "crashname"});

	private final HttpServer server;
	private final Map<String, List<Map<String, String>>> accepted = new HashMap<>();
	private final Set<String> devices = new HashSet<>();
	private final Set<String> orders = new HashSet<>();

	private CollectServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static CollectServer start() throws IOException {
		return new CollectServer();
	}

	/** The base address for the collect.url setting. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/index.php";
	}

	/** What the server accepted for an action such as "Apps/login", oldest first. */
	public synchronized List<Map<String, String>> accepted(String action) {
		return new ArrayList<>(accepted.getOrDefault(action, List.of()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String action = query.get("c") + "/" + query.get("a");
		Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String answer = "{\"code\":" + answer(action, fields) + "}";
		System.out.println("collect server: " + action + " " + fields + " -> " + answer);
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized int answer(String action, Map<String, String> fields) {
		String[] signed = SIGNED.get(action);
		if (signed == null) {
			return -3;
		}
		StringBuilder signText = new StringBuilder();
		for (String[] names : new String[][] {signed, NEEDED.getOrDefault(action, new String[0])}) {
			for (String name : names) {
				if (fields.getOrDefault(name, "").isEmpty()) {
					return -2;
				}
			}
		}
		for (String name : signed) {
			signText.append(fields.get(name));
		}
		if (signed.length > 0 && !md5(signText.toString()).equals(fields.get("sign"))) {
			return -1;
		}
		if (action.equals("Apps/device")
				&& !devices.add(fields.get("appid") + "|" + fields.get("channelid") + "|" + fields.get("uuid"))
				|| action.equals("Apps/pay1") && !orders.add(fields.get("appid") + "|" + fields.get("orderid"))) {
			return -4;
		}
		accepted.computeIfAbsent(action, key -> new ArrayList<>()).add(fields);
		return 0;
	}

	/** Splits key=value pairs joined by '&' and URL-decodes each value, as HttpUtil encodes them. */
	private static Map<String, String> parse(String text) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
