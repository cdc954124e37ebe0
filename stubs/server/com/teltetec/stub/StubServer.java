// Stand-in for the platform server (config_zdwlpt_base_url) and the CMS server (config_zdwlcms_base_url):
// one small HTTP server on 127.0.0.1:18080 that keeps its state in memory while it runs.
// This file holds the core: start/reset/sms, routing, query/form/multipart parsing, JSON helpers and the store.
package com.teltetec.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {
	/** The port of the app's config_zdwlpt_base_url, so the server listens where the app points. */
	public static final int PORT = configPort();
	public static final String BASE = "http://127.0.0.1:" + PORT + "/";
	static final String DATE = "yyyy-MM-dd'T'HH:mm:ss";
	static final Gson GSON = new com.google.gson.GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	/** One endpoint: returns a JsonElement (JSON), a String (text/html), byte[] (file) or null (empty reply). */
	interface H {
		Object handle(Req q) throws Exception;
	}

	private static HttpServer server;
	static final Map<String, H> routes = new HashMap<String, H>();
	/** Routes by path prefix (served files). */
	static final Map<String, H> prefixes = new LinkedHashMap<String, H>();

	// ===== store =====
	static final Map<String, Map<Integer, JsonObject>> tables = new HashMap<String, Map<Integer, JsonObject>>();
	static int nextId;
	/** codes by purpose+phone, e.g. "reg:13800000000" */
	static final Map<String, String> codes = new HashMap<String, String>();
	/** uploaded files by path relative to the server root */
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static final List<String> smsLog = Collections.synchronizedList(new ArrayList<String>());
	/** what only staff create: articles, ads, complaints, app version */
	static JsonObject data;

	static {
		Accounts.register();
		Fleet.register();
		Deals.register();
		Cms.register();
	}

	/** Starts the server once (daemon threads); later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		load();
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			s.createContext("/", StubServer::dispatch);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			// threads inherit daemon status from their creator, so the dispatcher is started from a daemon thread
			Thread starter = new Thread(s::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
			System.out.println("Stub server listening on " + BASE);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Clears all state and reloads the data file. */
	public static void reset() {
		load();
	}

	private static void load() {
		synchronized (routes) {
			tables.clear();
			nextId = 0;
			codes.clear();
			files.clear();
			smsLog.clear();
			InputStream in = StubServer.class.getResourceAsStream("data.json");
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** The texts the server has sent, oldest first, each "SMS to PHONE: TEXT". */
	public static List<String> sms() {
		synchronized (smsLog) {
			return new ArrayList<String>(smsLog);
		}
	}

	/** Sets the app version the server offers (reset() restores the data file's). */
	public static void appVersion(int versionCode, String versionName) {
		JsonObject v = data.getAsJsonObject("appVersion");
		v.addProperty("versionCode", versionCode);
		v.addProperty("versionName", versionName);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	static void sendSms(String phone, String text) {
		String line = "SMS to " + phone + ": " + text;
		smsLog.add(line);
		System.out.println(line);
	}

	static String code(int digits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			sb.append((int) (Math.random() * 10));
		}
		return sb.toString();
	}

	// ===== tables =====
	static Map<Integer, JsonObject> table(String name) {
		Map<Integer, JsonObject> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<Integer, JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	static JsonObject add(String name, JsonObject o) {
		int id = ++nextId;
		o.addProperty("id", id);
		table(name).put(id, o);
		return o;
	}

	static JsonObject get(String name, int id) {
		return table(name).get(id);
	}

	/** All rows of a table, newest first. */
	static List<JsonObject> all(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>(table(name).values());
		Collections.reverse(l);
		return l;
	}

	/** The rows that pass the test, in their order. */
	static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> test) {
		return rows.stream().filter(test).collect(Collectors.toList());
	}

	static int id(JsonObject o) {
		return o == null ? 0 : o.get("id").getAsInt();
	}

	static int idOf(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || !e.isJsonObject() ? 0 : id(e.getAsJsonObject());
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static double dbl(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
	}

	// ===== replies =====
	static JsonObject ok(String msg, Object obj) {
		JsonObject jo = new JsonObject();
		jo.addProperty("status", true);
		jo.addProperty("msg", msg);
		jo.add("obj", obj instanceof JsonElement ? (JsonElement) obj : obj == null ? null : GSON.toJsonTree(obj));
		return jo;
	}

	static JsonObject fail(String msg) {
		JsonObject jo = new JsonObject();
		jo.addProperty("status", false);
		jo.addProperty("msg", msg);
		jo.add("obj", null);
		return jo;
	}

	/** One page of rows: pageNum/pageCount or pageNo/pageSize, first page 1 (a lower number is the first page); no paging keys = all rows. */
	static JsonObject page(List<JsonObject> rows, Req q) {
		String no = q.p("pageNum") != null ? q.p("pageNum") : q.p("pageNo");
		String size = q.p("pageCount") != null ? q.p("pageCount") : q.p("pageSize");
		int pageNo = no == null || no.isEmpty() ? 1 : Integer.parseInt(no.trim());
		int pageSize = size == null || size.isEmpty() ? Math.max(rows.size(), 1) : Integer.parseInt(size.trim());
		if (pageNo < 1) {
			pageNo = 1;
		}
		int from = Math.min((pageNo - 1) * pageSize, rows.size());
		int to = Math.min(from + pageSize, rows.size());
		JsonArray arr = new JsonArray();
		for (JsonObject o : rows.subList(from, to)) {
			arr.add(o);
		}
		JsonObject jo = new JsonObject();
		jo.addProperty("pageNo", pageNo);
		jo.addProperty("pageSize", pageSize);
		jo.addProperty("total", rows.size());
		jo.add("rows", arr);
		return jo;
	}

	// ===== values =====
	static String now() {
		return new SimpleDateFormat(DATE).format(new Date());
	}

	/** A date typed in the app ("2015-06-01 08:00:00", "2015-06-01", ...) as yyyy-MM-dd'T'HH:mm:ss, or null. */
	static String date(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		s = s.trim();
		for (String f : new String[] { DATE, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日" }) {
			ParsePosition pp = new ParsePosition(0);
			Date d = new SimpleDateFormat(f).parse(s, pp);
			if (d != null && pp.getIndex() == s.length()) {
				return new SimpleDateFormat(DATE).format(d);
			}
		}
		return null;
	}

	/** A number typed in the app, kept integral when it is; empty or bad input gives 0. */
	static Number num(String s) {
		if (s == null || s.trim().isEmpty()) {
			return 0;
		}
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** Copies the user-typed keys "prefix.x" into o as "x": text, whole numbers, decimals, dates. */
	static void copy(Req q, String prefix, JsonObject o, String[] text, String[] ints, String[] decimals, String[] dates) {
		for (String k : text) {
			if (q.p(prefix + k) != null) {
				o.addProperty(k, q.p(prefix + k));
			}
		}
		for (String k : ints) {
			if (q.p(prefix + k) != null) {
				o.addProperty(k, num(q.p(prefix + k)).intValue());
			}
		}
		for (String k : decimals) {
			if (q.p(prefix + k) != null) {
				o.addProperty(k, num(q.p(prefix + k)));
			}
		}
		for (String k : dates) {
			if (q.p(prefix + k) != null) {
				o.addProperty(k, date(q.p(prefix + k)));
			}
		}
	}

	static final String[] NONE = new String[0];

	/** A copy for the wire: no passwords, no keys starting with "_". */
	static JsonElement wire(JsonElement e) {
		if (e == null) {
			return null;
		}
		if (e.isJsonObject()) {
			JsonObject c = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				if (!en.getKey().startsWith("_") && !en.getKey().equals("pwd")) {
					c.add(en.getKey(), wire(en.getValue()));
				}
			}
			return c;
		}
		if (e.isJsonArray()) {
			JsonArray c = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				c.add(wire(x));
			}
			return c;
		}
		return e;
	}

	private static int configPort() {
		File f = new File(System.getProperty("stub.res", "src/main/res"), "values/urls.xml");
		try {
			String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("config_zdwlpt_base_url\">http://127.0.0.1:(\\d+)/").matcher(xml);
			if (m.find()) {
				return Integer.parseInt(m.group(1));
			}
		} catch (Exception e) {
			// no resources beside the server: the default port
		}
		return 18080;
	}

	/** Items of a string-array in the app's res/values (null when the file is not there). */
	static List<String> stringArray(String name) {
		File f = new File(System.getProperty("stub.res", "src/main/res"), "values/arrays.xml");
		try {
			String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<string-array\\s+name=\"" + name + "\"\\s*>(.*?)</string-array>", Pattern.DOTALL).matcher(xml);
			if (m.find()) {
				List<String> items = new ArrayList<String>();
				Matcher im = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL).matcher(m.group(1));
				while (im.find()) {
					items.add(im.group(1).trim());
				}
				return items;
			}
		} catch (Exception e) {
			// no resources beside the server: the data file's list is used
		}
		return null;
	}

	// ===== HTTP =====
	private static void dispatch(HttpExchange ex) {
		try {
			Req q = new Req(ex);
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			H h = routes.get(path);
			if (h == null) {
				for (Map.Entry<String, H> en : prefixes.entrySet()) {
					if (path.startsWith(en.getKey())) {
						h = en.getValue();
						break;
					}
				}
			}
			if (h == null) {
				h = Cms.servedFile(path);
			}
			if (h == null) {
				reply(ex, 404, "text/plain; charset=UTF-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object r;
			synchronized (routes) {
				r = h.handle(q);
			}
			if (r instanceof JsonElement) {
				reply(ex, 200, "application/json; charset=UTF-8", GSON.toJson(wire((JsonElement) r)).getBytes(StandardCharsets.UTF_8));
			} else if (r instanceof String) {
				String s = (String) r;
				reply(ex, 200, (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
			} else if (r instanceof byte[]) {
				reply(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", (byte[]) r);
			} else {
				reply(ex, 200, "text/plain; charset=UTF-8", new byte[0]);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				reply(ex, 500, "text/plain; charset=UTF-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				// the client went away
			}
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	/** A request: query, urlencoded form and multipart fields in one map, uploaded files in another. */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();
		final String path;

		Req(HttpExchange ex) throws Exception {
			path = ex.getRequestURI().getPath();
			parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		/** The value of a key, or null. */
		String p(String key) {
			return params.get(key);
		}

		int i(String key) {
			String v = params.get(key);
			return v == null || v.trim().isEmpty() ? 0 : num(v).intValue();
		}

		private void parseQuery(String raw) throws Exception {
			if (raw == null || raw.isEmpty()) {
				return;
			}
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String type) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (!m.find()) {
				return;
			}
			byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataStart = headEnd + 4;
				int dataEnd = next - 2; // CRLF before the next delimiter
				if (dataEnd < dataStart) {
					dataEnd = dataStart;
				}
				byte[] content = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
				Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (nm.find()) {
					if (fm.find()) {
						files.put(nm.group(1), content);
						fileNames.put(nm.group(1), fm.group(1));
					} else {
						params.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
