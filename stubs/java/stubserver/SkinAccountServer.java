package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server for the skin server (skins.minecraft.net) and the account service
 * (authserver.mojang.com, api.mojang.com) that the app talks to; not the real services. One HTTPS
 * server on 127.0.0.1 answers for all three host names (the key store's certificate must name
 * them; hosts point here through -Djdk.net.hosts.file). It serves:
 * GET /MinecraftSkins/NAME.png from the skins folder (404 if missing);
 * POST /authenticate with {"username":..,"password":..}: 200 {"accessToken":..,"selectedProfile":..}
 * for a known user, 403 otherwise;
 * GET /user/profiles/agent/minecraft with "Authorization: Bearer TOKEN": [{"id":..,"name":..}], 401
 * for an unknown token;
 * PUT /user/profile/ID/skin, multipart/form-data: the part named "file" is saved byte for byte as
 * FOLDER/USERNAME.png (200), 401 for an unknown token, 403 for another account's id.
 * Profile ids are fixed per user name (a name-based UUID in hex), tokens are random.
 */
public final class SkinAccountServer {
	public static final int DEFAULT_PORT = 443;
	public static final String KEY_STORE_PASSWORD = "changeit";

	public final File skinsFolder;
	/** One line per request answered: "METHOD path status". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private HttpsServer server;
	private ExecutorService executor;

	private SkinAccountServer(File skinsFolder) {
		this.skinsFolder = skinsFolder;
	}

	/**
	 * Starts a server on 127.0.0.1:port (0 picks a free port, see getPort) serving skins from
	 * skinsFolder, with the PKCS12 key store keyStore (password "changeit"); each user is
	 * "name:password".
	 */
	public static SkinAccountServer start(int port, File skinsFolder, File keyStore, String... users) throws IOException {
		SkinAccountServer s = new SkinAccountServer(skinsFolder);
		for (String user : users) {
			int colon = user.indexOf(':');
			if (colon <= 0) throw new IllegalArgumentException("user must be name:password, got " + user);
			s.addUser(user.substring(0, colon), user.substring(colon + 1));
		}
		skinsFolder.mkdirs();
		SSLContext ssl;
		try (InputStream in = new FileInputStream(keyStore)) {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, KEY_STORE_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, KEY_STORE_PASSWORD.toCharArray());
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("cannot use key store " + keyStore + ": " + e, e);
		}
		s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "SkinAccountServer");
			t.setDaemon(true);
			return t;
		});
		s.server.setExecutor(s.executor);
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int getPort() { return server.getAddress().getPort(); }

	/** Adds (or changes the password of) an account. */
	public void addUser(String username, String password) { passwords.put(username, password); }

	/** The fixed profile id of a user name: 32 hex digits. */
	public static String profileId(String username) {
		return UUID.nameUUIDFromBytes(("SkinAccountServer:" + username).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	/** The file an upload for username is saved to (and GET /MinecraftSkins/username.png reads). */
	public File skinFile(String username) { return new File(skinsFolder, username + ".png"); }

	private void handle(HttpExchange ex) throws IOException {
		int status = 500;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/MinecraftSkins/")) {
				status = "GET".equals(method) ? getSkin(ex, path.substring("/MinecraftSkins/".length())) : send(ex, 405, null, null);
			} else if (path.equals("/authenticate")) {
				status = "POST".equals(method) ? authenticate(ex, body) : send(ex, 405, null, null);
			} else if (path.equals("/user/profiles/agent/minecraft")) {
				status = "GET".equals(method) ? profiles(ex) : send(ex, 405, null, null);
			} else if (path.startsWith("/user/profile/") && path.endsWith("/skin") && path.length() > "/user/profile//skin".length()) {
				String id = path.substring("/user/profile/".length(), path.length() - "/skin".length());
				status = "PUT".equals(method) || "POST".equals(method) ? uploadSkin(ex, id, body) : send(ex, 405, null, null);
			} else {
				status = send(ex, 404, null, null);
			}
		} catch (Exception e) {
			status = send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " " + status);
			ex.close();
		}
	}

	private int getSkin(HttpExchange ex, String name) throws IOException {
		File f = new File(skinsFolder, name);
		if (name.isEmpty() || name.startsWith(".") || name.contains("/") || name.contains("\\") || !f.isFile()) {
			return send(ex, 404, null, null);
		}
		return send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
	}

	private int authenticate(HttpExchange ex, byte[] body) throws IOException {
		Map<String, String> request = parseFlatJson(new String(body, StandardCharsets.UTF_8));
		String username = request.get("username");
		String password = request.get("password");
		if (username == null || password == null || !password.equals(passwords.get(username))) {
			return sendJson(ex, 403, "{\"error\":\"ForbiddenOperationException\",\"errorMessage\":\"Invalid credentials. Invalid username or password.\"}");
		}
		byte[] raw = new byte[16];
		random.nextBytes(raw);
		StringBuilder token = new StringBuilder();
		for (byte b : raw) token.append(String.format("%02x", b & 0xff));
		tokens.put(token.toString(), username);
		String profile = "{\"id\":\"" + profileId(username) + "\",\"name\":\"" + json(username) + "\"}";
		String clientToken = request.containsKey("clientToken") ? request.get("clientToken") : UUID.randomUUID().toString().replace("-", "");
		return sendJson(ex, 200, "{\"accessToken\":\"" + token + "\",\"clientToken\":\"" + json(clientToken) + "\",\"availableProfiles\":[" + profile + "],\"selectedProfile\":" + profile + "}");
	}

	private int profiles(HttpExchange ex) throws IOException {
		String username = userOf(ex);
		if (username == null) return sendJson(ex, 401, "{\"error\":\"Unauthorized\"}");
		return sendJson(ex, 200, "[{\"id\":\"" + profileId(username) + "\",\"name\":\"" + json(username) + "\"}]");
	}

	private int uploadSkin(HttpExchange ex, String id, byte[] body) throws IOException {
		String username = userOf(ex);
		if (username == null) return sendJson(ex, 401, "{\"error\":\"Unauthorized\"}");
		if (!profileId(username).equals(id)) return sendJson(ex, 403, "{\"error\":\"ForbiddenOperationException\"}");
		String boundary = null;
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			for (String param : type.split(";")) {
				param = param.trim();
				if (param.toLowerCase().startsWith("boundary=")) boundary = param.substring("boundary=".length()).replace("\"", "");
			}
		}
		byte[] file = boundary == null || boundary.isEmpty() ? null : multipartPart(body, boundary, "file");
		if (file == null) return sendJson(ex, 400, "{\"error\":\"IllegalArgumentException\",\"errorMessage\":\"no file part\"}");
		Files.write(skinFile(username).toPath(), file);
		return send(ex, 200, null, null);
	}

	// the user name for the request's bearer token, or null
	private String userOf(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Bearer ")) return null;
		return tokens.get(auth.substring("Bearer ".length()).trim());
	}

	/**
	 * The content of the multipart part with that name, byte for byte, or null. Bytes are
	 * searched as ISO-8859-1 text, which maps each byte to one char and back unchanged.
	 */
	static byte[] multipartPart(byte[] body, String boundary, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0) {
			pos += delimiter.length();
			if (text.startsWith("--", pos)) return null;
			int headersStart = text.indexOf("\r\n", pos) + 2;
			if (headersStart < 2) return null;
			String headers = "";
			int contentStart = headersStart + 2;
			if (!text.startsWith("\r\n", headersStart)) {
				int headersEnd = text.indexOf("\r\n\r\n", headersStart);
				if (headersEnd < 0) return null;
				headers = text.substring(headersStart, headersEnd);
				contentStart = headersEnd + 4;
			}
			int next = text.indexOf("\r\n" + delimiter, contentStart - 2);
			if (next < 0) return null;
			if (next < contentStart) next = contentStart; // empty content right after the headers
			for (String header : headers.split("\r\n")) {
				String lower = header.toLowerCase();
				if (lower.startsWith("content-disposition:") && (lower.contains("; name=\"" + name + "\"") || lower.contains(";name=\"" + name + "\""))) {
					return text.substring(contentStart, next).getBytes(StandardCharsets.ISO_8859_1);
				}
			}
			pos = text.indexOf(delimiter, next);
		}
		return null;
	}

	/**
	 * The string members of a flat JSON object (other values skipped, nested ones included);
	 * enough for the login request.
	 */
	static Map<String, String> parseFlatJson(String s) {
		Map<String, String> out = new HashMap<String, String>();
		int[] at = {s.indexOf('{') + 1};
		if (at[0] == 0) return out;
		while (true) {
			skipSpace(s, at);
			if (at[0] >= s.length() || s.charAt(at[0]) != '"') return out;
			String key = readString(s, at);
			skipSpace(s, at);
			if (at[0] >= s.length() || s.charAt(at[0]) != ':') return out;
			at[0]++;
			skipSpace(s, at);
			if (at[0] < s.length() && s.charAt(at[0]) == '"') {
				out.put(key, readString(s, at));
			} else {
				int depth = 0;
				for (; at[0] < s.length(); at[0]++) {
					char c = s.charAt(at[0]);
					if (c == '"') {
						readString(s, at);
						at[0]--;
					} else if (c == '{' || c == '[') {
						depth++;
					} else if (c == '}' || c == ']') {
						if (depth-- == 0) break;
					} else if (c == ',' && depth == 0) {
						break;
					}
				}
			}
			skipSpace(s, at);
			if (at[0] >= s.length() || s.charAt(at[0]) != ',') return out;
			at[0]++;
		}
	}

	private static void skipSpace(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) at[0]++;
	}

	// reads the JSON string starting at the quote at[0]; leaves at[0] after the closing quote
	private static String readString(String s, int[] at) {
		StringBuilder b = new StringBuilder();
		int i = at[0] + 1;
		for (; i < s.length() && s.charAt(i) != '"'; i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				char e = s.charAt(++i);
				switch (e) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u':
						if (i + 4 < s.length()) {
							b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
							i += 4;
						}
						break;
					default: b.append(e);
				}
			} else {
				b.append(c);
			}
		}
		at[0] = i + 1;
		return b.toString();
	}

	private static String json(String value) {
		StringBuilder b = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\').append(c);
			else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
			else b.append(c);
		}
		return b.toString();
	}

	private static int sendJson(HttpExchange ex, int status, String json) throws IOException {
		return send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	// answers with a Content-Length (0 when there is no body)
	private static int send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
		if (body == null || body.length == 0) {
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		}
		return status;
	}

	/** Arguments: skinsFolder keyStore [port] user:password... */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: SkinAccountServer skinsFolder keyStore.p12 [port] user:password...");
			System.exit(2);
		}
		int port = DEFAULT_PORT;
		int first = 2;
		if (args.length > 2 && args[2].matches("\\d+")) {
			port = Integer.parseInt(args[2]);
			first = 3;
		}
		String[] users = new String[args.length - first];
		System.arraycopy(args, first, users, 0, users.length);
		SkinAccountServer s = start(port, new File(args[0]), new File(args[1]), users);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("SkinAccountServer listening on https://127.0.0.1:" + s.getPort() + " (skins.minecraft.net, authserver.mojang.com, api.mojang.com), skins in " + s.skinsFolder.getAbsolutePath() + ", " + users.length + " user(s)");
		new CountDownLatch(1).await();
	}
}
