// Stand-in for the app's backend server: a small working replacement, in-memory,
// that serves every call of ../shared/api.md under /v1/ and the static pages under
// /pages/, on 127.0.0.1. Run it on its own (main) or in a test JVM (ensureStarted).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The stand-in backend. Standalone: {@code java -cp <classes>:stubs/server backend.StandInServer [port]}.
 * In tests: {@link #ensureStarted()}, then the read methods below to check what the server holds, and
 * {@link #fault} to make a call fail.
 */
public final class StandInServer {

	private static final List<String> PAGES = Arrays.asList("about_us.htm", "terms_and_conditions.htm",
			"privacy_policy.htm", "help_and_faqs.htm");

	private static StandInServer instance;

	private final Store store = new Store();
	private final Api api = new Api(store);
	private HttpServer server;
	private int port;
	private boolean log;
	/** Test faults: API path (its first part, e.g. "login") → the answer that replaces it; see fault(...). */
	private final Map<String, Api.Reply> faults = new java.util.concurrent.ConcurrentHashMap<String, Api.Reply>();

	private StandInServer(int port) {
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		s.log = true;
		s.start();
		System.out.println("Stand-in backend running at " + s.baseUrl() + " (API " + s.baseUrl() + "v1/, pages "
				+ s.baseUrl() + "pages/)");
	}

	/**
	 * Starts the one in-process server of this JVM on 127.0.0.1, port from the system property
	 * stub.server.port (default 18765); later calls return the same instance.
	 *
	 * @throws IllegalStateException when the port is taken, e.g. by a server started from another class
	 *         loader (a second Robolectric sandbox) or another process
	 */
	public static synchronized StandInServer ensureStarted() {
		if (instance != null) {
			return instance;
		}
		int port = Integer.parseInt(System.getProperty("stub.server.port", "18765").trim());
		final StandInServer s = new StandInServer(port);
		final IOException[] failure = new IOException[1];
		// Started from a daemon thread, so the server's dispatcher thread is a daemon too and the test JVM can exit.
		Thread starter = new Thread(new Runnable() {
			public void run() {
				try {
					s.start();
				} catch (IOException e) {
					failure[0] = e;
				}
			}
		}, "stand-in-starter");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException("interrupted while starting the stand-in server", e);
		}
		if (failure[0] instanceof BindException) {
			throw new IllegalStateException("Stand-in server: port " + port + " on 127.0.0.1 is already in use, "
					+ "probably by a StandInServer started from another class loader (another Robolectric sandbox) or "
					+ "by another process. Use one sandbox per JVM or set -Dstub.server.port to a free port.",
					failure[0]);
		} else if (failure[0] != null) {
			throw new IllegalStateException("Stand-in server could not start on port " + port, failure[0]);
		}
		instance = s;
		return s;
	}

	private void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		port = server.getAddress().getPort();
		server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-server");
				t.setDaemon(true);
				return t;
			}
		}));
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	/** "http://127.0.0.1:<port>/"; the API is under v1/ and the pages under pages/. */
	public String baseUrl() {
		return "http://127.0.0.1:" + port + "/";
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			Api.Reply reply;
			String path = exchange.getRequestURI().getRawPath();
			try {
				byte[] body = readAll(exchange.getRequestBody());
				Api.Reply fault = path.startsWith("/v1/") ? faults.get(path.substring(4).split("/")[0]) : null;
				if (fault != null && fault.status == 0) {
					return; // the connection closes unanswered: the client sees an I/O error
				} else if (fault != null) {
					reply = fault;
				} else if (path.startsWith("/v1/")) {
					Map<String, String> form = Form.decode(body, exchange.getRequestHeaders().getFirst("Content-Type"));
					reply = api.handle(exchange.getRequestMethod(), path.substring(4), form,
							exchange.getRequestHeaders().getFirst("Authorization"));
				} else if (path.startsWith("/pages/")) {
					reply = page(path.substring(7));
				} else {
					reply = Api.error(404, "not found: " + path);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = Api.error(500, e.toString());
			}
			if (log) {
				System.out.println(exchange.getRequestMethod() + " " + path + " -> " + reply.status);
			}
			if (reply.body == null) {
				exchange.sendResponseHeaders(reply.status, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", reply.type);
				exchange.sendResponseHeaders(reply.status, reply.body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply.body);
				out.close();
			}
		} finally {
			exchange.close();
		}
	}

	private static Api.Reply page(String file) throws IOException {
		InputStream in = PAGES.contains(file) ? StandInServer.class.getResourceAsStream("pages/" + file) : null;
		if (in == null) {
			return Api.error(404, "no such page: " + file);
		}
		return new Api.Reply(200, "text/html; charset=UTF-8", readAll(in));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// ----- Java API for tests: codes, reset, and a few reads of the stored state

	/** The pending verification code of that user, or null. */
	public String verificationCode(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			return user == null ? null : user.verificationCode;
		}
	}

	/** The pending password-reset code of that user, or null. */
	public String resetCode(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			return user == null ? null : user.resetCode;
		}
	}

	/** Forgets all users, keys, messages and faults; ids start again at 1, user ids at 2. */
	public void reset() {
		synchronized (store) {
			store.clear();
		}
		faults.clear();
	}

	/**
	 * Until reset, every call of that API path (e.g. "login", "get-menu-items") is answered with status and
	 * body (a JSON text) instead of being served; status 0 closes the connection unanswered (an I/O error).
	 */
	public void fault(String path, int status, String body) {
		faults.put(path, new Api.Reply(status, "application/json; charset=UTF-8",
				body.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
	}

	/** The user_id, or -1 when no user has that email. */
	public int userId(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			return user == null ? -1 : user.id;
		}
	}

	/** The get-user-profile shape (api.md #12), or null. */
	public Map<String, String> profile(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			if (user == null) {
				return null;
			}
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (Map.Entry<String, Object> e : store.profile(user).entrySet()) {
				map.put(e.getKey(), String.valueOf(e.getValue()));
			}
			return map;
		}
	}

	/** The owner settings (api.md #14), or null. */
	public Map<String, String> settings(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			return user == null ? null : new LinkedHashMap<String, String>(user.settings);
		}
	}

	/** The owner's cuisine names, oldest first, or null. */
	public List<String> cuisineNames(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			if (user == null) {
				return null;
			}
			List<String> names = new ArrayList<String>();
			for (Store.Cuisine c : user.cuisines) {
				names.add(c.name);
			}
			return names;
		}
	}

	/** The owner's menu item names, oldest first, or null. */
	public List<String> menuItemNames(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			if (user == null) {
				return null;
			}
			List<String> names = new ArrayList<String>();
			for (Store.MenuItem item : user.menuItems) {
				names.add(item.name);
			}
			return names;
		}
	}

	/** The seeker's favourite owner ids, in the order added, or null. */
	public Set<Integer> favourites(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			return user == null ? null : new LinkedHashSet<Integer>(user.favourites);
		}
	}

	/** The last location {latitude, longitude}, or null. */
	public double[] location(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			if (user == null) {
				return null;
			}
			return new double[] { Store.number(user.get("latitude")), Store.number(user.get("longitude")) };
		}
	}

	/** The texts received by that user, oldest first (an order as sent: "name|qty|price,..."), or null. */
	public List<String> messageTexts(String email) {
		synchronized (store) {
			Store.User user = store.userByEmail(email);
			if (user == null) {
				return null;
			}
			List<String> texts = new ArrayList<String>();
			for (Store.Message m : store.messages) {
				if (m.to == user) {
					texts.add(m.text);
				}
			}
			return texts;
		}
	}
}
