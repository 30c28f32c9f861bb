/*
 * Serves every request under /device/ from a fixed two-row table, with a 404 JSON error for any
 * other id, and ignores method and query.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the home-package lookup server at Constants.AUTH_SERVER: GET /device/{device id}
 * answers the device's home, launcher and selected packages from its table; an unknown id gets 404.
 */
public class AuthServer {
	static final String THEME = "app.theme.fantastic.waterfall.scene.weather";
	static final Map<String, String[]> TABLE = Map.of(
			"device-with-launcher", new String[] { LauncherThemeService.PACKAGE, LauncherThemeService.PACKAGE, THEME },
			"device-without-launcher", new String[] { "app.other.launcher", "app.other.launcher", THEME });

	/** Listens on 127.0.0.1 at a free port; the URL to set as Constants.AUTH_SERVER is url(server). */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/device/", exchange -> {
			String[] row = TABLE.get(exchange.getRequestURI().getPath().substring("/device/".length()));
			String body = row == null ? "{\"error\":\"unknown device\"}"
					: String.format("{\"home\":\"%s\",\"launcher\":\"%s\",\"selected\":\"%s\"}", (Object[]) row);
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(row == null ? 404 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static String url(HttpServer server) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/device/";
	}
}
