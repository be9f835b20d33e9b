/*
 * Exercises the family tab's diaries end to end: writing a diary with photos, a place and a voice
 * clip, refusing an empty one, praise and comments shown in the detail and in the author's news,
 * deleting diaries and comments, the recorder's timing, and the footprint map and events list.
 * Users and diaries are seeded through the app's own util classes, each waiting for its Result;
 * the screens are then driven from a MainActivity, and every screen a click opens is built by
 * open() from the next intent the application started. gallery() backs the MediaStore with a
 * provider over temporary JPEG files and locate() sets a last known GPS fix before the write
 * screen reads them.
 */
package com.elmetec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.activity.CampaignActivity;
import com.elmetec.activity.CampaignDetailActivity;
import com.elmetec.activity.DetailsDiaryActivity;
import com.elmetec.activity.FootprintActivity;
import com.elmetec.activity.FriendDiaryDetailActivity;
import com.elmetec.activity.ImageChooseActivity;
import com.elmetec.activity.LocationActivity;
import com.elmetec.activity.MainActivity;
import com.elmetec.activity.WelcomeActivity;
import com.elmetec.activity.NewsActivity;
import com.elmetec.activity.WriteDiaryActivity;
import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.DiaryListParam;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.login.LoginUtil;
import com.elmetec.util.ImageFetcher;

/** The family tab's diaries against the stand-in: write, praise and comment, news, delete. */
public class FamilyDiaryTest extends UtilTest {
	/**
	 * The rule gives each test a fresh folder for the album's JPEG files and removes it after the
	 * test.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Holds the controller of the latest MainActivity, so tests can pause and resume it to reload
	 * the feed, or destroy it before logging in as another user.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void diaryWithTwoPhotosAndAPlaceTopsTheFeedAndTheTimeline() throws Exception {
		// A diary already exists, so the feed holds two rows and the new diary must come first.
		diary(register("13800000701", "Ann"), "昨天");
		logIn("13800000701");
		gallery(2);
		// The fix is set before the write screen opens so the place search has a position to start
		// from.
		locate(39.9050, 116.4060);
		Activity tab = familyTab();
		tab.findViewById(R.id.write_diary).performClick();
		WriteDiaryActivity write = open(WriteDiaryActivity.class);

		// the add cell, the album, two pictures
		AdapterView<?> imgs = (AdapterView<?>) write.findViewById(R.id.imgs);
		// Position 0 is the add cell, which opens the popup offering the album.
		imgs.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = next();
		ImageChooseActivity choose = Robolectric.buildActivity(ImageChooseActivity.class, pick).setup().get();
		AdapterView<?> cells = (AdapterView<?>) choose.findViewById(R.id.gridview);
		// Positions 1 and 2 of the chooser's grid select two pictures.
		cells.performItemClick(null, 1, 1);
		cells.performItemClick(null, 2, 2);
		choose.findViewById(R.id.finish_btn).performClick();
		// The chooser's result is handed back to the write screen by hand, since nothing delivers
		// it automatically here.
		shadowOf(write).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// Three cells: the two chosen pictures plus the add cell.
		assertEquals(3, imgs.getAdapter().getCount());

		// the place: the nearest bank of the place file
		write.findViewById(R.id.ll_location).performClick();
		Intent where = next();
		LocationActivity location = Robolectric.buildActivity(LocationActivity.class, where).setup().get();
		ListView places = (ListView) location.findViewById(R.id.sc_listview);
		// The place list fills asynchronously, so its first row is tapped only after it has rows.
		waitFor(() -> rows(places).getCount() > 0);
		row(places, 0).performClick();
		// Choosing a place closes the location screen, and its result is fed back to the write
		// screen the same way as the chooser's.
		assertTrue(location.isFinishing());
		shadowOf(write).receiveResult(where, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
		assertEquals("晨光储蓄银行", text(write, R.id.tv_location));

		// right_bt2 publishes the diary; the screen finishes once the server has accepted it.
		write.findViewById(R.id.right_bt2).performClick();
		waitFor(write::isFinishing);
		// Pausing and resuming MainActivity makes the feed load again so it includes the new
		// diary.
		main.pause().resume();
		ListView feed = (ListView) tab.findViewById(R.id.xlistView);
		waitFor(() -> rows(feed).getCount() == 2);
		View top = row(feed, 0);
		assertEquals("北京市东城区柳荫路12号", text(top, R.id.published_address));
		// The pager in the top row holds one page per photo.
		assertEquals(2, ((ViewPager) top.findViewById(R.id.viewpager1)).getAdapter().getCount());

		// the author's timeline from the own head portrait
		tab.findViewById(R.id.fr_headportrait).performClick();
		DetailsDiaryActivity timeline = open(DetailsDiaryActivity.class);
		ListView days = (ListView) timeline.findViewById(R.id.xlist1);
		waitFor(() -> rows(days).getCount() == 2);
		View day = row(days, 0);
		// With two pictures the third picture view is INVISIBLE, not GONE, so it still keeps its
		// place in the row's layout.
		assertEquals(View.VISIBLE, day.findViewById(R.id.layout_picture).getVisibility());
		assertEquals(View.VISIBLE, day.findViewById(R.id.diary_picture2).getVisibility());
		assertEquals(View.INVISIBLE, day.findViewById(R.id.diary_picture3).getVisibility());
	}

	@Test
	public void emptyDiaryIsRefused() throws Exception {
		register("13800000702", "Ann");
		logIn("13800000702");
		familyTab().findViewById(R.id.write_diary).performClick();
		WriteDiaryActivity write = open(WriteDiaryActivity.class);
		write.findViewById(R.id.right_bt2).performClick();
		// The check runs before any request is made, so the screen stays open with a toast.
		assertEquals("发布内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		// No 60003 request may appear in the server log, which proves the refusal happened in the
		// app.
		for (String line : server.log()) {
			assertFalse(line, line.startsWith("/diary 60003"));
		}
	}

	@Test
	public void praiseAndCommentShowInTheDetailAndTheAuthorsNews() throws Exception {
		int ann = register("13800000703", "Ann");
		int bob = register("13800000704", "Bob");
		// Befriending lets the friend's feed show the author's diary.
		befriend(ann, bob);
		diary(ann, "春天来了");

		FriendDiaryDetailActivity detail = onlyDiaryOfTheFeed("13800000704");
		// The praise button gets its listener only after the detail has loaded, so clicking
		// earlier would do nothing.
		waitFor(() -> detail.findViewById(R.id.dianzan).hasOnClickListeners());
		detail.findViewById(R.id.dianzan).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.pinglun).performClick();
		View box = ShadowDialog.getLatestDialog().findViewById(R.id.content);
		((EditText) box).setText("真好");
		ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.comments);
		// The comment list shows one entry once the server has accepted the comment.
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertEquals("( 1人 )", text(detail, R.id.dianzan_count));

		// The friend's MainActivity is destroyed before the author logs in, so only one main
		// screen is live.
		main.destroy();
		logIn("13800000703");
		Activity tab = familyTab();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_pop).getVisibility());
		// The praise and the comment each count as one piece of news for the author.
		assertEquals("2条新消息", text(tab, R.id.number));
		tab.findViewById(R.id.ll_pop).performClick();
		NewsActivity news = open(NewsActivity.class);
		ListView list = (ListView) news.findViewById(R.id.xlistview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		FriendDiaryDetailActivity seen = open(FriendDiaryDetailActivity.class);
		ListView seenComments = (ListView) seen.findViewById(R.id.comments);
		waitFor(() -> seenComments.getAdapter() != null);
		assertEquals("( 1人 )", text(seen, R.id.dianzan_count));
		// A comment row shows the commenter's name and the text joined by a colon.
		assertEquals("Bob:真好", text(seenComments.getAdapter().getView(0, null, seenComments), R.id.pinglun_content));
	}

	@Test
	public void deletedDiaryLeavesTheFeed() throws Exception {
		int ann = register("13800000705", "Ann");
		diary(ann, "删掉这篇");
		FriendDiaryDetailActivity detail = onlyDiaryOfTheFeed("13800000705");
		// The delete button is wired only once the detail has loaded.
		waitFor(() -> detail.findViewById(R.id.delete).hasOnClickListeners());
		// The delete button shows because the logged-in user is the diary's author.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delete).getVisibility());
		detail.findViewById(R.id.delete).performClick();
		// positiveButton confirms the delete dialog; the detail then finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(detail::isFinishing);
		main.pause().resume();
		assertEquals(0, rows((ListView) main.get().findViewById(R.id.xlistView)).getCount());

		// Asking the server directly shows the diary is gone from the server too, not only from
		// the feed.
		Result left = new Result();
		DiaryListParam all = new DiaryListParam();
		all.setUserId(ann);
		new DiaryUtil().getDiaryListExpand(all, left);
		waitFor(arrived(left));
		assertEquals(0, ((List<?>) left.obj).size());
	}

	@Test
	public void voiceClipRecordedBeforeThePhotosIsStoredWithThem() throws Exception {
		int ann = register("13800000706", "Ann");
		logIn("13800000706");
		gallery(3);
		locate(39.9050, 116.4060);
		familyTab().findViewById(R.id.write_diary).performClick();
		WriteDiaryActivity write = open(WriteDiaryActivity.class);

		// the microphone: two seconds of speech, kept
		write.findViewById(R.id.diary_yuyin).performClick();
		// Advancing the looper's clock by 2.1 seconds lets the recorder's ticks count two full
		// seconds.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Sorting by name makes the last file the newest clip, written just now.
		File[] clips = new File(WriteDiaryActivity.HEALTHY_AUDIO_PATH).listFiles();
		Arrays.sort(clips);
		// The clip is given the AMR file header and two bytes, so the upload has a non-empty voice
		// file.
		Files.write(clips[clips.length - 1].toPath(), new byte[] { '#', '!', 'A', 'M', 'R', '\n', 1, 2 });
		write.findViewById(R.id.diary_yuyin).performClick();
		// right_send keeps the clip for the diary.
		write.findViewById(R.id.right_send).performClick();

		// then three pictures from the album, and one of them taken away
		AdapterView<?> imgs = (AdapterView<?>) write.findViewById(R.id.imgs);
		imgs.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent pick = next();
		ImageChooseActivity choose = Robolectric.buildActivity(ImageChooseActivity.class, pick).setup().get();
		AdapterView<?> cells = (AdapterView<?>) choose.findViewById(R.id.gridview);
		for (int i = 1; i <= 3; i++) {
			cells.performItemClick(null, i, i);
		}
		choose.findViewById(R.id.finish_btn).performClick();
		shadowOf(write).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
		// The delete button on the cell at position 1 removes one of the three pictures, leaving
		// two pictures and the add cell.
		imgs.getAdapter().getView(1, null, imgs).findViewById(R.id.photo_bt_del).performClick();
		assertEquals(3, imgs.getAdapter().getCount());

		write.findViewById(R.id.right_bt2).performClick();
		waitFor(write::isFinishing);
		// stored lists newest first, so get(0) is the diary just published.
		List<DiaryFile> files = stored(ann).get(0).getFileList();
		assertEquals(3, files.size());
		// The two pictures have file type 0 and come first; the voice clip, type 2, comes last
		// even though it was recorded first.
		assertEquals(0, files.get(0).getFileType());
		assertEquals(0, files.get(1).getFileType());
		assertEquals(2, files.get(2).getFileType());
		// The clip's length is the two seconds counted on the looper's clock.
		assertEquals(2, files.get(2).getTimeLen());
	}

	@Test
	public void aRecordingStoppedInItsFirstSecondOrLeftByBackEndsThere() throws Exception {
		register("13800000711", "Ann");
		logIn("13800000711");
		familyTab().findViewById(R.id.write_diary).performClick();
		ActivityController<WriteDiaryActivity> screen = Robolectric.buildActivity(WriteDiaryActivity.class, next())
				.setup();
		View mic = screen.get().findViewById(R.id.diary_yuyin);
		File audio = new File(WriteDiaryActivity.HEALTHY_AUDIO_PATH);
		audio.mkdirs();
		// The count of existing clips lets the test see whether a tap created a new file.
		int clips = audio.list().length;

		// stop tapped before the recording began: nothing is recorded
		mic.performClick();
		mic.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The tag returns to start, so the next tap starts a new recording.
		assertEquals("start", mic.getTag());
		assertEquals(clips, audio.list().length);

		// stop tapped half a second in: no ticks go on to end the discarded clip two minutes later
		mic.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		mic.performClick();
		// 121 seconds passes the two-minute limit, so a clock still ticking would have ended the
		// clip by now.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		assertEquals("start", mic.getTag());

		// back while recording: the recording and its clock end with the screen
		mic.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Back is pressed while recording, then the screen runs through its whole end of life.
		screen.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
		// The time shown stays at the two seconds reached before back, so the clock stopped with
		// the screen.
		assertEquals("2'", text(screen.get(), R.id.record_time));
	}

	@Test
	public void aVoiceClipTheServerRefusesEndsThePublishWithAMessage() throws Exception {
		register("13800000712", "Ann");
		logIn("13800000712");
		locate(39.9050, 116.4060);
		familyTab().findViewById(R.id.write_diary).performClick();
		WriteDiaryActivity write = open(WriteDiaryActivity.class);

		// two seconds with nothing recorded: the stand-in refuses the empty clip
		write.findViewById(R.id.diary_yuyin).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		write.findViewById(R.id.diary_yuyin).performClick();
		write.findViewById(R.id.right_send).performClick();
		write.findViewById(R.id.right_bt2).performClick();
		// The refused upload shows this toast.
		waitFor(() -> "上传语音失败".equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog is dismissed and the screen stays open, so the user can publish
		// again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(write.isFinishing());
	}

	@Test
	public void commentPostedAndDeletedAtOnceIsGone() throws Exception {
		int ann = register("13800000707", "Ann");
		diary(ann, "春天来了");
		FriendDiaryDetailActivity detail = onlyDiaryOfTheFeed("13800000707");
		// The comment button is wired only once the detail has loaded.
		waitFor(() -> detail.findViewById(R.id.pinglun).hasOnClickListeners());
		detail.findViewById(R.id.pinglun).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content)).setText("真好");
		ShadowDialog.getLatestDialog().findViewById(R.id.right_tv).performClick();
		ListView comments = (ListView) detail.findViewById(R.id.comments);
		waitFor(() -> comments.getAdapter().getCount() == 1);

		// Clicking a comment opens a popup whose send view deletes that comment.
		comments.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.send).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server's comment count for the diary is back at zero.
		assertEquals(0, stored(ann).get(0).getCommCount());
	}

	@Test
	public void diaryDeletedFromTheOwnTimelineLeavesTheFeedAndTheOthersStay() throws Exception {
		int ann = register("13800000708", "Ann");
		int bob = register("13800000709", "Bob");
		befriend(ann, bob);
		// The author has two diaries and the friend has one, so the feed starts with three.
		diary(ann, "一");
		diary(bob, "二");
		diary(ann, "三");
		logIn("13800000708");

		// from the me tab's 家庭日记, before the family tab is made
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.bottom_4).performClick();
		// Idling runs the tab switch so family_diary is attached before its click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.family_diary).performClick();
		// The author's timeline holds both of the author's diaries.
		deleteFirstOfTimeline(2);
		main.pause().resume();
		main.get().findViewById(R.id.bottom_3).performClick();
		waitFor(() -> main.get().findViewById(R.id.xlistView) != null);
		ListView feed = (ListView) main.get().findViewById(R.id.xlistView);
		// The feed keeps the friend's diary and the author's remaining one.
		waitFor(() -> rows(feed) != null && rows(feed).getCount() == 2);

		// from the family tab's own portrait
		main.get().findViewById(R.id.fr_headportrait).performClick();
		deleteFirstOfTimeline(1);
		main.pause().resume();
		// After the second delete only the friend's diary is left.
		assertEquals(1, rows(feed).getCount());
		assertEquals("二", text(row(feed, 0), R.id.the_text));
		// The server holds no diary of the author's.
		assertEquals(0, stored(ann).size());
	}

	@Test
	public void theFamilyTabOpensTheOwnFootprintsAndTheEvents() throws Exception {
		diary(register("13800000710", "Ann"), "足迹");
		logIn("13800000710");
		Activity tab = familyTab();
		tab.findViewById(R.id.zuji).performClick();
		BaiduMap map = ((MapView) open(FootprintActivity.class).findViewById(R.id.mapview)).getMap();
		// One marker per diary with a place; the seeded diary has one.
		waitFor(() -> map.getMarkers().size() == 1);
		map.clickMarker(map.getMarkers().get(0));
		// Clicking the marker, then its info window, starts a screen carrying the publisher's
		// name.
		map.clickInfoWindow();
		assertEquals("Ann", next().getStringExtra("PublishName"));

		tab.findViewById(R.id.huodong).performClick();
		ListView events = (ListView) open(CampaignActivity.class).findViewById(R.id.hd_listview);
		waitFor(() -> rows(events) != null && rows(events).getCount() == 3);
		events.performItemClick(null, 2, 0); // 家庭健康知识讲座, the second of three
		assertEquals(2, open(CampaignDetailActivity.class).getIntent().getIntExtra("activityId", 0));
		// The detail screen's 100002 request must succeed in the server log.
		waitFor(() -> server.log().contains("/activity 100002 -> 0"));
	}

	/** Opens the timeline's first diary, which is one of n, and deletes it. */
	private void deleteFirstOfTimeline(int n) throws Exception {
		ListView days = (ListView) open(DetailsDiaryActivity.class).findViewById(R.id.xlist1);
		// Waiting for exactly n rows makes the delete act on a fully loaded timeline.
		waitFor(() -> rows(days) != null && rows(days).getCount() == n);
		// xianqing on a timeline row opens that diary's detail.
		row(days, 0).findViewById(R.id.xianqing).performClick();
		FriendDiaryDetailActivity detail = open(FriendDiaryDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.delete).hasOnClickListeners());
		detail.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(detail::isFinishing);
	}

	/** The user's diaries as the stand-in holds them, newest first. */
	private static List<DiaryList> stored(int userId) throws Exception {
		Result got = new Result();
		DiaryListParam all = new DiaryListParam();
		all.setUserId(userId);
		// Both userId and publishId are set to the user, so the server returns that user's own
		// diaries.
		all.setPublishId(userId);
		new DiaryUtil().getDiaryListExpand(all, got);
		// The result is cast without a check to the list type the request returns.
		return (List<DiaryList>) done(got);
	}

	/** Starts the app (its launcher screen) and logs in through LoginUtil. */
	private void logIn(String phone) throws Exception {
		// The launcher screen is set up first, as a real start would be, before LoginUtil logs in.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Result in = new Result();
		new LoginUtil().login(phone, PASSWORD, in);
		done(in);
	}

	/** A diary of the user's with the content, at a place. */
	/** Logs in, waits for the family tab's feed to hold one diary and opens its detail. */
	private FriendDiaryDetailActivity onlyDiaryOfTheFeed(String phone) throws Exception {
		// Logs in and builds a fresh main screen on the family tab.
		logIn(phone);
		ListView feed = (ListView) familyTab().findViewById(R.id.xlistView);
		waitFor(() -> rows(feed) != null && rows(feed).getCount() == 1);
		// rl_firend on the feed row opens the diary's detail.
		row(feed, 0).findViewById(R.id.rl_firend).performClick();
		return open(FriendDiaryDetailActivity.class);
	}

	/**
	 * Seeds a diary at a fixed place with no files, through the same DiaryUtil request the app
	 * uses, and waits for its result.
	 */
	private void diary(int userId, String content) throws Exception {
		DiaryDetail d = new DiaryDetail();
		d.setUserId(userId);
		d.setContent(content);
		d.setLatitude(39.9050);
		d.setLongitude(116.4060);
		d.setFileList(new ArrayList<DiaryFile>());
		Result written = new Result();
		new DiaryUtil().getWriteDiary(d, written);
		waitFor(arrived(written));
	}

	/** The main screen with the family tab chosen from the bottom bar. */
	private Activity familyTab() throws Exception {
		// Each call builds a new MainActivity and replaces main, so earlier controllers are no
		// longer reachable through the field.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.bottom_3).performClick();
		// The feed list appears only after the tab's content has been made, so the test waits for
		// it.
		waitFor(() -> main.get().findViewById(R.id.xlistView) != null);
		return main.get();
	}

	/** The next screen the app started, built with the intent it was started with. */
	private <T extends Activity> T open(Class<T> type) throws Exception {
		Intent intent = next();
		// Checking the class name makes a wrong screen fail here rather than on a later cast or
		// lookup.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Idling runs the work the new screen posted during setup, such as its first load.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return screen;
	}

	private static Intent next() {
		// getNextStartedActivity removes the intent it returns, so successive calls walk the
		// started screens in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The adapter under a list's header and footer rows. */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwrapping skips the header and footer rows, so indices count data rows only. It returns
		// null while no adapter is set, which is why the waits test for null.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i as the list binds it. */
	private static View row(ListView list, int i) {
		// A null convertView makes the adapter bind a fresh row.
		return rows(list).getView(i, null, list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A GPS fix at the given place, readable by the app. */
	private static void locate(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		// Both location permissions are granted so the app's permission checks pass before it
		// reads the fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** n small JPEG files on disk, listed in the device's MediaStore as one album. */
	private void gallery(int n) throws Exception {
		// rows is static and outlives a test, so it is cleared before each gallery is built.
		Gallery.rows.clear();
		for (int i = 0; i < n; i++) {
			File f = dir.newFile("photo" + i + ".jpg");
			ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", f);
			// Each row is id i + 1, bucket id "1", bucket name Camera and the file's path; the
			// shared bucket id makes all the images one album.
			Gallery.rows.add(new Object[] { "" + (i + 1), "1", "Camera", f.getAbsolutePath() });
		}
		// The provider is registered under the MediaStore authority, so the app's image queries
		// reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// The bucket list is requested only after the provider is registered, so ImageFetcher's
		// query reaches these rows.
		ImageFetcher.getInstance(RuntimeEnvironment.getApplication()).getImagesBucketList(true);
	}

	/** The MediaStore: the images of the gallery, no thumbnails. */
	public static class Gallery extends ContentProvider {
		/**
		 * The rows are shared by every Gallery instance, since Robolectric makes the provider
		 * itself.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the external images URI is answered; any other URI, thumbnails included, gets
			// null.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				return null;
			}
			// The column order matches the order of the values in each row array.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
					MediaStore.Images.Media.DATA });
			for (Object[] row : rows) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
