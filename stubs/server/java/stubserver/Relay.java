// Stand-in for the app's backend and chat relay: the chat relay, TCP on 127.0.0.1, one UTF-8 line
// per order. Client to relay: "<name> <json>" (login, text, location, share, logout); relay to
// client: "<type> <json>" with the order types 3, 22, 23, 24, 25, 27 and 28.
package stubserver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

final class Relay implements Runnable {
	private final State s;
	private final ServerSocket server;
	private final Set<Conn> conns = new HashSet<Conn>();
	/** The connection each online user is bound to; guarded by the state's lock. */
	private final Map<Integer, Conn> online = new HashMap<Integer, Conn>();
	/** Each user's last shared position, {lng, lat} ×1e4; guarded by the state's lock. */
	private final Map<Integer, JSONObject> positions = new HashMap<Integer, JSONObject>();

	private Thread acceptor;

	Relay(State s, int port) throws IOException {
		this.s = s;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
	}

	void start() {
		acceptor = new Thread(this, "stubserver-relay");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	int port() {
		return server.getLocalPort();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Conn c = new Conn(server.accept());
				synchronized (conns) {
					conns.add(c);
				}
				Thread t = new Thread(c, "stubserver-relay-conn");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed by close()
		}
	}

	/** The port is free once this returns: the socket is closed only when its accept has ended. */
	void close() {
		try {
			server.close();
			if (acceptor != null) {
				acceptor.join(1000);
			}
		} catch (IOException | InterruptedException e) {
		}
		List<Conn> all;
		synchronized (conns) {
			all = new ArrayList<Conn>(conns);
		}
		for (Conn c : all) {
			c.close();
		}
	}

	/** Sends an order to a user if online; the caller holds the state's lock. */
	boolean push(int userId, int type, JSONObject json) {
		Conn c = online.get(userId);
		return c != null && c.send(type + " " + json.toJSONString());
	}

	private final class Conn implements Runnable {
		private final Socket socket;
		private Writer out;
		/** The user bound by login, 0 while none is. */
		private int userId;

		Conn(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					int space = line.indexOf(' ');
					String name = (space < 0 ? line : line.substring(0, space)).trim();
					JSONObject json;
					try {
						json = space < 0 ? new JSONObject() : JSON.parseObject(line.substring(space + 1));
					} catch (JSONException e) {
						s.log("Relay: unreadable line: " + line);
						continue;
					}
					synchronized (s) {
						order(name, json == null ? new JSONObject() : json);
					}
				}
			} catch (IOException e) {
				// the connection is gone
			} finally {
				synchronized (s) {
					unbind();
				}
				close();
				synchronized (conns) {
					conns.remove(this);
				}
			}
		}

		private void order(String name, JSONObject j) {
			if (name.equals("login")) {
				unbind();
				int uid = j.getIntValue("userId");
				State.User u = s.users.get(uid);
				if (u != null && j.getString("chcode") != null && u.tokens.contains(j.getString("chcode"))) {
					Conn old = online.put(uid, this);
					if (old != null && old != this) {
						old.userId = 0;
					}
					userId = uid;
					send("3 " + Api.obj("ret", 0, "error", "").toJSONString());
					s.log("Relay: " + uid + " logged in");
				} else {
					send("3 " + Api.obj("ret", 1, "error", "登录校验失败").toJSONString());
					s.log("Relay: login of " + uid + " refused");
				}
			} else if (name.equals("text")) {
				text(j);
			} else if (name.equals("location") && userId != 0) {
				JSONObject position = Api.obj("lng", j.getIntValue("lng"), "lat", j.getIntValue("lat"));
				positions.put(userId, position);
				for (int to : recipients(j.getIntValue("toId"), j.getIntValue("toType"))) {
					push(to, 27, position);
				}
			} else if (name.equals("share") && userId != 0) {
				int flag = j.getIntValue("flag");
				for (int to : recipients(j.getIntValue("toId"), j.getIntValue("toType"))) {
					if (flag == 0 && positions.containsKey(userId)) {
						push(to, 27, positions.get(userId));
					}
					push(to, 25, Api.obj("toId", j.getIntValue("toId"), "toType", j.getIntValue("toType"), "action",
							flag));
				}
			} else if (name.equals("logout")) {
				unbind();
			} else if (!name.equals("location") && !name.equals("share")) {
				s.log("Relay: unknown order " + name);
			}
		}

		/** Exactly one ack (23) per text: msgId -1 when the sender may not write to toId. */
		private void text(JSONObject j) {
			int toId = j.getIntValue("toId");
			int toType = j.getIntValue("toType");
			long time = State.seconds();
			if (userId == 0 || !(toType == 0 ? s.friends(userId, toId)
					: s.groups.containsKey(toId) && s.groups.get(toId).members.contains(userId))) {
				send("23 " + Api.obj("status", 1, "msgId", -1, "sequence", j.getIntValue("sequence"), "time", time)
						.toJSONString());
				return;
			}
			State.Msg m = new State.Msg();
			m.id = s.nextId();
			m.from = userId;
			m.to = toId;
			m.toType = toType;
			m.type = j.getIntValue("msgType");
			m.content = j.getString("content") == null ? "" : j.getString("content");
			m.fileSize = j.getIntValue("fileSize");
			m.timeLen = j.getIntValue("timeLen");
			m.time = time;
			send("23 " + Api.obj("status", 0, "msgId", m.id, "sequence", j.getIntValue("sequence"), "time", time)
					.toJSONString());
			s.deliver(m);
		}

		/** A friend (toType 0), or the other members of a group the user is in (toType 1). */
		private List<Integer> recipients(int toId, int toType) {
			List<Integer> to = new ArrayList<Integer>();
			if (toType == 0 && s.friends(userId, toId)) {
				to.add(toId);
			} else if (toType == 1 && s.groups.containsKey(toId) && s.groups.get(toId).members.contains(userId)) {
				to.addAll(s.groups.get(toId).members);
				to.remove(Integer.valueOf(userId));
			}
			return to;
		}

		private void unbind() {
			if (userId != 0 && online.get(userId) == this) {
				online.remove(userId);
				s.log("Relay: " + userId + " offline");
			}
			userId = 0;
		}

		synchronized boolean send(String line) {
			try {
				if (out == null) {
					return false;
				}
				out.write(line);
				out.write('\n');
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
