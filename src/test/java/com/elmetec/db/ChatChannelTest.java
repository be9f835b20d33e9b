package com.elmetec.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elmetec.Peer;
import com.elmetec.UtilTest;
import com.elmetec.bean.Sessions;
import com.elmetec.chat.ChatMsgutil;
import com.elmetec.group.GroupUtil;
import com.elmetec.system.SystemInfoUtil;
import com.elmetec.util.Common;
import com.elmetec.web.util.Web;
import com.rensabex.ndk.JNICallbackService;
import com.rensabex.ndk.OnLoginChatSvrListener;

/**
 * The chat channel end to end. The app's side is one user logged in through JNI (libJNI.so's
 * stand-in), its orders reaching ChatManager through OrderHandler and JNICallbackService; the
 * native library holds one connection, so every other party is a Peer: a second device speaking
 * the relay's line protocol over TCP from the test.
 */
public class ChatChannelTest extends UtilTest {

	@Test
	public void textReachesTheFriendsDatabaseAndTheSenderGetsItsAck() throws Exception {
		final int a = register("13800000011", "Ann");
		int b = register("13800000012", "Bob");
		appLogin("13800000012");
		Peer ann = new Peer("13800000011");
		// Not yet friends: the relay refuses B's message (msgId -1), ChatManager marks it failed.
		Sent refused = send(a, 0, "hello?");
		assertTrue(!refused.success);
		assertEquals(2, refused.msg.getStatus());
		befriend(b, a);

		// A (peer) writes to B (the app): A gets its ack, B stores the message unread.
		ann.send("text", "{toId:" + b + ",toType:0,msgType:0,content:'hi',fileSize:0,timeLen:0,sequence:7}");
		JSONObject ack = ann.expect(23);
		assertEquals(7, ack.getIntValue("sequence"));
		assertTrue(ack.getIntValue("msgId") > 0);
		final IDatabaseManager.IDBMChatMessage db = DatabaseManager.queryInterface(DBMChatMessage.class,
				IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getUnreadMsgCount(a) == 1;
			}
		});
		List<ChatMessage> stored = new ArrayList<ChatMessage>();
		db.queryMessageById(b, a, Integer.MAX_VALUE, 10, stored);
		assertEquals("hi", stored.get(0).getContent());
		soundedWithAnIcon();

		// B answers through ChatManager, as ChatActivity does: the relay's ack marks it sent.
		Sent sent = send(a, 0, "back");
		assertTrue(sent.success);
		assertEquals(1, sent.msg.getStatus());
		JSONObject got = ann.expect(22);
		assertEquals("back", got.getString("msg"));
		assertEquals(b, got.getIntValue("fromId"));
	}

	@Test
	public void groupMessageReachesEveryMember() throws Exception {
		int a = register("13800000021", "Ann");
		int b = register("13800000022", "Bob");
		int c = register("13800000023", "Cid");
		appLogin("13800000022");
		Peer ann = new Peer("13800000021");
		Peer cid = new Peer("13800000023");

		// A (peer) makes a group of A, B and C: B (the app) stores it from notice 61.
		final int groupId = (Integer) call(new Result(), "createGroup", a, a + "," + b + "," + c).obj;
		final IDatabaseManager.IDBGroup groups = DatabaseManager.queryInterface(DBMGroup.class,
				IDatabaseManager.IDType.ID_GROUP_DBM);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return groups.queryById(groupId) != null;
			}
		});
		// B writes to the group: A and C receive it.
		assertTrue(send(groupId, 1, "all").success);
		for (Peer p : new Peer[] { ann, cid }) {
			JSONObject got = p.expect(22);
			assertEquals("all", got.getString("msg"));
			assertEquals(groupId, got.getIntValue("toId"));
			assertEquals(1, got.getIntValue("toType"));
		}
		// A writes to the group: C and B receive it, B into its group table, unread.
		ann.send("text", "{toId:" + groupId + ",toType:1,msgType:0,content:'re',fileSize:0,timeLen:0,sequence:1}");
		assertEquals("re", cid.expect(22).getString("msg"));
		final IDatabaseManager.IDBMGroupChatMessage db = DatabaseManager.queryInterface(DBMGroupChatMessage.class,
				IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return db.getUnreadMsgCount(groupId) == 2; // notice 61's line and A's message
			}
		});
		List<ChatMessage> stored = new ArrayList<ChatMessage>();
		db.queryMessageById(b, groupId, Integer.MAX_VALUE, 10, stored);
		assertEquals("re", stored.get(0).getContent());
		soundedWithAnIcon();
		assertEquals("all", stored.get(1).getContent());
		assertEquals(ChatMessage.MSG_TYPE_SYSTEM, stored.get(2).getMsgtype());
	}

	/** A group message whose chat closes before the relay's ack is still saved in the group's table. */
	@Test
	public void groupMessageSentAsItsChatClosesIsSavedInTheGroupTable() throws Exception {
		int a = register("13800000081", "Ann");
		int b = register("13800000082", "Bob");
		appLogin("13800000082");
		int groupId = (Integer) call(new Result(), "createGroup", b, a + "," + b).obj;

		// B writes to the group and at once leaves the chat, as ChatActivity's onDestroy did
		// (type 0); the ack comes after.
		Sent sent = startSending(groupId, 1, "bye");
		ChatManager.getInstance().setId(-1, 0, "", "");
		answered(sent);
		assertTrue(sent.success);

		// The group's row is marked sent; the chat table holds no copy.
		List<ChatMessage> stored = new ArrayList<ChatMessage>();
		DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM)
				.queryMessageById(b, groupId, Integer.MAX_VALUE, 10, stored);
		assertEquals(1, stored.size());
		assertEquals("bye", stored.get(0).getContent());
		assertEquals(1, stored.get(0).getStatus());
		List<ChatMessage> single = new ArrayList<ChatMessage>();
		DatabaseManager.queryInterface(DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM)
				.queryMessageById(b, groupId, Integer.MAX_VALUE, 10, single);
		assertEquals(0, single.size());
	}

	@Test
	public void messagesToAnOfflineUserArriveAtItsLogin() throws Exception {
		int a = register("13800000031", "Ann");
		int b = register("13800000032", "Bob");
		befriend(a, b);
		Peer ann = new Peer("13800000031");
		for (String text : new String[] { "one", "two" }) {
			ann.send("text", "{toId:" + b + ",toType:0,msgType:0,content:'" + text + "',fileSize:0,timeLen:0,sequence:1}");
			assertTrue(ann.expect(23).getIntValue("msgId") > 0);
		}

		// B logs in: /chat lists the session with both kept messages (50001, then 50003 as LoginUtil asks).
		appLogin("13800000032");
		List<Sessions> sessions = (List<Sessions>) call(new Result(), "sessions", b).obj;
		assertEquals(1, sessions.size());
		Sessions s = sessions.get(0);
		assertEquals(a, s.getUserId());
		assertEquals(2, s.getOfflineCount());
		List<com.elmetec.bean.ChatMsg> kept = (List<com.elmetec.bean.ChatMsg>) call(new Result(), "chatMsg", b, a,
				s.getMsgId() + 1, s.getOfflineCount()).obj;
		assertEquals("two", kept.get(0).getContent());
		assertEquals("one", kept.get(1).getContent());
		// 50004 as LoginUtil sends it (friend, 0, me) clears the count.
		call(new Result(), "unread", a, b);
		assertEquals(0, ((List<Sessions>) call(new Result(), "sessions", b).obj).get(0).getOfflineCount());
	}

	@Test
	public void friendAddedNoticeReachesTheFriend() throws Exception {
		final int a = register("13800000041", "Ann");
		int b = register("13800000042", "Bob");
		appLogin("13800000042");

		// A adds B; B (the app) gets notice 102: A stored as a friend, a system line in the chat.
		befriend(a, b);
		final IDatabaseManager.IDBMFriend friends = DatabaseManager.queryInterface(DBMFriend.class,
				IDatabaseManager.IDType.ID_FRIEND_DBM);
		final IDatabaseManager.IDBMChatMessage db = DatabaseManager.queryInterface(DBMChatMessage.class,
				IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.queryById(a) != null && db.getUnreadMsgCount(a) == 1;
			}
		});
		assertEquals("Ann", friends.queryById(a).getUserName());
		List<ChatMessage> stored = new ArrayList<ChatMessage>();
		db.queryMessageById(b, a, Integer.MAX_VALUE, 10, stored);
		assertEquals(ChatMessage.MSG_TYPE_SYSTEM, stored.get(0).getMsgtype());
		// The app deleted the notice on the server (80002): none is left for the next login.
		assertEquals(0, ((List<?>) call(new Result(), "notices", b).obj).size());
	}

	@Test
	public void shareRequestReachesAUserWithNoChatOpen() throws Exception {
		int a = register("13800000071", "Ann");
		int b = register("13800000072", "Bob");
		befriend(a, b);
		appLogin("13800000072");
		Peer ann = new Peer("13800000071");

		// A (peer) shares its position with B and asks to share: B (the app, no chat screen
		// open) learns that A shares and where A is.
		ann.send("location", "{toId:" + b + ",toType:0,lng:1163000,lat:399000}");
		ann.send("share", "{toId:" + b + ",toType:0,flag:0}");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Common.isOtherShare;
			}
		});
		assertEquals(39.9, Common.latlng.latitude, 1e-9);
		assertEquals(116.3, Common.latlng.longitude, 1e-9);
	}

	@Test
	public void relayRefusesALoginWithoutTheBackendsCode() throws Exception {
		int a = register("13800000061", "Ann");
		restLogin("13800000061");
		Web.setUserID(a);
		Web.setCheckCode("not-issued");
		assertEquals(1, relayLogin());
	}

	// ---- the two sides ----

	/** The app's user logs in as LoginUtil (10003, database, session) and MainActivity (initLogin) do. */
	/**
	 * A device refuses a notification without a small icon, so every sound the chat makes has one
	 * (the device makes the small icon of the legacy icon field).
	 */
	private static void soundedWithAnIcon() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> sounded = shadowOf(manager).getAllNotifications();
		assertTrue(sounded.size() > 0);
		for (Notification n : sounded) {
			assertTrue(n.icon != 0);
		}
	}

	private void appLogin(String phone) throws Exception {
		session(phone);
		assertEquals(0, relayLogin());
	}

	/** MainActivity's login to the relay; returns the result it is told. */
	private static int relayLogin() throws Exception {
		final int[] ret = { -1 };
		JNICallbackService.initLogin(Web.getgUserID(), "sample_user", 10000000L);
		JNICallbackService.setOnLoginTeachSvrListener(new OnLoginChatSvrListener() {
			public void onLogin(int r, String error) {
				ret[0] = r;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ret[0] != -1;
			}
		});
		return ret[0];
	}

	/** The app sends a text to a friend (0) or group (1) through ChatManager, as ChatActivity does. */
	private Sent send(int destId, int chatType, String text) throws Exception {
		Sent sent = startSending(destId, chatType, text);
		answered(sent);
		ChatManager.getInstance().setId(-1, 0, "", ""); // the chat screen closes
		return sent;
	}

	/** Hands the text to ChatManager in the open chat; the relay's answer comes later. */
	private Sent startSending(int destId, int chatType, String text) {
		IChatManager chat = ChatManager.getInstance();
		chat.setId(destId, chatType, "", "");
		ChatMessage msg = new ChatMessage();
		msg.setContent(text);
		msg.setMsgtype(0);
		msg.setSourceUid(Web.getgUserID());
		msg.setDestUid(destId);
		msg.setIsread(1);
		msg.setDirecTion(1);
		msg.setStatus(3);
		Sent sent = new Sent();
		chat.sendChatMessage(msg, false, sent);
		return sent;
	}

	private void answered(final Sent sent) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.success != null;
			}
		});
	}

	static class Sent implements IChatManager.OnSendChatMessageListener {
		Boolean success;
		ChatMessage msg;

		public void onSendChatMessage(boolean ok, ChatMessage m) {
			msg = m;
			success = ok;
		}
	}

	/** Runs one of the app's requests and waits for its result. */
	private static Result call(Result r, String what, Object... a) throws Exception {
		if (what.equals("createGroup")) {
			new GroupUtil().getCreateGroup((Integer) a[0], (String) a[1], r);
		} else if (what.equals("sessions")) {
			new ChatMsgutil().getSession((Integer) a[0], r);
		} else if (what.equals("chatMsg")) {
			new ChatMsgutil().getChatMsg((Integer) a[0], 0, (Integer) a[1], 1, (Integer) a[2], (Integer) a[3], r);
		} else if (what.equals("unread")) {
			new ChatMsgutil().getUnreadMsg((Integer) a[0], 0, (Integer) a[1], r);
		} else if (what.equals("notices")) {
			new SystemInfoUtil().getSystemInfo((Integer) a[0], 0, 0, Integer.MAX_VALUE, r);
		}
		waitFor(arrived(r));
		return r;
	}
}
