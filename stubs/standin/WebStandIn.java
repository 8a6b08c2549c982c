// Stand-in for the three weather web sites, which can't be had here: a small HTTP server on
// loopback that serves files from a folder. The app reaches it with no change to its code through
// the JVM's standard proxy setting (http.proxyHost, http.proxyPort), which useAsProxy sets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class WebStandIn {
	private final HttpServer server;
	private final File folder;

	/** Serves FOLDER/HOST/PATH for a request of http://HOST/PATH, the query left out. */
	public WebStandIn(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Points the JVM's HTTP requests at this server. */
	public WebStandIn useAsProxy() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		// A proxied request carries the absolute form, so the URI names the site's host.
		URI uri = exchange.getRequestURI();
		File file = new File(new File(folder, uri.getHost()), uri.getPath());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		// Not image/*: for that type URLConnection.getContent() returns an image, not the
		// InputStream that the readers cast it to.
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
