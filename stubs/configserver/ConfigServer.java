// Stand-in for the game's config server, which can't be reached here: a small HTTP server on
// 127.0.0.1 that answers the appConfig request with a game URL built from the request's appid,
// and the one setting that points configUrl's host at it: a URL handler for https://config.example
// that sends each request to the port in the system property configserver.port.
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public final class ConfigServer {

	private static final String HOST = "config.example";

	/** Starts the server and installs the handler, once for the whole JVM; returns the port. */
	public static synchronized int start() throws IOException {
		String started = System.getProperty("configserver.port");
		if (started != null) {
			return Integer.parseInt(started);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final int port = server.getAddress().getPort();
		server.createContext("/v1/game/appConfig", exchange -> {
			String appid = exchange.getRequestURI().getQuery().replaceAll("(^|.*&)appid=([^&]*).*", "$2");
			byte[] body = ("{\"data\":{\"game_url\":\"http://127.0.0.1:" + port + "/index.html?appid=" + appid + "\"}}")
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// Made before the factory is set, so it keeps the default https handler for other hosts.
		final URL defaultHttps = new URL("https://" + HOST + "/");
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				if (!HOST.equals(url.getHost())) {
					return new URL(defaultHttps, url.toString()).openConnection();
				}
				return new URL("http", "127.0.0.1", Integer.getInteger("configserver.port"), url.getFile()).openConnection();
			}
		});
		System.setProperty("configserver.port", String.valueOf(port));
		return port;
	}
}
