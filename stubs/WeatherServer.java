/*
 * Treats every path not ending in /find as a lookup by id and serves requests without an API key,
 * whereas the real API rejects calls lacking appid. Every figure comes from the table or a fixed
 * value, in metric units whatever units parameter is asked for.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Stand-in for OpenWeatherMap's HTTP API (api.openweathermap.org/data/2.5) that weatherlib calls:
 * find?type=like&q= (cities by name prefix), find?type=accurate&lat=&lon= (nearest city within a
 * degree), weather?id= (current weather) and forecast/daily?id=&cnt= (daily forecast), answered
 * from a small table in metric units. The app reaches it through http.proxyHost/http.proxyPort.
 */
public class WeatherServer {
	// id, name, country, lat, lon, temperature, weather id, main, description, icon
	static final String[][] CITIES = {
			{ "2643743", "London", "GB", "51.51", "-0.13", "12", "803", "Clouds", "broken clouds", "04d" },
			{ "3458449", "Londrina", "BR", "-23.31", "-51.16", "27", "800", "Clear", "clear sky", "01d" },
			{ "5367929", "Long Beach", "US", "33.77", "-118.19", "21", "500", "Rain", "light rain", "10d" },
			{ "2988507", "Paris", "FR", "48.85", "2.35", "15", "801", "Clouds", "few clouds", "02d" } };

	/** Listens on 127.0.0.1 at a free port. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", WeatherServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath();
		int code = 200;
		String body;
		if (path.endsWith("/find") && "like".equals(q.get("type")) && q.get("q").isEmpty()) {
			code = 400;
			body = "{\"cod\":\"400\",\"message\":\"Nothing to geocode\"}";
		} else if (path.endsWith("/find")) {
			StringJoiner list = new StringJoiner(",");
			String[] nearest = null;
			double best = 1;
			for (String[] c : CITIES) {
				if ("like".equals(q.get("type"))) {
					if (c[1].toLowerCase().startsWith(q.get("q").toLowerCase())) {
						list.add(city(c));
					}
				} else {
					double dLat = Double.parseDouble(c[3]) - Double.parseDouble(q.get("lat"));
					double dLon = Double.parseDouble(c[4]) - Double.parseDouble(q.get("lon"));
					if (dLat * dLat + dLon * dLon < best) {
						best = dLat * dLat + dLon * dLon;
						nearest = c;
					}
				}
			}
			if (nearest != null) {
				list.add(city(nearest));
			}
			body = "{\"cod\":\"200\",\"list\":[" + list + "]}";
		} else {
			String[] c = null;
			for (String[] row : CITIES) {
				if (row[0].equals(q.get("id"))) {
					c = row;
				}
			}
			if (c == null) {
				code = 404;
				body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
			} else if (path.endsWith("/weather")) {
				body = String.format("{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},"
						+ "\"sys\":{\"country\":\"%s\"},\"main\":{\"temp\":%s,\"humidity\":70,\"pressure\":1012},"
						+ "\"wind\":{\"speed\":3},\"clouds\":{\"all\":40},\"weather\":[%s]}",
						c[0], c[1], c[3], c[4], c[2], c[5], weather(c));
			} else {
				StringJoiner days = new StringJoiner(",");
				long day = System.currentTimeMillis() / 86400000 * 86400;
				int t = Integer.parseInt(c[5]);
				for (int i = 0; i < Integer.parseInt(q.getOrDefault("cnt", "7")); i++) {
					days.add(String.format("{\"dt\":%d,\"temp\":{\"day\":%d,\"min\":%d,\"max\":%d,\"night\":%d,"
							+ "\"eve\":%d,\"morn\":%d},\"pressure\":1012,\"humidity\":70,\"speed\":3,\"clouds\":40,"
							+ "\"weather\":[%s]}", day + i * 86400, t, t - 5, t + 3, t - 4, t, t - 3, weather(c)));
				}
				body = String.format("{\"cod\":\"200\",\"city\":{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,"
						+ "\"lon\":%s},\"country\":\"%s\",\"population\":0},\"list\":[%s]}",
						c[0], c[1], c[3], c[4], c[2], days);
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	static String city(String[] c) {
		return String.format("{\"id\":%s,\"name\":\"%s\",\"coord\":{\"lat\":%s,\"lon\":%s},\"sys\":{\"country\":\"%s\"}}",
				c[0], c[1], c[3], c[4], c[2]);
	}

	static String weather(String[] c) {
		return String.format("{\"id\":%s,\"main\":\"%s\",\"description\":\"%s\",\"icon\":\"%s\"}", c[6], c[7], c[8], c[9]);
	}
}
