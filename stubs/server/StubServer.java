// Stand-in for the recruitment service's back end (the cloudresume_db REST server on its many hosts and the
// image host img.site.example), which can't be had. One process answers them all: HTTP on 127.0.0.1:80 and,
// given a keystore, HTTPS on 127.0.0.1:443; stubs/hosts maps every host name to 127.0.0.1.
// Usage: java -cp target/stub-server:GSON.jar StubServer stubs/server/data.json [keystore.jks password]
// State is data.json, kept in memory; what the app sends is stored there. Areas fill the route table.
// -Dstub.sms=FILE: the SMS codes it sends are added to FILE too (target/stub-sms.txt under mvn test).

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** One server call. body: the posted JSON object (empty for GET or no body); params: path segments after the route. */
	public static class Request {
		public final String method;
		public final String path;
		public final JsonObject body;
		public final List<String> params;

		Request(String method, String path, JsonObject body, List<String> params) {
			this.method = method;
			this.path = path;
			this.body = body;
			this.params = params;
		}

		/** The value of key as text; null when absent or JSON null. */
		public String str(String key) {
			JsonElement e = body.get(key);
			if (e == null || e.isJsonNull()) {
				return null;
			}
			return e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		/** Path segment i after the route, or null. */
		public String param(int i) {
			return i < params.size() ? params.get(i) : null;
		}
	}

	/** A route's work: returns a JsonObject (sent as JSON) or a String (sent as plain text). */
	public interface Handler {
		Object handle(Request req) throws Exception;
	}

	/** Route table: path after ".../restful/" (e.g. "user/comLogin") -> handler. Longer unknown paths fall back to
	 *  their shorter prefixes, the rest becoming Request.params (e.g. "base/getSms2/13800000000"). */
	public static final Map<String, Handler> routes = new HashMap<String, Handler>();

	/** The whole state, from data.json. Areas keep their data in top-level arrays/objects of it. */
	public static JsonObject state;

	/** Images served on img.site.example: relative path -> bytes. */
	public static final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public static final String IMG_URL = "http://img.site.example/";

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RANDOM = new SecureRandom();
	static int imageCount = 0;

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		if (args.length < 1) {
			System.out.println("usage: StubServer data.json [keystore.jks password]");
			System.exit(2);
		}
		Reader reader = new InputStreamReader(new FileInputStream(args[0]), "UTF-8");
		state = JsonParser.parseReader(reader).getAsJsonObject();
		reader.close();
		JsonObject seedImages = object("images");
		for (String path : seedImages.keySet()) {
			images.put(path, Base64.getMimeDecoder().decode(seedImages.get(path).getAsString()));
		}
		state.remove("images");

		// Areas: one line each.
		Accounts.register(routes);
		Companies.register(routes);
		Jobs.register(routes);
		Resumes.register(routes);
		Bags.register(routes);
		Pay.register(routes);
		Push.register(routes);

		String addr = System.getProperty("stub.addr", "127.0.0.1");
		HttpServer http = HttpServer.create(new InetSocketAddress(addr, 80), 0);
		http.createContext("/", StubServer::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("stub server: http on " + addr + ":80");
		if (args.length >= 3) {
			char[] password = args[2].toCharArray();
			KeyStore keyStore = KeyStore.getInstance("JKS");
			InputStream in = new FileInputStream(args[1]);
			keyStore.load(in, password);
			in.close();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keyStore, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(addr, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", StubServer::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			System.out.println("stub server: https on " + addr + ":443");
		}
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			int i = path.indexOf("/restful/");
			if (i < 0) {
				serveImage(ex, path);
				return;
			}
			String route = path.substring(i + "/restful/".length());
			while (route.endsWith("/")) {
				route = route.substring(0, route.length() - 1);
			}
			String text = new String(readAll(ex.getRequestBody()), "UTF-8");
			JsonObject body = new JsonObject();
			if (!text.trim().isEmpty()) {
				try {
					body = JsonParser.parseString(text).getAsJsonObject();
				} catch (RuntimeException e) {
					System.out.println("body is not a JSON object: " + shorten(text));
				}
			}
			List<String> params = new ArrayList<String>();
			String key = route;
			Handler handler = routes.get(key);
			while (handler == null && key.lastIndexOf('/') > 0) {
				params.add(0, key.substring(key.lastIndexOf('/') + 1));
				key = key.substring(0, key.lastIndexOf('/'));
				handler = routes.get(key);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			if (handler == null) {
				System.out.println(ex.getRequestMethod() + " " + host + path + " " + shorten(text) + " -> no route");
				send(ex, 404, "application/json;charset=UTF-8", GSON.toJson(reply(1002)).getBytes("UTF-8"));
				return;
			}
			Object out;
			synchronized (StubServer.class) {
				out = handler.handle(new Request(ex.getRequestMethod(), key, body, params));
			}
			String reply = out instanceof JsonElement ? GSON.toJson((JsonElement) out) : String.valueOf(out);
			System.out.println(ex.getRequestMethod() + " " + host + path + " " + shorten(text) + " -> " + shorten(reply));
			send(ex, 200, out instanceof JsonElement ? "application/json;charset=UTF-8" : "text/plain;charset=UTF-8",
					reply.getBytes("UTF-8"));
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			try {
				send(ex, 500, "application/json;charset=UTF-8", GSON.toJson(reply(1002)).getBytes("UTF-8"));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	static void serveImage(HttpExchange ex, String path) throws Exception {
		byte[] data;
		synchronized (StubServer.class) {
			data = images.get(path.startsWith("/") ? path.substring(1) : path);
		}
		readAll(ex.getRequestBody());
		if (data == null) {
			System.out.println(ex.getRequestMethod() + " " + path + " -> no image");
			send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes("UTF-8"));
		} else {
			boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P';
			send(ex, 200, png ? "image/png" : "image/jpeg", data);
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	static String shorten(String s) {
		s = s.replace("\r", "").replace("\n", "");
		return s.length() > 300 ? s.substring(0, 300) + "..." : s;
	}

	// ---- helpers for the areas ----

	/** {"resultCode": code}; codes as in util/ErrorCode.java, 0 = ok. */
	public static JsonObject reply(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("resultCode", code);
		return o;
	}

	/** Top-level array of the state, made empty when data.json has none. */
	public static JsonArray list(String name) {
		if (!state.has(name) || !state.get(name).isJsonArray()) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	/** Top-level object of the state, made empty when data.json has none. */
	public static JsonObject object(String name) {
		if (!state.has(name) || !state.get(name).isJsonObject()) {
			state.add(name, new JsonObject());
		}
		return state.getAsJsonObject(name);
	}

	/** First element of the array whose key has the text value, or null. */
	public static JsonObject find(String list, String key, String value) {
		if (value == null) {
			return null;
		}
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (value.equals(s(o, key))) {
				return o;
			}
		}
		return null;
	}

	/** The element of the array whose key has the value, or the refusal: 1005 for a blank value, 1018 for none. */
	public static JsonObject known(String list, String key, String value) {
		if (blank(value)) {
			return reply(1005);
		}
		JsonObject o = find(list, key, value);
		return o == null ? reply(1018) : o;
	}

	/** One more than the highest number under key in the array (1 for an empty one). */
	public static int nextId(String list, String key) {
		int max = 0;
		for (JsonElement e : list(list)) {
			JsonElement id = e.getAsJsonObject().get(key);
			if (id != null && !id.isJsonNull()) {
				max = Math.max(max, id.getAsInt());
			}
		}
		return max + 1;
	}

	/** The value of key as text; "" when absent or null. */
	public static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** Keeps an uploaded image (Base64 text, line breaks allowed); returns its relative path, null if not Base64. */
	public static String saveImage(String base64, String name) {
		byte[] data;
		try {
			data = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (data.length == 0) {
			return null;
		}
		boolean png = data.length > 3 && data[0] == (byte) 0x89 && data[1] == 'P';
		String path = "upload/" + name + "_" + (++imageCount) + (png ? ".png" : ".jpg");
		images.put(path, data);
		return path;
	}

	/** Full URL of a kept image (Constants.IMG_URL + path); "" for none. */
	public static String imgUrl(String path) {
		return blank(path) ? "" : IMG_URL + path;
	}

	/** Today as yyyy-MM-dd. */
	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Takes amount 米粒 from the company's balMiLi and records it in "expenses" (the bills list them);
	 *  false, and nothing taken, when the balance is short. */
	public static boolean spend(JsonObject company, String kind, int amount) {
		int balance = company.get("balMiLi").getAsInt();
		if (balance < amount) {
			return false;
		}
		company.addProperty("balMiLi", balance - amount);
		JsonObject expense = new JsonObject();
		expense.add("comId", company.get("comId"));
		expense.addProperty("kind", kind);
		expense.addProperty("amount", amount);
		expense.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		list("expenses").add(expense);
		return true;
	}

	/** Sends an SMS code: prints it and adds it to the file -Dstub.sms names, the phones' inbox (the SMS service
	 *  can't be had), and keeps it in state "sms". */
	public static void sms(String phone) throws Exception {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		object("sms").addProperty(phone, code);
		String line = "SMS to " + phone + ": " + code;
		System.out.println(line);
		if (System.getProperty("stub.sms") != null) {
			OutputStream inbox = new FileOutputStream(System.getProperty("stub.sms"), true);
			inbox.write((line + "\n").getBytes("UTF-8"));
			inbox.close();
		}
	}

	/** Whether code is the last one sms() sent to phone. */
	public static boolean smsSent(String phone, String code) {
		return !blank(code) && code.equals(s(object("sms"), phone));
	}
}
