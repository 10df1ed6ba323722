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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the skin server (skins.minecraft.net) and the account service
 * (authserver.mojang.com, api.mojang.com) that the app talks to; not the real services. One HTTPS
 * server on 127.0.0.1 answers for all three host names (its certificate names them; the hosts point
 * here through -Djdk.net.hosts.file). It serves:
 * GET /MinecraftSkins/NAME.png from the skins folder (404 if missing);
 * POST /authenticate {"username":..,"password":..}: 200 {"accessToken":..} for an account it holds,
 * 403 otherwise;
 * GET /user/profiles/agent/minecraft with "Authorization: Bearer TOKEN": [{"id":..,"name":..}], 401
 * for an unknown token;
 * PUT /user/profile/ID/skin, multipart/form-data: the part named "file" is kept byte for byte as
 * FOLDER/USERNAME.png (200), 401 for an unknown token or another account's id.
 */
public final class SkinAccountServer {
	public static final String KEY_STORE_PASSWORD = "changeit";

	public final File skinsFolder;
	/** One line per request answered: "METHOD path status". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private HttpsServer server;

	private SkinAccountServer(File skinsFolder) {
		this.skinsFolder = skinsFolder;
	}

	/**
	 * Starts the server on 127.0.0.1:port with skins from skinsFolder and the PKCS12 key store
	 * keyStore; each user is "name:password".
	 */
	public static SkinAccountServer start(int port, File skinsFolder, File keyStore, String... users) throws Exception {
		SkinAccountServer s = new SkinAccountServer(skinsFolder);
		for (String user : users) {
			int colon = user.indexOf(':');
			s.passwords.put(user.substring(0, colon), user.substring(colon + 1));
		}
		skinsFolder.mkdirs();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, KEY_STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEY_STORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		s.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.server.createContext("/", s::handle);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** The fixed profile id of a user name: 32 hex digits. */
	public static String profileId(String username) {
		return UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}

	/** The file an upload for username is kept in (and GET /MinecraftSkins/username.png reads). */
	public File skinFile(String username) {
		return new File(skinsFolder, username + ".png");
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 404;
		byte[] answer = null;
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String path = ex.getRequestURI().getPath();
		String user = userOf(ex);
		if (path.startsWith("/MinecraftSkins/")) {
			File skin = new File(skinsFolder, new File(path).getName());
			if (skin.isFile()) {
				status = 200;
				answer = Files.readAllBytes(skin.toPath());
			}
		} else if (path.equals("/authenticate")) {
			String name = jsonString(body, "username");
			status = 403;
			if (name != null && passwords.containsKey(name) && passwords.get(name).equals(jsonString(body, "password"))) {
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, name);
				status = 200;
				answer = ("{\"accessToken\":\"" + token + "\",\"selectedProfile\":{\"id\":\"" + profileId(name) + "\"}}").getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.equals("/user/profiles/agent/minecraft")) {
			status = user == null ? 401 : 200;
			if (user != null) answer = ("[{\"id\":\"" + profileId(user) + "\",\"name\":\"" + user + "\"}]").getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/user/profile/" + (user == null ? "" : profileId(user)) + "/skin")) {
			byte[] file = filePart(body, ex.getRequestHeaders().getFirst("Content-Type"));
			status = file == null ? 400 : 200;
			if (file != null) Files.write(skinFile(user).toPath(), file);
		} else if (path.startsWith("/user/profile/")) {
			status = 401;
		}
		requests.add(ex.getRequestMethod() + " " + path + " " + status);
		ex.sendResponseHeaders(status, answer == null ? -1 : answer.length);
		if (answer != null) ex.getResponseBody().write(answer);
		ex.close();
	}

	// the user name for the request's bearer token, or null
	private String userOf(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return auth == null || !auth.startsWith("Bearer ") ? null : tokens.get(auth.substring(7));
	}

	// a string member of a JSON object, with \" and \\ unescaped
	static String jsonString(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
	}

	/** The bytes of the multipart part named "file" (body read as ISO-8859-1), or null. */
	static byte[] filePart(String body, String contentType) {
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		int header = body.indexOf("name=\"file\"");
		if (b < 0 || header < 0) return null;
		int start = body.indexOf("\r\n\r\n", header) + 4;
		int end = body.indexOf("\r\n--" + contentType.substring(b + 9), start);
		return start < 4 || end < 0 ? null : body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
	}

	/** Arguments: skinsFolder keyStore port user:password... */
	public static void main(String[] args) throws Exception {
		String[] users = new String[args.length - 3];
		System.arraycopy(args, 3, users, 0, users.length);
		start(Integer.parseInt(args[2]), new File(args[0]), new File(args[1]), users);
		System.out.println("SkinAccountServer listening on https://127.0.0.1:" + args[2] + ", skins in " + args[0]);
	}
}
