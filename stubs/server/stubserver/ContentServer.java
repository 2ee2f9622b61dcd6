// Stand-in for the app's content server, which can't be had.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content server, which can't be had. An HTTP server on each port that the
 * app's URLs name, bound to the address that stubs/hosts gives the server's host names (127.0.0.1).
 * It answers each functionName (or .jspx path) that the app calls by computing the answer from the
 * content files (kind -> records) in stubs/server/content/, or from those under the folder named by
 * the system property "stubserver.content"; calls that change things change its in-memory state.
 * Paths under /files/ are served from stubs/server/files/ (pictures, programme files).
 * Each group of calls registers itself in {@link #registerAll}.
 */
public class ContentServer {

	/** One call: computes its answer (a JSON-able object, a String, or byte[]) from the request. */
	public interface Call {
		Object answer(ContentServer server, Request request) throws Exception;
	}

	/** A request's parameters (query and url-encoded form), its raw body and the host it was sent to. */
	public static class Request {
		public final String path;
		/** The request's Host header (name:port), as the app addressed this server. */
		public String host = "";
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public byte[] body = new byte[0];
		public String contentType = "";

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	public static final String[] HOSTS = { "www.media-portal.example", "app.fm.radio-station.example",
			"sasm.media-portal.example", "wei.fm.radio-station.example", "caiji.media-portal.example" };
	public static final int[] PORTS = { 80, 81, 88, 8181, 8282, 8484, 9080 };

	private static ContentServer running;

	private final Map<String, Call> calls = new HashMap<String, Call>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	/** The content: each kind's records, changed in memory by the calls that change things. */
	public final Map<String, JSONArray> content = new HashMap<String, JSONArray>();

	/** Starts the server once for this JVM (the tests and the start share it). */
	public static synchronized ContentServer ensureStarted() throws Exception {
		if (running == null) {
			ContentServer s = new ContentServer();
			s.load(new File(System.getProperty("stubserver.content", "stubs/server/content")));
			registerAll(s);
			// Robolectric may load this class again in another sandbox of the same JVM: then the
			// first copy keeps serving the ports, and this copy only holds the content.
			if (System.getProperty("stubserver.listening") == null) {
				s.listen();
				System.setProperty("stubserver.listening", "true");
			}
			running = s;
		}
		return running;
	}

	static void registerAll(ContentServer s) {
		LaunchCalls.register(s);
		NewsCalls.register(s);
		RadioCalls.register(s);
		MineCalls.register(s);
		ArticleCalls.register(s);
		WebCalls.register(s);
		LiveCalls.register(s);
		TransferCalls.register(s);
		FindCalls.register(s);
		// more calls
	}

	/** Registers a call under its functionName, or under the last part of its path (".jspx" calls). */
	public void on(String name, Call call) {
		calls.put(name, call);
	}

	void load(File dir) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File f : files) {
			if (!f.getName().endsWith(".json")) {
				continue;
			}
			JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (String kind : o.keySet()) {
				kind(kind).addAll(o.getJSONArray(kind));
			}
		}
	}

	/** The records of one kind (created empty when the content has none). */
	public synchronized JSONArray kind(String kind) {
		JSONArray a = content.get(kind);
		if (a == null) {
			a = new JSONArray();
			content.put(kind, a);
		}
		return a;
	}

	/** The records of a kind whose field equals value (as text). */
	public synchronized List<JSONObject> where(String kind, String field, String value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : kind(kind)) {
			JSONObject r = (JSONObject) o;
			if (value.equals(String.valueOf(r.get(field)))) {
				l.add(r);
			}
		}
		return l;
	}

	/** The first record of a kind whose field equals value, or null. */
	public JSONObject first(String kind, String field, String value) {
		List<JSONObject> l = where(kind, field, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Page {@code page} (from {@code firstPage}) of {@code size} records. */
	public static <T> List<T> page(List<T> list, int page, int size, int firstPage) {
		int from = Math.max(0, (page - firstPage) * size);
		if (size <= 0) {
			return list;
		}
		if (from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private void listen() throws Exception {
		java.util.Set<String> addresses = new java.util.LinkedHashSet<String>();
		for (String h : HOSTS) {
			addresses.add(InetAddress.getByName(h).getHostAddress());
		}
		for (String a : addresses) {
			for (int port : PORTS) {
				HttpServer server = HttpServer.create(new InetSocketAddress(a, port), 50);
				server.createContext("/", this::handle);
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
				servers.add(server);
			}
		}
	}

	private void handle(HttpExchange ex) {
		try {
			Request req = new Request(ex.getRequestURI().getPath());
			parse(ex.getRequestURI().getRawQuery(), req.params);
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			req.body = bo.toByteArray();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			req.contentType = ct == null ? "" : ct;
			String host = ex.getRequestHeaders().getFirst("Host");
			req.host = host == null ? "" : host;
			if (req.contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(req.body, StandardCharsets.UTF_8), req.params);
			}
			String name = req.params.get("functionName");
			if (name == null) {
				name = req.params.get("function");
			}
			if (name == null || !calls.containsKey(name)) {
				name = req.path.substring(req.path.lastIndexOf('/') + 1);
			}
			Call call = calls.get(name);
			File file = new File(System.getProperty("stubserver.files", "stubs/server/files"), name);
			if (call == null && req.path.startsWith("/files/") && file.isFile()) {
				reply(ex, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
				return;
			}
			if (call == null) {
				reply(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Object answer;
			synchronized (this) {
				answer = call.answer(this, req);
			}
			if (answer instanceof byte[]) {
				reply(ex, 200, (byte[]) answer, "application/octet-stream");
			} else {
				String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
				reply(ex, 200, text.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
			}
		} catch (Exception e) {
			try {
				reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
			} catch (Exception ignored) {
			}
		}
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
			into.put(k, v);
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
