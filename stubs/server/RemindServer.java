/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK alone
 * that keeps its data in memory and answers every call the app makes (/vcode /auth /logout /stats
 * /list /add /edit /remove /match). It sends no SMS: a code it makes is printed to the console as
 * "vcode <mobile> <code>". Start it with `java stubs/server/RemindServer.java [port]` (8080 by
 * default); the app finds it at the string resource host_test.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RemindServer {

	private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final SecureRandom random = new SecureRandom();

	/** A food of one user; end is the day it expires. */
	private static class Food {
		int id;
		String mobile, something, span, img;
		LocalDate start, end;
	}

	private final Map<String, String> codes = new HashMap<>(); // mobile -> last code sent
	private final Map<String, String> sessions = new HashMap<>(); // token -> mobile
	private final Map<String, String> devices = new HashMap<>(); // app_number -> token
	private final Map<String, String> spans = new HashMap<>(); // food name -> shelf life in days
	private final List<Food> foods = new ArrayList<>();
	private int lastId;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
	}

	/** Starts a server with empty data on localhost; its handlers run one at a time. */
	public static HttpServer start(int port) throws IOException {
		RemindServer data = new RemindServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> data.handle(exchange));
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> in = parse(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath();
		Map<String, Object> out;
		if (path.equals("/vcode")) {
			out = vcode(in.get("mobile"));
		} else if (path.equals("/auth")) {
			out = auth(in);
		} else if (path.equals("/logout")) {
			String token = devices.remove(in.get("app_number"));
			sessions.remove(token);
			out = token == null ? reply("1", "设备未登录") : reply("4", "退出成功");
		} else if (!sessions.containsKey(in.get("token"))) {
			out = reply("3", "请重新登录");
		} else {
			out = call(path, sessions.get(in.get("token")), in);
		}
		byte[] body = json(out).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	/** The calls of a logged-in user. */
	private Map<String, Object> call(String path, String mobile, Map<String, String> in) {
		Map<String, Object> out = reply("5", null);
		switch (path) {
		case "/stats":
			List<Object> counts = new ArrayList<>();
			String[] colors = { "green", "yellow", "red" };
			for (int status = 2; status >= 0; status--) {
				Map<String, Object> count = new LinkedHashMap<>();
				count.put("color", colors[status]);
				count.put("count", String.valueOf(list(mobile, status).size()));
				counts.add(count);
			}
			out.put("list", counts);
			return out;
		case "/list":
			try {
				int page = Integer.parseInt(in.get("page"));
				int size = Integer.parseInt(in.get("size"));
				List<Food> all = list(mobile, Integer.parseInt(in.get("status")));
				List<Object> rows = new ArrayList<>();
				for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
					rows.add(row(all.get(i)));
				}
				out.put("list", rows);
				return out;
			} catch (NumberFormatException e) {
				return reply("1", "参数错误");
			}
		case "/add":
			return save(new Food(), mobile, in) ? reply("5", "添加成功") : reply("1", "参数错误");
		case "/edit":
			Food food = find(mobile, in.get("id"));
			if (food == null) {
				return reply("1", "食品不存在");
			}
			return save(food, mobile, in) ? reply("5", "修改成功") : reply("1", "参数错误");
		case "/remove":
			if (!foods.remove(find(mobile, in.get("id")))) {
				return reply("1", "食品不存在");
			}
			return reply("5", "删除成功");
		case "/match":
			out.put("span", spans.getOrDefault(in.get("something"), "0"));
			return out;
		default:
			return reply("1", "未知请求");
		}
	}

	private Map<String, Object> vcode(String mobile) {
		if (mobile == null || !mobile.matches("\\d{11}")) {
			return reply("1", "手机号码错误");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(mobile, code);
		System.out.println("vcode " + mobile + " " + code);
		return reply("5", "验证码已发送");
	}

	private Map<String, Object> auth(Map<String, String> in) {
		String code = codes.get(in.get("mobile"));
		if (code == null || !code.equals(in.get("vcode"))) {
			return reply("2", "验证码错误");
		}
		// The code is used up; the user's foods are kept under the mobile number, so the account
		// is there from the first login on.
		codes.remove(in.get("mobile"));
		String token = UUID.randomUUID().toString();
		sessions.put(token, in.get("mobile"));
		devices.put(in.get("app_number"), token);
		Map<String, Object> out = reply("5", "登录成功");
		out.put("token", token);
		return out;
	}

	/** Fills a food from an /add or /edit call; false when a field is missing or wrong. */
	private boolean save(Food food, String mobile, Map<String, String> in) {
		for (String key : new String[] { "something", "span", "start", "end", "img" }) {
			if (in.get(key) == null || in.get(key).isEmpty()) {
				return false;
			}
		}
		if (!in.get("span").matches("\\d+") || !in.get("img").matches("\\d+")) {
			return false;
		}
		try {
			LocalDate start = LocalDate.parse(in.get("start"), SENT);
			LocalDate end = LocalDate.parse(in.get("end"), SENT);
			food.start = start;
			food.end = end;
		} catch (DateTimeParseException e) {
			return false;
		}
		food.mobile = mobile;
		food.something = in.get("something");
		food.span = in.get("span");
		food.img = in.get("img");
		spans.put(food.something, food.span);
		if (food.id == 0) {
			food.id = ++lastId;
			foods.add(food);
		}
		return true;
	}

	private Food find(String mobile, String id) {
		for (Food food : foods) {
			if (food.mobile.equals(mobile) && String.valueOf(food.id).equals(id)) {
				return food;
			}
		}
		return null;
	}

	/** Days since the food expired: above 0 it has, 0 it does today, below 0 it will. */
	private static long expired(Food food) {
		return ChronoUnit.DAYS.between(food.end, LocalDate.now());
	}

	/** 2 red: expired; 1 yellow: expires within 3 days; 0 green: later. */
	private static int status(Food food) {
		long days = expired(food);
		return days > 0 ? 2 : days >= -3 ? 1 : 0;
	}

	private List<Food> list(String mobile, int status) {
		List<Food> list = new ArrayList<>();
		for (Food food : foods) {
			if (food.mobile.equals(mobile) && status(food) == status) {
				list.add(food);
			}
		}
		list.sort(Comparator.comparing(food -> food.end));
		return list;
	}

	private static Map<String, Object> row(Food food) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("something", food.something);
		row.put("start", food.start.toString());
		row.put("end", food.end.toString());
		row.put("span", food.span);
		row.put("expired", String.valueOf(expired(food)));
		row.put("id", String.valueOf(food.id));
		row.put("img", food.img);
		return row;
	}

	private static Map<String, Object> reply(String code, String message) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("code", code);
		if (message != null) {
			out.put("message", message);
		}
		return out;
	}

	/** key=value pairs joined by "&", as the app sends them: not URL-encoded. */
	private static Map<String, String> parse(String body) {
		Map<String, String> in = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				in.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return in;
	}

	/** Objects, lists and strings, the only values that replies hold. */
	@SuppressWarnings("unchecked")
	private static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		if (value instanceof Map) {
			sb.append('{');
			for (Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) value).entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, Object> e = it.next();
				sb.append(json(e.getKey())).append(':').append(json(e.getValue()));
				sb.append(it.hasNext() ? "," : "");
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			for (Iterator<Object> it = ((List<Object>) value).iterator(); it.hasNext();) {
				sb.append(json(it.next())).append(it.hasNext() ? "," : "");
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : value.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
		return sb.toString();
	}
}
