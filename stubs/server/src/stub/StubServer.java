package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the school's servers. It answers every URL the app calls (on port 80, and on 443
 * for the one https URL) from the data it keeps in memory, loaded at start from the seed files in
 * stubs/server/seed and changed by what the app sends. An endpoint is chosen by the last segment of
 * the URL path (the app's URLs end in the endpoint's name).
 *
 * Usage: java -cp <classes> stub.StubServer [seed-dir]. The address to bind is taken from the
 * environment variable STUB_ADDR (default 127.0.0.1), the ports from STUB_HTTP_PORT and
 * STUB_HTTPS_PORT (default 80 and 443).
 */
public class StubServer {

	/** An endpoint: returns a Map or List (sent as JSON), a String (sent as is) or a Reply. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	public final Store store;

	public StubServer(Store store) {
		this.store = store;
		// Each area of the app registers its endpoints here.
		new UpdateApi().register(this);
		new AccountApi().register(this);
		new MainMenuApi().register(this);
		new LessonsApi().register(this);
		new ResultsApi().register(this);
		new MyAccountApi().register(this);
		new ReviewsApi().register(this);
		new CircleApi().register(this);
		new AskApi().register(this);
		new CentresApi().register(this);
	}

	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			Request request = new Request(exchange);
			Endpoint endpoint = endpoints.get(request.name);
			if (endpoint == null) {
				// a few URLs end in the endpoint's name and an ID (getExedaHomeworkForID3001)
				endpoint = endpoints.get(request.name.replaceAll("\\d+$", ""));
			}
			if (endpoint == null) {
				reply = new Reply(404, "text/plain; charset=utf-8", ("no endpoint " + request.name).getBytes(StandardCharsets.UTF_8));
			} else {
				Object result;
				synchronized (store) {
					result = endpoint.handle(request);
				}
				reply = Reply.of(result);
			}
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + reply.status);
		} catch (Exception e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(reply.body);
		os.close();
	}

	public static void main(String[] args) throws Exception {
		File seed = new File(args.length > 0 ? args[0] : "stubs/server/seed");
		StubServer server = new StubServer(Store.load(seed));
		String addr = env("STUB_ADDR", "127.0.0.1");
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				server.serve(exchange);
			}
		};
		File keystore = new File(seed.getParentFile(), "keystore.p12");
		if (keystore.exists()) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new FileInputStream(keystore), "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, Integer.parseInt(env("STUB_HTTPS_PORT", "443"))), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", handler);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(addr, Integer.parseInt(env("STUB_HTTP_PORT", "80"))), 50);
		http.createContext("/", handler);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();

		System.out.println("stub server listening on " + addr);
	}

	private static String env(String name, String def) {
		String v = System.getenv(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** What an endpoint sends back. */
	public static class Reply {
		final int status;
		final String contentType;
		final byte[] body;

		public Reply(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Reply of(Object result) {
			if (result instanceof Reply) {
				return (Reply) result;
			}
			if (result instanceof String) {
				return new Reply(200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
			}
			return new Reply(200, "application/json; charset=utf-8", Json.write(result).getBytes(StandardCharsets.UTF_8));
		}

		public static Reply file(File f, String contentType) throws IOException {
			return new Reply(200, contentType, Files.readAllBytes(f.toPath()));
		}
	}
}
