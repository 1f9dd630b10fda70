/*
 * Stand-in for the app's server, which can't be had here: a small JDK-only HTTP server on
 * localhost that answers the four addresses of com.cydenex.APIC. It reads its users and wallpaper
 * items from seed.txt beside it, keeps its state in memory and computes every answer from the
 * form-encoded POST and that state.
 *
 * Alone, from the project's root: java stubs/server/stub/AppServer.java [port]   (port 8080 unless given)
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer {
	public static final Path SEED = Paths.get("stubs", "server", "stub", "seed.txt");

	// user id -> mobile, referral_code and the wallet figures
	private final Map<String, Map<String, String>> users = new HashMap<>();
	// menu id -> its wallpaper items
	private final Map<String, List<Map<String, String>>> wallpapers = new HashMap<>();
	private final HttpServer http;

	public AppServer(int port, Path seed) throws IOException {
		for (String line : Files.readAllLines(seed)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("user")) {
				Map<String, String> user = new LinkedHashMap<>();
				user.put("mobile", f[2]);
				user.put("referral_code", f[3]);
				for (int i = 4; i < f.length; i++) {
					String[] figure = f[i].split("=", 2);
					user.put(figure[0], figure[1]);
				}
				users.put(f[1], user);
			} else if (f[0].equals("wallpaper")) {
				Map<String, String> item = new LinkedHashMap<>();
				item.put("id", f[2]);
				item.put("name", f[3]);
				item.put("image", f[4]);
				wallpapers.computeIfAbsent(f[1], k -> new ArrayList<>()).add(item);
			}
		}
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/wallpaper", exchange -> answer(exchange, this::wallpaper));
		http.createContext("/share_message", exchange -> answer(exchange, this::shareMessage));
		http.createContext("/wallet", exchange -> answer(exchange, this::wallet));
		http.createContext("/domestic_transfer_request", exchange -> answer(exchange, this::transfer));
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private interface Handler {
		Map<String, Object> handle(Map<String, String> form);
	}

	private Map<String, Object> wallpaper(Map<String, String> form) {
		List<Map<String, String>> items = wallpapers.get(form.get("menu_id"));
		if (items == null) {
			return fail("No wallpapers for menu " + form.get("menu_id"));
		}
		Map<String, Object> answer = success();
		answer.put("content", items);
		return answer;
	}

	private Map<String, Object> shareMessage(Map<String, String> form) {
		Map<String, String> user = users.get(form.get("user_id"));
		if (user == null) {
			return fail("Unknown user");
		}
		Map<String, Object> answer = success();
		answer.put("message", "Earn points with me! Sign up with my referral code " + user.get("referral_code") + ".");
		return answer;
	}

	private Map<String, Object> wallet(Map<String, String> form) {
		Map<String, String> user = users.get(form.get("user_id"));
		if (user == null) {
			return fail("Unknown user");
		}
		Map<String, Object> answer = success();
		answer.putAll(user);
		answer.remove("mobile");
		answer.remove("referral_code");
		return answer;
	}

	private synchronized Map<String, Object> transfer(Map<String, String> form) {
		Map<String, String> user = users.get(form.get("user_id"));
		if (user == null) {
			return fail("Unknown user");
		}
		BigDecimal balance = new BigDecimal(user.get("total_credit"));
		BigDecimal point;
		try {
			point = new BigDecimal(form.getOrDefault("point", "").trim());
		} catch (NumberFormatException e) {
			point = null;
		}
		Map<String, Object> answer;
		if (point == null || point.signum() <= 0) {
			answer = fail("The amount must be a positive number");
		} else if (point.compareTo(balance) > 0) {
			answer = fail("Insufficient balance: you have " + balance.toPlainString() + " points");
		} else {
			balance = balance.subtract(point);
			user.put("total_credit", balance.toPlainString());
			user.put("pending_withdrawal", new BigDecimal(user.get("pending_withdrawal")).add(point).toPlainString());
			answer = success();
			answer.put("message", "Transfer of " + point.toPlainString() + " points to " + form.get("account_id") + " requested");
		}
		answer.put("balance", balance.toPlainString());
		return answer;
	}

	private static Map<String, Object> success() {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", "success");
		return answer;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", "fail");
		answer.put("message", message);
		return answer;
	}

	private static void answer(HttpExchange exchange, Handler handler) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		byte[] json = toJson(handler.handle(form)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// no kept-alive connections: a client of a stopped and restarted server finds none stale
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, json.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(json);
		}
	}

	private static String toJson(Object value) {
		StringBuilder json = new StringBuilder();
		if (value instanceof Map) {
			json.append('{');
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				json.append(json.length() > 1 ? "," : "").append(toJson(entry.getKey())).append(':').append(toJson(entry.getValue()));
			}
			json.append('}');
		} else if (value instanceof List) {
			json.append('[');
			for (Object item : (List<?>) value) {
				json.append(json.length() > 1 ? "," : "").append(toJson(item));
			}
			json.append(']');
		} else {
			json.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					json.append('\\').append(c);
				} else if (c < 0x20) {
					json.append(String.format("\\u%04x", (int) c));
				} else {
					json.append(c);
				}
			}
			json.append('"');
		}
		return json.toString();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new AppServer(port, SEED).start();
		System.out.println("Server stand-in listening on http://localhost:" + port + "/");
	}
}
