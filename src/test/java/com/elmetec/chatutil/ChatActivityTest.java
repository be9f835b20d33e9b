/*
 * Runs the chat screens end to end with two registered users: A logs in through MainActivity and
 * the relay, and B acts from a Peer socket and from the app's util requests. twoFriends leaves A
 * with a single conversation that holds only the friendship's system line. Each test then opens
 * ChatActivity from that conversation, or as a forwarding caller would. The helpers read what the
 * screen lists (shown), what a row draws (row, bubble), what A's database stores (history) and
 * what B's Peer receives. They advance the paused main looper with idle so that posted work runs,
 * and closeChat destroys the chat before MainActivity.
 */
package com.elmetec.chatutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmetec.Peer;
import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.activity.MCamera;
import com.elmetec.activity.MainActivity;
import com.elmetec.activity.PositionActivity;
import com.elmetec.activity.ShareLocationActivity;
import com.elmetec.bean.Sessions;
import com.elmetec.chat.ChatMsgutil;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.util.Common;

/**
 * The chat screens with two friends: A is the app's user (through JNI), B a second device
 * speaking the relay's line protocol.
 */
public class ChatActivityTest extends UtilTest {
	/**
	 * These are the user ids returned by register: a is the app's user, and b is the friend who
	 * acts through bob.
	 */
	private int a, b;
	private Peer bob;
	/**
	 * Kept so that closeChat can tear MainActivity down after each test.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Null until a test opens the chat; closeChat skips it in that case.
	 */
	private ActivityController<ChatActivity> controller;
	private ChatActivity chat;

	@Before
	public void twoFriends() throws Exception {
		// The clip tests read files under the external storage directory, so storage is reported
		// as mounted before anything starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a = register("13800000081", "Ann");
		b = register("13800000082", "Bob");
		// session stores A's login before MainActivity is built, so that its setup logs in to the
		// relay as A.
		session("13800000081");
		main = Robolectric.buildActivity(MainActivity.class).setup(); // logs in to the chat relay
		// Waiting for the relay's log line ensures that A is connected before B's friend request
		// below produces notice 102.
		waitFor(() -> server.log().contains("Relay: " + a + " logged in"));
		// B adds A: A's app stores B as a friend, and the chat's system line (notice 102)
		new FriendManagementUtil().getAddFriend(b, a, new Result());
		// This one stored line, the system line, is the baseline every test counts from. It sits
		// at index 0 of both shown and history.
		waitFor(() -> history().size() == 1);
		bob = new Peer("13800000082");
	}

	@After
	public void closeChat() throws Exception {
		// The chat is destroyed before MainActivity, the reverse of the order in which they were
		// built.
		for (ActivityController<?> c : new ActivityController<?>[] { controller, main }) {
			if (c != null) {
				c.pause().stop().destroy();
			}
		}
	}

	@Test
	public void textTypedByAShowsInBothChats() throws Exception {
		// Notifications are counted against this baseline, not from zero.
		int alerts = alerts().size();
		bob.send("text", "{toId:" + a + ",toType:0,msgType:0,content:'hi',fileSize:0,timeLen:0,sequence:1}");
		// history grows from 1 to 2 once A's app has stored B's text.
		waitFor(() -> history().size() == 2);
		assertEquals(alerts + 1, alerts().size()); // sound and vibration
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, alerts().get(alerts).defaults);
		View session = conversation();
		assertEquals("Bob", ((TextView) session.findViewById(R.id.contact_name)).getText().toString());
		assertEquals("hi", ((TextView) session.findViewById(R.id.msg)).getText().toString());
		open();
		// Row 0 is the friendship's system line, so B's text is row 1, drawn on the left side.
		assertEquals("hi", bubble(1, R.id.leftContent));

		type("hello");
		click(R.id.send);
		// The poll waits for both the third row and its status 1, the acknowledged state, before
		// the bubble is read.
		waitFor(() -> shown().size() == 3 && shown().get(2).getStatus() == 1);
		assertEquals("hello", bubble(2, R.id.rightContent));
		// Sending also clears the input field.
		assertEquals("", ((EditText) chat.findViewById(R.id.etChatMessage)).getText().toString());
		// B's device gets it live, and B's conversation list holds A with the last text
		assertEquals("hello", bob.expect(22).getString("msg"));
		Result sessions = new Result();
		new ChatMsgutil().getSession(b, sessions);
		// getSession answers asynchronously, so its Result is polled before the list is read.
		waitFor(arrived(sessions));
		Sessions s = ((List<Sessions>) sessions.obj).get(0);
		assertEquals(a, s.getUserId());
		assertEquals("hello", s.getContent());
		// B answers while the chat is open; the sound is off (SoundActivity)
		Common.isSound = false;
		bob.send("text", "{toId:" + a + ",toType:0,msgType:0,content:'ok',fileSize:0,timeLen:0,sequence:2}");
		waitFor(() -> shown().size() == 4);
		assertEquals("ok", bubble(3, R.id.leftContent));
		// The count is still alerts + 1: with sound off and the chat open, B's reply adds no
		// notification.
		assertEquals(alerts + 1, alerts().size());
	}

	@Test
	public void aRefusedTextIsResentByATap() throws Exception {
		Result removed = new Result();
		// Deleting the friendship first makes the relay refuse A's text, and the row then takes
		// status 2.
		new FriendManagementUtil().getDeleteFriend(b, a, removed);
		waitFor(arrived(removed));
		open();
		type("still there?");
		click(R.id.send);
		waitFor(() -> shown().get(1).getStatus() == 2); // the relay refused: not friends
		// llSendStatus is the failed row's resend control, and it is tapped after the friendship
		// is restored.
		View failed = row(1).findViewById(R.id.llSendStatus);
		assertEquals(View.VISIBLE, failed.getVisibility());

		// Adding the friend again stores a second system line. The refused text stays at row 1,
		// and the new line becomes row 2.
		new FriendManagementUtil().getAddFriend(b, a, new Result());
		waitFor(() -> shown().size() == 3); // the system line of the new friendship
		// This view was drawn while the row had status 2; its click resends message 1 to B.
		failed.performClick();
		assertEquals("still there?", bob.expect(22).getString("msg"));
		waitFor(() -> shown().get(1).getStatus() == 1);
		// Three stored lines remain: the first system line, the resent text and the second system
		// line. So the resend updates the row rather than storing a copy.
		assertEquals(3, history().size());
	}

	@Test
	public void pictureVoiceAndVideoClipAreUploadedAndShownToB() throws Exception {
		open();
		// 拍照: MCamera hands the camera's picture back to the chat
		click(R.id.paizhao);
		// The chat starts MCamera for a result. The test builds MCamera from that Intent and then
		// plays a camera capture result into it.
		IntentForResult toCamera = shadowOf(chat).getNextStartedActivityForResult();
		MCamera camera = Robolectric.buildActivity(MCamera.class, toCamera.intent).setup().get();
		IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		// MCamera's result names the saved file in the thumb extra. That file's bytes must equal
		// what B can download.
		String photo = shadowOf(camera).getResultIntent().getStringExtra("thumb");
		// Handing MCamera's result code and Intent back to the chat makes it upload the picture
		// and send a type-1 message.
		shadowOf(chat).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		JSONObject got = bob.expect(22);
		assertEquals(1, got.getIntValue("msgtype"));
		// The message's msg is the uploaded file's URL. It is downloaded so the bytes can be
		// compared one by one.
		assertArrayEquals(Files.readAllBytes(new File(photo).toPath()), download(got.getString("msg")));

		// hold to talk for 2 s
		click(R.id.btChatMode);
		View voice = chat.findViewById(R.id.vpExMenu).findViewById(R.id.btnvoice);
		long down = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Idling after the press lets recording create its file under HEALTHY_AUDIO_PATH. The
		// list's last entry is taken as the clip.
		idle(400);
		File[] clips = new File(ChatActivity.HEALTHY_AUDIO_PATH).listFiles();
		File clip = clips[clips.length - 1];
		Files.write(clip.toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2, 3 }); // the microphone
		// The up event is stamped 2000 ms after the down event, and the expected timeLen of 2
		// seconds follows from that gap.
		voice.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
		idle(400);
		got = bob.expect(22);
		assertEquals(2, got.getIntValue("msgtype"));
		assertEquals(2, got.getIntValue("timeLen"));
		assertArrayEquals(Files.readAllBytes(clip.toPath()), download(got.getString("msg")));
		// The voice message is row 2, after the system line and the picture, and it must reach
		// status 1.
		waitFor(() -> shown().size() == 3 && shown().get(2).getStatus() == 1);

		// 视频对讲, held for 3.4 s: the clip goes out with its seconds
		click(R.id.shipingduijian);
		View video = chat.findViewById(R.id.vpExMenu).findViewById(R.id.btnPress);
		down = SystemClock.uptimeMillis();
		video.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// 34 steps of 100 ms advance the looper by 3400 ms, which matches the up event's time
		// stamp below.
		for (int i = 0; i < 34; i++) {
			idle(100); // time passes while the button is held
		}
		// The first file in letters/video/temp under external storage is taken as the recording's
		// file and is given a few bytes of content.
		clips = new File(Environment.getExternalStorageDirectory(), "letters/video/temp").listFiles();
		Files.write(clips[0].toPath(), new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' }); // the camera
		video.dispatchTouchEvent(MotionEvent.obtain(down, down + 3400, MotionEvent.ACTION_UP, 5, 5, 0));
		got = bob.expect(22);
		assertEquals(6, got.getIntValue("msgtype"));
		// Holding for 3400 ms gives a timeLen of 3: whole seconds, with the fraction dropped.
		assertEquals(3, got.getIntValue("timeLen"));
	}

	@Test
	public void aForwardedPictureIsSentOnce() throws Exception {
		String url = "http://127.0.0.1:18080/files/forwarded.jpg";
		open(url); // as SendPictureActivity opens the chat
		// The path extra goes out unchanged as the message's msg.
		assertEquals(url, bob.expect(22).getString("msg"));
		waitFor(() -> shown().get(1).getStatus() == 1);
		// Pausing and resuming must not send the picture again. The screen and the store both stay
		// at 2 rows: the system line and the picture.
		controller.pause().resume(); // back from another screen
		idle(50);
		assertEquals(2, shown().size());
		assertEquals(2, history().size());
	}

	@Test
	public void placeChosenInPositionActivityArrivesAsLocation() throws Exception {
		// fix grants fine location and sets a last known GPS location, which the place picker and
		// the share menu read.
		fix(39.9050, 116.4060);
		open();
		menuItem(0); // 位置
		IntentForResult toPosition = shadowOf(chat).getNextStartedActivityForResult();
		// The chat starts PositionActivity with request code 7, and the result below is delivered
		// under that same request.
		assertEquals(7, toPosition.requestCode);
		PositionActivity position = Robolectric.buildActivity(PositionActivity.class, toPosition.intent).setup().get();
		ListView places = position.findViewById(R.id.maplist);
		// The place list fills after setup, so its count is polled.
		waitFor(() -> places.getAdapter().getCount() > 0);
		View row = places.getAdapter().getView(0, null, places);
		assertEquals("晨光储蓄银行", ((TextView) row.findViewById(R.id.name)).getText().toString()); // the nearest
		// The row's send button sets PositionActivity's result and finishes the activity.
		row.findViewById(R.id.send).performClick();
		assertTrue(position.isFinishing());
		shadowOf(chat).receiveResult(toPosition.intent, shadowOf(position).getResultCode(),
				shadowOf(position).getResultIntent());
		JSONObject got = bob.expect(22);
		assertEquals(4, got.getIntValue("msgtype"));
		JSONObject place = JSON.parseObject(got.getString("msg"));
		// These are the chosen place's coordinates, not the device fix of 39.9050, 116.4060.
		assertEquals(39.905817, place.getDoubleValue("lat"), 1e-9);
		assertEquals(116.405995, place.getDoubleValue("lng"), 1e-9);
		assertEquals("北京市东城区柳荫路12号", place.getString("address"));
	}

	@Test
	public void shareRequestReachesB() throws Exception {
		fix(39.9050, 116.4060);
		open();
		menuItem(1); // 位置共享: A's position goes out with the type-20 message
		JSONObject started = bob.expect(22);
		assertEquals(20, started.getIntValue("msgtype"));
		// Coordinates travel as integers scaled by 10000: 39.9050 becomes 399050, and 116.4060
		// becomes 1164060 below.
		assertEquals(399050, started.getIntValue("fileSize"));
		// Clicking the share bar sends A's longitude in a type-27 frame and an action-0 frame of
		// type 25. It then opens the map for a result.
		waitFor(() -> chat.findViewById(R.id.sharetitle).getVisibility() == View.VISIBLE);
		click(R.id.sharetitle);
		assertEquals(1164060, bob.expect(27).getIntValue("lng"));
		assertEquals(0, bob.expect(25).getIntValue("action"));
		IntentForResult toMap = shadowOf(chat).getNextStartedActivityForResult();
		// The map is started with B's id in the toid extra.
		assertEquals(b, toMap.intent.getIntExtra("toid", 0));
		// the sharing map sends A's fix; 结束共享 ends it with a type-21 message
		ShareLocationActivity map = Robolectric.buildActivity(ShareLocationActivity.class, toMap.intent).setup().get();
		// Building ShareLocationActivity sends one more type-27 fix, which is read here for its
		// latitude.
		assertEquals(399050, bob.expect(27).getIntValue("lat"));
		map.findViewById(R.id.exit).performClick();
		// Returning the map's result to the chat sends the type-21 end message and hides the share
		// bar.
		shadowOf(chat).receiveResult(toMap.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals(21, bob.expect(22).getIntValue("msgtype"));
		assertEquals(View.GONE, chat.findViewById(R.id.sharetitle).getVisibility());
	}

	@Test
	public void clearingHistoryEmptiesTheChat() throws Exception {
		bob.send("text", "{toId:" + a + ",toType:0,msgType:0,content:'hi',fileSize:0,timeLen:0,sequence:1}");
		// B's text is stored before the chat opens, so the chat starts with both stored lines.
		waitFor(() -> history().size() == 2);
		open();
		assertEquals(2, shown().size());
		click(R.id.right_bt);
		// qingkong1 sits in the popup that the right button opens. It is found through the
		// application's latest popup window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qingkong1)
				.performClick();
		// Clearing removes both the screen's rows and the stored lines, including the system line.
		assertEquals(0, shown().size());
		assertEquals(0, history().size());
	}

	@Test
	public void emptyTextIsNotSent() throws Exception {
		open();
		// Text made only of spaces counts as empty. The chat shows a toast, and neither the list
		// nor the store gains a row beyond the system line.
		type("   ");
		click(R.id.send);
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shown().size());
		assertEquals(1, history().size());
	}

	// ---- A's screens ----

	@Test
	public void swipeDeleteRemovesTheConversation() throws Exception {
		// item_right is the delete control on B's row in A's conversation list.
		conversation().findViewById(R.id.item_right).performClick();
		ListView list = main.get().findViewById(R.id.listView_letter);
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the conversation also deletes A's stored chat with B.
		assertEquals(0, history().size());
		// local only: a new message makes the conversation again
		bob.send("text", "{toId:" + a + ",toType:0,msgType:0,content:'hi',fileSize:0,timeLen:0,sequence:1}");
		// The count is polled because the new row comes from B's message, which arrives
		// asynchronously.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("hi", ((TextView) conversation().findViewById(R.id.msg)).getText().toString());
	}

	/** B's row in A's conversation list (the messages tab), drawn as the list draws it. */
	private View conversation() {
		// Idling first lets pending list updates run. Asserting exactly one row keeps every caller
		// on B's conversation.
		idle(50);
		ListView list = main.get().findViewById(R.id.listView_letter);
		assertEquals(1, list.getAdapter().getCount());
		return list.getAdapter().getView(0, null, list);
	}

	/** The chat with B, opened from A's conversation list. */
	private void open() {
		conversation();
		((ListView) main.get().findViewById(R.id.listView_letter)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup runs create, start and resume, so the chat has loaded its messages by the time
		// this returns.
		controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		chat = controller.get();
	}

	/** The chat opened by SendPictureActivity to forward a picture. */
	private void open(String path) {
		// Carries the same extras a forwarding caller sends: the picture's path, chatType 0 for a
		// friend, and B's id, name and an empty head.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("chatType", 0);
		intent.putExtra("destId", b);
		intent.putExtra("destName", "Bob");
		intent.putExtra("destHead", "");
		controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		chat = controller.get();
	}

	private void click(int id) {
		chat.findViewById(id).performClick();
		// 50 ms of looper time lets the click's posted work run before the next check.
		idle(50);
	}

	private void type(String text) {
		((EditText) chat.findViewById(R.id.etChatMessage)).setText(text);
	}

	/** An entry of the "+" menu. */
	private void menuItem(int position) {
		// Opens the + menu and then clicks the grid entry at position. As the tests use them, 0 is
		// the place picker and 1 is the location share.
		click(R.id.btChatMenu);
		AdapterView<?> grid = chat.findViewById(R.id.vpExMenu).findViewById(R.id.gvExMenu);
		grid.performItemClick(null, position, position);
		idle(50);
	}

	/** The messages the chat screen lists. */
	private List<ChatMessage> shown() {
		ListAdapter adapter = ((ListView) chat.findViewById(R.id.lvChatContent)).getAdapter();
		// The list view wraps the message adapter in a HeaderViewListAdapter. Unwrapping it keeps
		// header views out of the count and keeps positions aligned with the messages.
		adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add((ChatMessage) adapter.getItem(i));
		}
		return list;
	}

	/** A row as the screen draws it. */
	private View row(int position) {
		ListView list = chat.findViewById(R.id.lvChatContent);
		// The row is drawn fresh with a null convertView, so it reflects the item's current
		// status.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	private String bubble(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	/** A's stored chat with B. */
	private List<ChatMessage> history() {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		// A's id is passed first and B's second, the owner before the partner.
		DatabaseManager.queryInterface(DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM)
				.queryMessageById(a, b, Integer.MAX_VALUE, 100, list);
		return list;
	}

	private static List<Notification> alerts() {
		// Returns all notifications posted through the application's NotificationManager. The
		// tests compare their count against a baseline.
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
				.getAllNotifications();
	}

	/** The device's location fix. */
	private static void fix(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The fix is stamped with the current time and stored as the GPS provider's last known
		// location.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	private static void idle(long ms) {
		// Robolectric's paused main looper runs only the work that falls due within the given
		// time, so each caller chooses how much time passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static byte[] download(String url) throws Exception {
		// Opens the URL as a stream and returns the whole body.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
