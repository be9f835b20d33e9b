/*
 * Drives the footprint map, the events list, the video player and several screens that no other
 * screen starts, with Robolectric against the server that UtilTest runs. Each test first sets up
 * the server's data through the app's own util classes (register, befriend, diary writes, login).
 * It then builds the screen and polls with waitFor until asynchronous replies have changed the
 * views. The helpers at the end read that state back: map markers as latitude,longitude strings,
 * the server's log as counts of successful requests, and list rows with any header adapter
 * unwrapped. Replies land on the main looper, so settle runs it repeatedly before a test asserts
 * that something did not change.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bracelet.activity.HaveBraceletActivity;
import com.elmetec.bracelet.activity.UpdateActivity;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.login.LoginUtil;
import com.elmetec.web.util.Web;
import com.umeng.socialize.controller.UMServiceFactory;

/**
 * Footprints, events and the video player, and the screens that nothing in the app
 * starts, against the stand-in.
 */
public class MiscScreensTest extends UtilTest {
	/**
	 * Phone numbers used as account names; each one registers a separate user on the server.
	 */
	private static final String ANN = "13800001301";
	private static final String BOB = "13800001302";

	/**
	 * Gives each test a fresh directory, deleted afterwards, to hold the video files.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A new start of the app: forget the last test's database (Robolectric keeps static fields). */
	@Test
	public void theFootprintMapShowsTheChosenFriendsPlacesOfTheMonthOnly() throws Exception {
		// Bob logs in and picks a friend; Ann is that friend, so her diaries are the ones the map
		// must show after the pick.
		int ann = register(ANN, "Ann");
		int bob = register(BOB, "Bob");
		befriend(bob, ann);
		// Ann gets two diaries with a place and one at 0,0 with no address; the expected marker
		// set below has two entries, so the one without a place draws no marker.
		diary(ann, 39.9050, 116.4060, "北京市东城区柳荫路12号");
		diary(ann, 31.2304, 121.4737, "上海市黄浦区南京东路1号");
		diary(ann, 0, 0, null);
		diary(bob, 22.5431, 114.0579, "深圳市福田区深南大道1号");
		logIn(BOB);
		// Before any pick, the map shows the logged-in user's own places: only Bob's single diary.
		FootprintActivity map = Robolectric.buildActivity(FootprintActivity.class).setup().get();
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview)).getMap();
		// places returns null while markers are duplicated, so this wait ends only on exactly one
		// marker at Bob's position.
		waitFor(() -> set("22.5431,114.0579").equals(places(baidu)));

		// The child image starts ChooseFriendActivity for a result; the test builds that screen
		// from the same intent and taps row 0, Bob's only friend.
		map.findViewById(R.id.child_image).performClick();
		IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
		ChooseFriendActivity choose = Robolectric.buildActivity(ChooseFriendActivity.class, pick.intent).setup().get();
		((ListView) choose.findViewById(R.id.cf_xlistview)).performItemClick(null, 0, 0);
		// The two screens were built separately, so the chooser's result must be handed back to
		// the map with receiveResult.
		shadowOf(map).receiveResult(pick.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// Coordinates are joined as Double.toString prints them, so 39.9050 becomes 39.905 and
		// 116.4060 becomes 116.406.
		waitFor(() -> set("39.905,116.406", "31.2304,121.4737").equals(places(baidu)));

		// a marker's window opens the friend's timeline
		baidu.clickMarker(baidu.getMarkers().get(0));
		// The info window opens only for a clicked marker, which is why the marker click comes
		// first.
		baidu.clickInfoWindow();
		Intent timeline = shadowOf(map).getNextStartedActivity();
		assertEquals(DetailsDiaryActivity.class.getName(), timeline.getComponent().getClassName());
		assertEquals(ann, timeline.getIntExtra("PublishId", 0));

		// the share icon shares a snapshot of the map
		int shared = UMServiceFactory.getShares().size();
		map.findViewById(R.id.right_iv).performClick();
		waitFor(() -> UMServiceFactory.getShares().size() > shared);
		// The shared image path must name a non-empty file, which shows the snapshot was actually
		// written.
		assertTrue(new File(UMServiceFactory.getShares().get(shared).imageUrl).length() > 0);

		// last year's months hold none of the diaries
		int asked = requests("/diary 60005");
		map.findViewById(R.id.zuji_time).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Every diary was written during this test, so a range of only last year's months leaves
		// all of them out.
		int lastYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
		((NumberPicker) picker.findViewWithTag("from_year")).setValue(lastYear);
		((NumberPicker) picker.findViewWithTag("to_year")).setValue(lastYear);
		picker.findViewWithTag("ok").performClick();
		waitFor(() -> requests("/diary 60005") > asked);
		// waitFor proves only that the server answered. An empty map also holds before the reply
		// arrives, so settle lets the reply reach the map before zero markers are checked.
		settle();
		assertEquals(0, baidu.getMarkers().size());
	}

	@Test
	public void theEventsListShowsTheStandInsEventsLoadsNoneTwiceAndOpensOne() throws Exception {
		// The events screen takes its user from Web's static id, so no login is needed here.
		Web.setUserID(register(BOB, "Bob"));
		CampaignActivity events = Robolectric.buildActivity(CampaignActivity.class).setup().get();
		ListView list = (ListView) events.findViewById(R.id.hd_listview);
		// rows unwraps any header adapter, so 3 counts data rows only; getAdapter's own count
		// would include headers and footers.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);

		// more rows at the list's end: the stand-in has none older than the ones shown
		list.setSelection(list.getCount() - 1);
		// Idling a second lets the scroll to the end run before the click at the list's last
		// position asks the server for more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int asked = requests("/activity 100001");
		list.performItemClick(null, list.getCount() - 1, 0);
		// The wait is on the cmd 100001 reply, and settle then delivers it before the rows are
		// counted.
		waitFor(() -> requests("/activity 100001") > asked);
		settle();
		// Still three rows, with the first and last titles unchanged: an empty further page
		// neither duplicates nor drops rows.
		assertEquals(3, rows(list).getCount());
		assertEquals("重阳节登高活动", text(list, 0));
		assertEquals("春季健步走：一起走出健康", text(list, 2));

		// The row at position 1 starts CampaignDetailActivity; the test builds it from that intent
		// to check that it opens with its title.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(events).getNextStartedActivity();
		assertEquals(CampaignDetailActivity.class.getName(), detail.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(CampaignDetailActivity.class, detail).setup().get();
		assertEquals("详情", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
	}

	@Test
	public void theVideoPlayerPlaysTheGivenFileAndClosesAtItsEnd() throws Exception {
		// An empty file is enough, because ShadowVideoView only records the path and the playback
		// state it was given.
		String path = dir.newFile("clip.mp4").getPath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra(VideoPlayActivity.KEY_URL, path);
		// Not made visible and no looper run: once its window shows, the screen reposts a task
		// at once for ever (the close button follows the controller), so the looper never idles.
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).create().start().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
		assertEquals(path, video.getVideoURIString());
		// START shows that the screen called start as soon as it was created.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// A progress dialog shows until the player reports that it is prepared; the registered
		// listeners are called by hand in place of MediaPlayer.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Completion finishes the screen.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	/** A file that cannot be played takes the spinner away and leaves the player open. */
	@Test
	public void theVideoPlayerSurvivesAPlaybackErrorAndStopsItsSpinner() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
				.putExtra(VideoPlayActivity.KEY_URL, dir.newFile("broken.mp4").getPath());
		VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).create().start().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The error listener must return true. Under MediaPlayer's contract, false would also call
		// the completion listener, and that listener closes the screen.
		assertTrue(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(player.isFinishing());
	}

	@Test
	public void theScreensNothingStartsOpen() throws Exception {
		// These screens read the logged-in user's data from the device, so Bob logs in through
		// LoginUtil first.
		register(BOB, "Bob");
		logIn(BOB);
		assertEquals("发起群聊()", title(open(GroupChatActivity.class)));
		assertEquals("张三群", ((TextView) open(GroupDeatailActivity.class).findViewById(R.id.group_name)).getText().toString());
		assertEquals("选择一个群", title(open(ChooseGroupActivity.class)));
		open(ViewPagerActivity.class);
		// UpdateActivity publishes its progress bar in a static field, which must be the view of
		// the screen just opened.
		assertSame(open(UpdateActivity.class).findViewById(R.id.myProgress_update), UpdateActivity.update_jindu);
		Activity chooser = open(HaveBraceletActivity.class);
		// into_userinfo starts UserInfoActivity and closes the chooser screen.
		chooser.findViewById(R.id.into_userinfo).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		assertTrue(chooser.isFinishing());
	}

	/**
	 * Builds the screen through setup (create, start, resume, visible) and fails, naming the
	 * class, if the screen finished itself during start-up.
	 */
	private static Activity open(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		assertFalse(screen.getName(), activity.isFinishing());
		return activity;
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title_name)).getText().toString();
	}

	/** Logs in through LoginUtil, which also stores the friends and groups on the device. */
	private void logIn(String phone) throws Exception {
		Result in = new Result();
		new LoginUtil().login(phone, PASSWORD, in);
		done(in);
	}

	/** A diary with one picture, at a place unless address is null. */
	private void diary(int userId, double lat, double lng, String address) throws Exception {
		DiaryDetail d = new DiaryDetail();
		d.setUserId(userId);
		d.setContent("日记");
		d.setLatitude(lat);
		d.setLongitude(lng);
		d.setAddress(address);
		DiaryFile photo = new DiaryFile();
		// Every diary gets one picture whose URL is on the test server's port 18080.
		photo.setFileUrl("http://127.0.0.1:18080/files/p.jpg");
		List<DiaryFile> files = new ArrayList<DiaryFile>();
		files.add(photo);
		d.setFileList(files);
		Result written = new Result();
		new DiaryUtil().getWriteDiary(d, written);
		done(written);
	}

	/**
	 * Returns null when two markers share a position, so duplicates never equal an expected set:
	 * markers at A, A and B give a 2-element set against 3 markers, hence null.
	 */
	private static Set<String> places(BaiduMap map) {
		Set<String> places = new HashSet<String>();
		for (Marker m : map.getMarkers()) {
			places.add(m.getPosition().latitude + "," + m.getPosition().longitude);
		}
		return map.getMarkers().size() == places.size() ? places : null;
	}

	private static Set<String> set(String... places) {
		Set<String> set = new HashSet<String>();
		for (String p : places) {
			set.add(p);
		}
		return set;
	}

	/** How many times the stand-in has answered the request (path and cmd) with success. */
	private int requests(String request) {
		int n = 0;
		for (String line : server.log()) {
			// The match is on the whole line, so a reply with any other result code, or a longer
			// cmd sharing this prefix, is not counted.
			if (line.equals(request + " -> 0")) {
				n++;
			}
		}
		return n;
	}

	/** Runs the main looper for a moment, so that a reply on its way reaches the screen. */
	private static void settle() throws Exception {
		// Forty rounds of idle with a 5 ms sleep give a background reply about 200 ms to be
		// posted; each idle runs whatever has arrived so far.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/**
	 * ListView wraps the screen's adapter when it has headers or footers; unwrapping gives the
	 * screen's own rows and count.
	 */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/**
	 * The row view is built from the adapter rather than taken from the list's children, so rows
	 * that are not laid out can be read too.
	 */
	private static String text(ListView list, int row) {
		View v = rows(list).getView(row, null, list);
		return ((TextView) v.findViewById(R.id.huodong_title)).getText().toString();
	}
}
