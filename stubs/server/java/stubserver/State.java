// Stand-in for the app's backend and chat relay: everything the server knows, kept in memory for
// the life of one StubServer. Every reader and writer holds this object's lock.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class State {
	static final class User {
		int id;
		String name;
		String nickName;
		long phone;
		String password;
		String head = "";
		String email;
		int sex;
		long birthday;
		int province, city, country;
		String address;
		int height;
		float weight;
		int sportTarget, sleepTarget, exerciseTarget;
		int deviceType;
		String deviceToken;
		/** CHCODEs issued by login (10003); the relay accepts any of them. */
		final Set<String> tokens = new HashSet<String>();
		final Set<Integer> friends = new LinkedHashSet<Integer>();
		/** My note for a friend (30007). */
		final Map<Integer, String> remarks = new HashMap<Integer, String>();
		/** My permission bits for a friend (30006): 1 = switch 1, 2 = switch 2. */
		final Map<Integer, Integer> access = new HashMap<Integer, Integer>();
		/** The accounts my letter notices go to (70002). */
		final Set<Integer> prompts = new LinkedHashSet<Integer>();
		/** Groups I muted (50005): groupId to excuse. */
		final Map<Integer, Integer> mute = new HashMap<Integer, Integer>();
		/** Bracelet uploads by day, yyyyMMdd. */
		final TreeMap<Integer, Day> days = new TreeMap<Integer, Day>();
	}

	/** One day of bracelet data, each list keyed by the entries' time. */
	static final class Day {
		final TreeMap<Long, JSONObject> depth = new TreeMap<Long, JSONObject>();
		final TreeMap<Long, JSONObject> flag = new TreeMap<Long, JSONObject>();
		final TreeMap<Long, JSONObject> sport = new TreeMap<Long, JSONObject>();
		final TreeMap<Long, JSONObject> heart = new TreeMap<Long, JSONObject>();
	}

	static final class Group {
		int id;
		String name;
		int owner;
		final Set<Integer> members = new LinkedHashSet<Integer>();
	}

	static final class Diary {
		int id;
		int publisher;
		long time;
		String content;
		double lng, lat;
		int cityId;
		String address;
		JSONArray files = new JSONArray();
		final Set<Integer> praisers = new LinkedHashSet<Integer>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static final class Comment {
		int id, userId, dstId;
		String content;
	}

	/** A chat message; time in seconds. */
	static final class Msg {
		int id, from, to, toType, type, fileSize, timeLen;
		String content;
		long time;
	}

	/** One conversation of its owner: peer is the friend (type 0) or the group (type 1). */
	static final class Session {
		int type, peer;
		Msg last;
		int offline;
	}

	/** A /systeminfo notice (§5); time in seconds. */
	static final class Notice {
		int id, to, type, from;
		String content;
		long time;
	}

	/** A letter notice (LETTERLIST, order 28); time in ms. */
	static final class Letter {
		int id, to, from, type;
		String content;
		long time;
	}

	static final class Clock {
		int id, owner, dst, repeat;
		long time;
		String msg;
		boolean done;
		ScheduledFuture<?> next;
	}

	static final class Address {
		int id, userId, province, city, country;
		String name, address, zipCode;
		long phone;
	}

	final StubServer server;
	Relay relay;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "stubserver-clocks");
			t.setDaemon(true);
			return t;
		}
	});

	/** One sequence for every id, so no user, group, message or notice shares an id. */
	private int lastId;
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** SMS codes by phone + "/" + type. */
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<Integer, Group> groups = new LinkedHashMap<Integer, Group>();
	final TreeMap<Integer, Diary> diaries = new TreeMap<Integer, Diary>();
	final List<Msg> msgs = new ArrayList<Msg>();
	final Map<Integer, Map<String, Session>> sessions = new HashMap<Integer, Map<String, Session>>();
	final TreeMap<Integer, Notice> notices = new TreeMap<Integer, Notice>();
	final TreeMap<Integer, Letter> letters = new TreeMap<Integer, Letter>();
	final TreeMap<Integer, Clock> clocks = new TreeMap<Integer, Clock>();
	final TreeMap<Integer, Address> addresses = new TreeMap<Integer, Address>();
	final TreeMap<Integer, JSONObject> events = new TreeMap<Integer, JSONObject>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final List<String> feedback = new ArrayList<String>();

	State(StubServer server) {
		this.server = server;
	}

	int nextId() {
		return ++lastId;
	}

	void log(String line) {
		server.log(line);
	}

	static long seconds() {
		return System.currentTimeMillis() / 1000;
	}

	User user(int id) throws Api.Failure {
		User u = users.get(id);
		if (u == null) {
			throw new Api.Failure("用户不存在");
		}
		return u;
	}

	User byPhone(long phone) {
		for (User u : users.values()) {
			if (u.phone == phone) {
				return u;
			}
		}
		return null;
	}

	Group group(int id) throws Api.Failure {
		Group g = groups.get(id);
		if (g == null) {
			throw new Api.Failure("群组不存在");
		}
		return g;
	}

	boolean friends(int a, int b) {
		User u = users.get(a);
		return u != null && a != b && u.friends.contains(b);
	}

	String remark(int viewer, int other) {
		User u = users.get(viewer);
		return u == null ? null : u.remarks.get(other);
	}

	int access(int from, int to) {
		User u = users.get(from);
		Integer a = u == null ? null : u.access.get(to);
		return a == null ? 0 : a;
	}

	/** userId, userName, headPortrait, remark (the viewer's note) and sex: FriendList, MemberInfo and the like. */
	JSONObject brief(User u, int viewer) {
		return Api.obj("userId", u.id, "userName", u.name, "headPortrait", u.head, "remark", remark(viewer, u.id),
				"sex", u.sex);
	}

	Session session(int owner, int type, int peer) {
		Map<String, Session> mine = sessions.get(owner);
		if (mine == null) {
			mine = new LinkedHashMap<String, Session>();
			sessions.put(owner, mine);
		}
		Session session = mine.get(type + "/" + peer);
		if (session == null) {
			session = new Session();
			session.type = type;
			session.peer = peer;
			mine.put(type + "/" + peer, session);
		}
		return session;
	}

	void dropSession(int owner, int type, int peer) {
		Map<String, Session> mine = sessions.get(owner);
		if (mine != null) {
			mine.remove(type + "/" + peer);
		}
	}

	/**
	 * Stores a message and hands it to each recipient: live as order 22 when online, else counted
	 * in the recipient's session for /chat. Only recipients' sessions change.
	 */
	void deliver(Msg m) {
		msgs.add(m);
		List<Integer> to = new ArrayList<Integer>();
		if (m.toType == 0) {
			to.add(m.to);
		} else {
			Group g = groups.get(m.to);
			if (g != null) {
				to.addAll(g.members);
			}
			to.remove(Integer.valueOf(m.from));
		}
		JSONObject order = Api.obj("fromId", m.from, "toId", m.to, "toType", m.toType, "msgtype", m.type, "msg",
				m.content, "fileSize", m.fileSize, "timeLen", m.timeLen, "msgId", m.id, "time", m.time);
		for (int r : to) {
			boolean live = relay != null && relay.push(r, 22, order);
			Session session = session(r, m.toType, m.toType == 0 ? m.from : m.to);
			session.last = m;
			if (!live) {
				session.offline++;
			}
		}
	}

	/** A §5 notice: kept for /systeminfo and pushed as order 24 with the same id. */
	void notice(int to, int type, int from, String content) {
		Notice n = new Notice();
		n.id = nextId();
		n.to = to;
		n.type = type;
		n.from = from;
		n.content = content;
		n.time = seconds();
		notices.put(n.id, n);
		if (relay != null) {
			relay.push(to, 24, Api.obj("msgtype", type, "msgId", n.id, "fromId", from, "toId", to, "toType", 0, "msg",
					content, "time", n.time));
		}
	}

	/** A letter notice: kept as a LETTERLIST row and pushed as order 28 with the same id. */
	void letter(int to, int from, int type, String content) {
		Letter l = new Letter();
		l.id = nextId();
		l.to = to;
		l.from = from;
		l.type = type;
		l.content = content == null ? "" : content;
		l.time = System.currentTimeMillis();
		letters.put(l.id, l);
		User src = users.get(from);
		if (relay != null && src != null) {
			relay.push(to, 28, Api.obj("notifyType", type, "msgId", l.id, "fromId", from, "toId", to, "time",
					l.time / 1000, "msg", l.content, "srcHead", src.head == null ? "" : src.head, "srcName",
					src.name == null ? "" : src.name, "srcPhone", src.phone));
		}
	}

	/** (Re)plans a care clock's next firing; a clock without a next time is left unplanned. */
	void schedule(final Clock c) {
		if (c.next != null) {
			c.next.cancel(false);
			c.next = null;
		}
		long now = System.currentTimeMillis();
		long at = nextFire(c, now);
		if (at > 0) {
			c.next = timer.schedule(new Runnable() {
				@Override
				public void run() {
					fire(c.id);
				}
			}, at - now, TimeUnit.MILLISECONDS);
		}
	}

	void unschedule(Clock c) {
		if (c.next != null) {
			c.next.cancel(false);
			c.next = null;
		}
	}

	/**
	 * The clock's time if still ahead, else that time of day on the next day that fits: any day
	 * without repeat bits (once), else a day whose bit is set (bit 0 = Monday … bit 6 = Sunday).
	 */
	static long nextFire(Clock c, long now) {
		if (c.repeat == 0) {
			if (c.done) {
				return -1;
			}
			if (c.time > now) {
				return c.time;
			}
		}
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(c.time);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(now);
		day.set(Calendar.HOUR_OF_DAY, at.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, at.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, at.get(Calendar.SECOND));
		day.set(Calendar.MILLISECOND, at.get(Calendar.MILLISECOND));
		for (int i = 0; i < 8; i++) {
			int bit = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			if (day.getTimeInMillis() > now && (c.repeat == 0 || (c.repeat & (1 << bit)) != 0)) {
				return day.getTimeInMillis();
			}
			day.add(Calendar.DATE, 1);
		}
		return -1;
	}

	/** A clock's time has come: a msgtype-5 chat message from its owner to its friend. */
	void fire(int clockId) {
		synchronized (this) {
			Clock c = clocks.get(clockId);
			if (c == null) {
				return;
			}
			Msg m = new Msg();
			m.id = nextId();
			m.from = c.owner;
			m.to = c.dst;
			m.toType = 0;
			m.type = 5;
			m.content = Api.obj("content", c.msg, "time",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toJSONString();
			m.time = seconds();
			log("Clock " + c.id + " fired: " + c.owner + " -> " + c.dst);
			deliver(m);
			c.next = null;
			if (c.repeat == 0) {
				c.done = true;
			}
			schedule(c);
		}
	}

	void close() {
		timer.shutdownNow();
	}
}
