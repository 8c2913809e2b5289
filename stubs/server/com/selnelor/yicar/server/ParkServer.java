// Stand-in for the app's own park server, which can't be had here: it answers the app's
// plain-HTTP calls to api.parking.example, api.parkservice.example, api.vendor.example and
// api.updates.example (park search, park refresh, feedback, update check and download),
// written from what the app sends and reads, with its data in stubs/data.
package com.selnelor.yicar.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnelor.yicar.net.Des3;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParkServer {
	static final String KEY = "YOUR_DES3_KEY";
	private final HttpServer server;
	private final ExecutorService pool;
	private final List<String> feedbacks = new CopyOnWriteArrayList<>();

	private ParkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "park-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	/** Starts on 127.0.0.1:port (0 = any free port). */
	public static ParkServer start(int port) {
		try {
			ParkServer s = new ParkServer(port);
			s.server.start();
			System.out.println("park server: listening on 127.0.0.1:" + s.port() + ", data " + dataDir().toAbsolutePath());
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("park server: cannot start on port " + port, e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Routes this JVM's plain HTTP (HttpURLConnection) through the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	/** Feedback texts received so far, in order. */
	public List<String> feedbacks() {
		return new ArrayList<>(feedbacks);
	}

	static Path dataDir() {
		return Paths.get(System.getProperty("yicar.server.data", "stubs/data"));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			ex.getRequestBody().readAllBytes(); // the app posts an empty body
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			switch (path) {
			case "/spark/getrangepark.json": {
				Map<String, String> p = params(Des3.decode(q.getOrDefault("p", ""), KEY));
				JsonArray parks = inRange(parks(), p.get("points"), Double.parseDouble(p.get("prange")));
				log(path + " -> " + parks.size() + " parks within " + p.get("prange") + " m of " + p.get("points"));
				send(ex, 200, encrypt(results(parks)), "text/plain");
				break;
			}
			case "/spark/getpark.json": {
				Map<String, String> p = params(Des3.decode(q.getOrDefault("p", ""), KEY));
				JsonArray parks = byIds(parks(), p.getOrDefault("pcodes", ""));
				log(path + " -> " + parks.size() + " parks for pcodes " + p.get("pcodes"));
				send(ex, 200, encrypt(results(parks)), "text/plain");
				break;
			}
			case "/spark/feedback.htm": {
				String text = q.getOrDefault("ct", "");
				feedbacks.add(text);
				log(path + " -> feedback: " + text);
				send(ex, 200, "{\"success\":true}", "application/json");
				break;
			}
			case "/check.htm":
				log(path + " -> version.json (channel " + q.get("c") + ")");
				send(ex, 200, Files.readString(dataDir().resolve("version.json")).trim(), "application/json");
				break;
			default:
				String name = path.startsWith("/download/") ? path.substring(10) : "";
				Path file = dataDir().resolve(name);
				if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
					log(path + " -> 404");
					send(ex, 404, "not found", "text/plain");
					break;
				}
				byte[] bytes = Files.readAllBytes(file);
				log(path + " -> " + bytes.length + " bytes");
				ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
				ex.sendResponseHeaders(200, bytes.length);
				ex.getResponseBody().write(bytes);
			}
		} catch (Exception e) {
			log(path + " -> 400 " + e);
			try {
				send(ex, 400, "bad request", "text/plain");
			} catch (Exception ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	/** Parks within range metres of any "lng,lat" point of the JSON array. */
	static JsonArray inRange(JsonArray parks, String points, double range) {
		List<double[]> pts = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(points).getAsJsonArray()) {
			String[] ll = e.getAsString().split(",");
			pts.add(new double[] { Double.parseDouble(ll[1].trim()), Double.parseDouble(ll[0].trim()) });
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : parks) {
			JsonObject p = e.getAsJsonObject();
			double lat = Double.parseDouble(p.get("mapbaiduy").getAsString());
			double lng = Double.parseDouble(p.get("mapbaidux").getAsString());
			for (double[] pt : pts) {
				if (distance(pt[0], pt[1], lat, lng) <= range) {
					out.add(p);
					break;
				}
			}
		}
		return out;
	}

	/** Parks with the given comma-separated ids, in the order asked. */
	static JsonArray byIds(JsonArray parks, String pcodes) {
		JsonArray out = new JsonArray();
		for (String id : pcodes.split(",")) {
			for (JsonElement e : parks) {
				if (!id.isBlank() && id.trim().equals(e.getAsJsonObject().get("ppid").getAsString()) && !out.contains(e)) {
					out.add(e);
				}
			}
		}
		return out;
	}

	/** Great-circle (haversine) distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	static JsonArray parks() throws IOException {
		return JsonParser.parseString(Files.readString(dataDir().resolve("parks.json"))).getAsJsonArray();
	}

	static String results(JsonArray parks) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.add("results", parks);
		return o.toString();
	}

	/** Des3 Base64 text as the app reads it from the body (not URL-encoded). */
	static String encrypt(String json) throws Exception {
		return URLDecoder.decode(Des3.encryptBaseUrl(json, KEY), StandardCharsets.UTF_8);
	}

	/** URL query: name -> URL-decoded value. */
	static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		for (Map.Entry<String, String> e : params(raw).entrySet()) {
			m.put(e.getKey(), URLDecoder.decode(e.getValue(), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** "a=1&b=2" split on & and the first =, values left as they are. */
	static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) {
			return m;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		return m;
	}

	private static void send(HttpExchange ex, int status, String body, String type) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void log(String line) {
		System.out.println("park server: " + line);
	}

	/** Runs the server alone: args[0] = port (default 0). */
	public static void main(String[] args) throws InterruptedException {
		ParkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		Thread.currentThread().join();
	}
}
