// Stand-in for the app's backend and chat relay: one program on 127.0.0.1 serving the HTTP
// commands (POST <path> {"cmd","param"} → {"state","msg","body"}), the file upload and download,
// and the chat relay (Relay). Started by the README's start command or in-process by tests.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import java.awt.Color;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {
	private final int httpPort;
	private final int chatPort;
	private final List<String> lines = new ArrayList<String>();
	private final Map<String, Api> apis = new HashMap<String, Api>();
	private State state;
	private FileStore files;
	private Relay relay;
	private HttpServer http;
	private ExecutorService httpThreads;
	private String baseUrl;

	public StubServer(int httpPort, int chatPort) {
		this.httpPort = httpPort;
		this.chatPort = chatPort;
	}

	/** Binds both ports on 127.0.0.1 and loads the events; the state starts empty. */
	public synchronized void start() throws IOException {
		state = new State(this);
		files = new FileStore(state);
		apis.put("/register", new RegisterApi(state));
		apis.put("/userinfo", new UserInfoApi(state));
		apis.put("/contacts", new ContactsApi(state));
		apis.put("/group", new GroupApi(state));
		apis.put("/chat", new ChatApi(state));
		apis.put("/diary", new DiaryApi(state));
		apis.put("/letternotify", new LetterNotifyApi(state));
		apis.put("/systeminfo", new SystemInfoApi(state));
		apis.put("/clock", new ClockApi(state));
		apis.put("/activity", new ActivityApi(state));
		apis.put("/health", new HealthApi(state));
		relay = new Relay(state, chatPort);
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 0);
		} catch (IOException e) {
			relay.close();
			state.close();
			throw e;
		}
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		state.relay = relay;
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		httpThreads = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stubserver-http");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(httpThreads);
		loadEvents(new File(System.getProperty("stubserver.events", "stubs/server/events.json")));
		http.start();
		relay.start();
		log("Backend on " + baseUrl + ", chat relay on 127.0.0.1:" + relay.port());
	}

	/** Frees both ports at once and ends every thread this server started. */
	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			httpThreads.shutdownNow();
			http = null;
		}
		if (relay != null) {
			relay.close();
			relay = null;
		}
		if (state != null) {
			state.close();
		}
	}

	/** The lines logged so far (SMS codes among them); each is also printed. */
	public List<String> log() {
		synchronized (lines) {
			return new ArrayList<String>(lines);
		}
	}

	void log(String line) {
		synchronized (lines) {
			lines.add(line);
		}
		System.out.println("[stubserver] " + line);
	}

	String baseUrl() {
		return baseUrl;
	}

	/** Events of the data file; a zoomUrl under /files/ is served as a plain picture made here. */
	private void loadEvents(File file) throws IOException {
		if (!file.isFile()) {
			log("No events: " + file.getAbsolutePath() + " is missing");
			return;
		}
		JSONArray events = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
				.getJSONArray("events");
		synchronized (state) {
			for (int i = 0; i < events.size(); i++) {
				JSONObject event = events.getJSONObject(i);
				String zoom = event.getString("zoomUrl");
				if (zoom != null && zoom.startsWith("/files/")) {
					String name = zoom.substring("/files/".length());
					if (!state.files.containsKey(name)) {
						int id = event.getIntValue("activityId");
						state.files.put(name, FileStore.frame(320, 180, Color.getHSBColor(id * 0.17f, 0.5f, 0.85f)));
					}
					event.put("zoomUrl", baseUrl + zoom);
				}
				state.events.put(event.getIntValue("activityId"), event);
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		try {
			if (method.equals("POST") && path.equals("/file/upload")) {
				files.upload(ex, read(ex.getRequestBody()));
			} else if (method.equals("GET") && path.startsWith("/files/")) {
				files.get(ex);
			} else if (method.equals("POST") && apis.containsKey(path)) {
				command(ex, path, apis.get(path));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			log(method + " " + path + " failed: " + e);
			send(ex, 500, "text/plain; charset=utf-8", e.toString().getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private void command(HttpExchange ex, String path, Api api) throws IOException {
		int cmd = 0;
		int status = 0;
		String msg = "操作成功";
		Object body;
		try {
			JSONObject request = JSON.parseObject(new String(read(ex.getRequestBody()), "UTF-8"));
			cmd = request.getIntValue("cmd");
			JSONObject param = request.getJSONObject("param");
			synchronized (state) {
				body = api.answer(cmd, param == null ? new JSONObject() : param);
			}
		} catch (Api.Failure f) {
			status = 1;
			msg = f.getMessage();
			body = f.body;
		} catch (RuntimeException e) {
			// An unreadable request, or a parameter of the wrong kind.
			status = 1;
			msg = "请求有误";
			body = null;
			log(path + " " + cmd + ": " + e);
		}
		log(path + " " + cmd + " -> " + status + (status == 0 ? "" : " " + msg));
		JSONObject reply = Api.obj("state", status, "msg", msg, "body", body);
		send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes("UTF-8"));
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Arguments: httpPort chatPort (default 18080 16800). Runs until killed. */
	public static void main(String[] args) throws IOException {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		int chatPort = args.length > 1 ? Integer.parseInt(args[1]) : 16800;
		new StubServer(httpPort, chatPort).start();
	}
}
