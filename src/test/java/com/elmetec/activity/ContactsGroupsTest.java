/*
 * Drives friends, groups, phone contacts and QR scanning end to end. Taps on the app's screens are
 * mixed with direct GroupUtil, FriendManagementUtil and DiaryUtil requests made for the other
 * accounts. login copies the server's friends, groups and members into the local DBMFriend,
 * DBMGroup and DBGroupMembers tables before the main screen starts, so every screen opened after
 * it reads that state; the tests then check both those tables and what the server lists to each
 * user. Every screen is built through show, which keeps its controller in screens so that a test
 * can pause and resume it later to force a reload. next chains the screens by taking the intent
 * that the previous one started, and the wait helpers wrap view, toast and table checks in
 * Callables for waitFor.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.GroupInfo;
import com.elmetec.bean.MemberInfo;
import com.elmetec.chatutil.ChatActivity;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DBMGroup;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager.IDType;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.friendMan.FriendManagementUtil;
import com.elmetec.group.GroupUtil;
import com.elmetec.web.util.Web;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

/**
 * Contacts, friends and groups with three accounts: Ann (mostly the app's user), Bob and Cid. The
 * screens are driven from the messages tab of the main screen; what the others see is read through
 * the app's requests.
 */
public class ContactsGroupsTest extends UtilTest {
	/**
	 * User ids from register, set again before every test.
	 */
	private int ann, bob, cid;
	/**
	 * The main screen of the latest login; a test that logs in twice drives the second user's app
	 * from then on.
	 */
	private MainActivity main;
	/**
	 * Controllers of every screen built by show, keyed by the activity, so that a test holding
	 * only an activity can still pause and resume it.
	 */
	private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

	/**
	 * Runs before every test; friendships and groups are set up by each test itself.
	 */
	@Before
	public void threeAccounts() throws Exception {
		ann = register("13800000901", "Ann");
		bob = register("13800000902", "Bob");
		cid = register("13800000903", "Cid");
	}

	@Test
	public void groupOfTwoFriendsIsSeenByAllThree() throws Exception {
		// Both must be Ann's friends to appear in the group picker.
		befriend(ann, bob);
		befriend(ann, cid);
		login("13800000901", "Ann");
		ChooseGroupChatActivity choose = next(menu(R.id.send_group), ChooseGroupChatActivity.class);
		ListView friends = (ListView) choose.findViewById(R.id.check_listView);
		clickRow(friends, R.id.nickname, "Bob");
		clickRow(friends, R.id.nickname, "Cid");
		// The confirm title counts the two checked friends.
		assertEquals("确认(2)", text(choose, R.id.right_tv2));
		choose.findViewById(R.id.right_bt2).performClick();
		// Confirming sends the create request and the chat screen starts once it answers, so
		// started waits for it; chat type 1 marks a group chat, and the count of 3 includes Ann.
		Intent chat = started(choose);
		int groupId = chat.getIntExtra("destId", 0);
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals(3, chat.getIntExtra("groupNum", 0));

		// Ann: contacts → 群聊 lists it, and opens its chat; Bob and Cid: the server lists it to them.
		contacts().findViewById(R.id.group_chat).performClick();
		GroupListActivity groups = next(main, GroupListActivity.class);
		// The group's name lists the three members separated by 、.
		clickRow((ListView) groups.findViewById(R.id.choose_listview), R.id.group_name, "Bob、Cid、Ann");
		assertEquals(groupId, started(groups).getIntExtra("destId", 0));
		// group asks the server as each user, so this checks what Bob and Cid see, not Ann's local
		// table.
		assertEquals(3, group(bob, groupId).getMembers().size());
		assertEquals(3, group(cid, groupId).getMembers().size());
	}

	@Test
	public void renameAndMuteShowTheirChanges() throws Exception {
		final int groupId = makeGroup(ann, bob, cid);
		ChatMessagesActivity info = groupInfo(groupId);
		assertEquals("Ann、Bob、Cid", text(info, R.id.group_name));
		// The note row opens an edit dialog, and its positive button sends the rename, which then
		// shows in the header, in Ann's local group row and in Bob's server listing.
		info.findViewById(R.id.group_note).performClick();
		((EditText) dialog(R.id.message)).setText("Family");
		dialog(R.id.positiveButton).performClick();
		waitText(info, R.id.group_name, "Family");
		assertEquals("Family", dbGroup().queryById(groupId).getGroupName());
		assertEquals("Family", group(bob, groupId).getGroupName());

		// Muting is Ann's alone.
		info.findViewById(R.id.disturb).performClick();
		// The mute is stored locally and on the server for Ann only, while Bob's entry keeps 0.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dbGroup().queryById(groupId).getNoexecuse() == 1;
			}
		});
		assertEquals(1, group(ann, groupId).getNoexecuse());
		assertEquals(0, group(bob, groupId).getNoexecuse());
	}

	@Test
	public void memberWhoQuitsLeavesTheGroupToTheOthers() throws Exception {
		// Bob owns the group and Ann is one of its members.
		int groupId = makeGroup(bob, ann, cid);
		ChatMessagesActivity info = groupInfo(groupId);
		assertEquals("退出", text(info, R.id.groupExit));
		info.findViewById(R.id.groupExit).performClick();
		// Quitting closes the info screen and drops the group from Ann's table and from her server
		// listing, while Cid still sees the two members left.
		waitFinished(info);
		assertNull(dbGroup().queryById(groupId));
		assertNull(group(ann, groupId));
		assertEquals(2, group(cid, groupId).getMembers().size());
	}

	@Test
	public void removedMemberNoLongerSeesTheGroupAndCanBeAddedBack() throws Exception {
		final int groupId = makeGroup(ann, bob, cid);
		ChatMessagesActivity info = groupInfo(groupId);
		// The cells: Ann, Bob, Cid (as the server lists them), "+", "-". "-" shows the delete marks.
		ViewGroup grid = (ViewGroup) info.findViewById(R.id.toux_gridview);
		// cell idles the looper before each lookup, so the grid has redrawn after the - tap before
		// Cid's delete mark is tapped.
		cell(grid, 4).findViewById(R.id.user_toux).performClick();
		cell(grid, 2).findViewById(R.id.shanchu).performClick();
		// The confirmation dialog sends the removal, and the wait ends when Cid's member row
		// leaves the local table.
		dialog(R.id.positiveButton).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dbMembers().queryMember(cid, groupId) == null;
			}
		});
		assertNull(group(cid, groupId));
		assertEquals(2, group(bob, groupId).getMembers().size());
		// The local group row's member count falls from 3 to 2.
		assertEquals(2, dbGroup().queryById(groupId).getUserNum());

		// "+" (now the third cell) ends the deleting, then offers the friends not in the group.
		cell(grid, 2).findViewById(R.id.user_toux).performClick();
		cell(grid, 2).findViewById(R.id.user_toux).performClick();
		AddGroupMembersActivity add = next(info, AddGroupMembersActivity.class);
		ListView friends = (ListView) add.findViewById(R.id.add_group_members);
		// Bob is already a member, so Cid is the only friend of Ann's left to offer.
		assertEquals(1, friends.getAdapter().getCount());
		row(friends, R.id.nickname, "Cid").findViewById(R.id.check).performClick();
		add.findViewById(R.id.right_tv2).performClick();
		waitFinished(add);
		assertEquals(3, group(cid, groupId).getMembers().size());
		assertNotNull(dbMembers().queryMember(cid, groupId));
	}

	@Test
	public void annsGroupChangesReachBobsApp() throws Exception {
		befriend(ann, bob);
		befriend(ann, cid);
		// Bob's app is logged in and its main screen is connected, so Ann's group notices reach it
		// while nothing is tapped.
		login("13800000902", "Bob");
		// Ann's phone makes the group, renames it, then removes Bob: Bob's app follows the notices.
		Result made = new Result();
		// The members are one comma-separated id string that includes the creator, and done gives
		// back the new group's id.
		new GroupUtil().getCreateGroup(ann, bob + "," + cid + "," + ann, made);
		final int groupId = (Integer) done(made);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dbGroup().queryById(groupId) != null; // notice 61 has reached Bob's app
			}
		});
		Result renamed = new Result();
		// The rename shows in Bob's local table once its notice arrives.
		new GroupUtil().updateGroupName(ann, groupId, "Family", renamed);
		done(renamed);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GroupInfo g = dbGroup().queryById(groupId);
				return g != null && "Family".equals(g.getGroupName());
			}
		});
		contacts().findViewById(R.id.group_chat).performClick();
		GroupListActivity groups = next(main, GroupListActivity.class);
		assertNotNull(row((ListView) groups.findViewById(R.id.choose_listview), R.id.group_name, "Family"));
		Result removed = new Result();
		// The arguments are the group, Bob's id as a string and Ann as the one removing; Bob's
		// local row goes once that notice arrives.
		new GroupUtil().getDeleteGroupUser(groupId, bob + "", ann, removed);
		done(removed);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dbGroup().queryById(groupId) == null;
			}
		});
	}

	@Test
	public void bobsProfileDialsHimAndShowsRemarkAndPermissions() throws Exception {
		befriend(ann, bob);
		// Bob writes a diary with one picture so that his profile has a picture slot to show; only
		// picture1's visibility is checked, never its image.
		DiaryFile picture = new DiaryFile();
		picture.setFileUrl("http://127.0.0.1:18080/file/none.jpg");
		DiaryDetail diary = new DiaryDetail();
		diary.setUserId(bob);
		diary.setFileList(new ArrayList<DiaryFile>(Arrays.asList(picture)));
		Result written = new Result();
		new DiaryUtil().getWriteDiary(diary, written);
		done(written);
		login("13800000901", "Ann");
		UserSmsActivity profile = profile("Bob");
		waitVisibility(profile.findViewById(R.id.picture1), View.VISIBLE);

		// 打电话 dials Bob's phone.
		profile.findViewById(R.id.call_phone).performClick();
		// The tap dials directly, with ACTION_CALL and a tel: URI holding Bob's phone number.
		Intent call = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:13800000902"), call.getData());

		// Menu → 备注名: the remark replaces the name.
		profileMenu(profile, R.id.set_note_text);
		((EditText) dialog(R.id.message)).setText("Bobby");
		// The positive button sends the remark, which shows as the profile name and is stored on
		// Bob's row in the local friends table.
		dialog(R.id.positiveButton).performClick();
		waitText(profile, R.id.user_name, "Bobby");
		assertEquals("Bobby", dbFriends().queryById(bob).getRemark());

		// Menu → 日记权限, "don't see his diaries": his pictures are gone when the profile shows again.
		profileMenu(profile, R.id.text_permissions);
		// The menu item opens the permissions screen, built from the intent the profile started.
		SetPermissionsActivity permissions = next(profile, SetPermissionsActivity.class);
		// The second switch is the one that hides his diaries, and the return button closes the
		// screen.
		permissions.findViewById(R.id.switchsound2).performClick();
		permissions.findViewById(R.id.return_button).performClick();
		waitFinished(permissions);
		// The profile reads its data again on resume, so its stored controller is paused and
		// resumed.
		screens.get(profile).pause().resume();
		waitVisibility(profile.findViewById(R.id.picture1), View.INVISIBLE);
		// The remark stays after the reload.
		assertEquals("Bobby", text(profile, R.id.user_name));
	}

	@Test
	public void deletedFriendLeavesTheContacts() throws Exception {
		befriend(ann, bob);
		befriend(ann, cid);
		login("13800000901", "Ann");
		UserSmsActivity profile = profile("Bob");
		// Delete from the profile menu, once confirmed in the dialog, closes the profile.
		profileMenu(profile, R.id.text_delete);
		dialog(R.id.positiveButton).performClick();
		waitFinished(profile);
		// Resuming the main screen rebuilds the contacts, and Cid is then the only friend left, in
		// the list, in the local table and on the server.
		screens.get(main).pause().resume();
		ListView list = (ListView) contacts().findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertNotNull(row(list, R.id.nickname, "Cid"));
		assertNull(dbFriends().queryById(bob));
		Result friends = new Result();
		new FriendManagementUtil().getAllFirend(ann, friends);
		assertEquals(1, ((List<?>) done(friends)).size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void scanningBobsCardAddsBob() throws Exception {
		// Bob's phone shows his card (contacts → 我的二维码); its picture stands in for the camera's frame.
		login("13800000902", "Bob");
		contacts().findViewById(R.id.ll_erweima).performClick();
		QrcodeActivity card = next(main, QrcodeActivity.class);
		// The QR bitmap that Bob's card shows is saved as the camera's next frame.
		cameraSees(((BitmapDrawable) ((ImageView) card.findViewById(R.id.mine_erwiema)).getDrawable()).getBitmap());

		// Ann logs in second, so main is now her screen.
		login("13800000901", "Ann");
		scan();
		// The scan brings up a confirm dialog for Bob's card, and queding sends the friend
		// request.
		dialog(R.id.queding).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dbFriends().queryById(bob) != null;
			}
		});
		assertEquals("Bob", dbFriends().queryById(bob).getUserName());
		Result friends = new Result();
		new FriendManagementUtil().getAllFirend(bob, friends);
		// Bob's server friend list now has Ann as its first entry.
		assertEquals(ann, ((List<FriendList>) done(friends)).get(0).getUserId());
		// A second scan of the same card is refused with a toast, because Bob is already her
		// friend.
		scan();
		assertEquals("已是平台好友,不能重复添加", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanningACodeWithNoCardNumberLeavesTheMainScreenAsItWas() throws Exception {
		// A code whose text has "no" in it but no "=<number>" after it.
		login("13800000901", "Ann");
		// The code is made here with EncodingHandler, and its text holds no card number.
		cameraSees(EncodingHandler.createQRCode("https://example.com/note", 400));
		Dialog before = ShadowDialog.getLatestDialog();
		scan();
		// No new dialog, no toast and the main screen stays open, so this scan result is dropped.
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void phoneContactsShowWhoIsRegisteredAndInviteTheOthers() throws Exception {
		befriend(ann, cid);
		// Numbers are given in the forms a phone stores them: Cid's, written with a country code
		// and spaces, still matches his account, and Eve's short number is dropped.
		PhoneBook.rows = new String[][] { { "Bob", "13800000902" }, { "Cid", "+86 138 0000 0903" },
				{ "Dan", "13900000904" }, { "Eve", "10086" } };
		// PhoneBook is registered under the contacts authority, so the app's contact query reads
		// these rows.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		login("13800000901", "Ann");
		AddContactActivity add = next(menu(R.id.add_friend), AddContactActivity.class);
		final ListView list = (ListView) add.findViewById(R.id.mListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 3; // Eve's short number is left out
			}
		});
		// Bob is registered but not a friend, Cid is a friend, and Dan is not registered, so their
		// buttons read 添加, 已添加 and 邀请.
		final TextView bobButton = (TextView) row(list, R.id.nickname, "Bob").findViewById(R.id.text);
		TextView danButton = (TextView) row(list, R.id.nickname, "Dan").findViewById(R.id.text);
		assertEquals("添加", bobButton.getText().toString());
		assertEquals("已添加", ((TextView) row(list, R.id.nickname, "Cid").findViewById(R.id.text)).getText().toString());
		assertEquals("邀请", danButton.getText().toString());

		// Adding Bob turns his button to 已添加 and puts him in the local friends table.
		bobButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bobButton.getText().toString().equals("已添加");
			}
		});
		assertNotNull(dbFriends().queryById(bob));
		// Inviting Dan asks for confirmation first, then logs an SMS to his number that carries
		// Ann's name.
		danButton.performClick();
		dialog(R.id.sure).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "邀请成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(server.log().contains("SMS to 13900000904: Ann邀请你成为亲友"));
	}

	/** The device's address book: ContactsContract's phone rows (name, number). */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Rows set by a test before the provider is set up; they are static because Robolectric
		 * creates the provider from its class.
		 */
		static String[][] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int i = 0; i < rows.length; i++) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < projection.length; c++) {
					row[c] = projection[c].equals(Phone.DISPLAY_NAME) ? rows[i][0]
							: projection[c].equals(Phone.NUMBER) ? rows[i][1] : (Object) 0;
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		/**
		 * The other provider methods do nothing, since these tests only query.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	// ---- the app's user and its screens ----

	/**
	 * Logs the app in (session) with LoginUtil's sync of the friends and groups, and opens the
	 * main screen (which logs in to the relay).
	 */
	@SuppressWarnings("unchecked")
	private void login(String phone, String name) throws Exception {
		// session logs the app in for this phone and gives the user id; the name is set on Web for
		// the app's later use.
		int userId = session(phone);
		Web.setUserName(name);
		// The server's friends are written to the local friends table, which the screens read.
		Result friends = new Result();
		new FriendManagementUtil().getAllFirend(userId, friends);
		dbFriends().inserList((List<FriendList>) done(friends));
		Result groups = new Result();
		new GroupUtil().getAllGroup(userId, groups);
		List<GroupInfo> list = (List<GroupInfo>) done(groups);
		// Each member is tagged with its group's id before it is stored, because the members table
		// is queried by member and group together.
		List<MemberInfo> members = new ArrayList<MemberInfo>();
		for (GroupInfo g : list) {
			for (MemberInfo m : g.getMembers()) {
				m.setGroupId(g.getGroupId());
				members.add(m);
			}
		}
		dbGroup().inserList(list);
		dbMembers().inserList(members);
		// The main screen is built last, so it starts on the synced tables.
		main = show(Robolectric.buildActivity(MainActivity.class));
	}

	/** A group of the three made by its owner; then Ann logs in. */
	private int makeGroup(int owner, int one, int two) throws Exception {
		// The owner befriends the other two, and the id string lists those two and then the owner;
		// Ann logs in after the create, so her tables already hold the group.
		befriend(owner, one);
		befriend(owner, two);
		Result made = new Result();
		new GroupUtil().getCreateGroup(owner, one + "," + two + "," + owner, made);
		int groupId = (Integer) done(made);
		login("13800000901", "Ann");
		return groupId;
	}

	/** The group's info screen, with the extras of the group chat's title button. */
	private ChatMessagesActivity groupInfo(int groupId) {
		// The info screen is opened straight from an intent carrying only the group id.
		Intent intent = new Intent(main, ChatMessagesActivity.class).putExtra("groupId", groupId);
		return show(Robolectric.buildActivity(ChatMessagesActivity.class, intent));
	}

	/** The contacts tab of the messages tab. */
	private View contacts() {
		// The contacts tab is chosen and the looper idled so its view is in place; the window's
		// decor view is returned so that the whole window is searched.
		main.findViewById(R.id.letter_fragemt_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getWindow().getDecorView();
	}

	/** A friend's profile from the contacts, loaded. */
	private UserSmsActivity profile(String name) throws Exception {
		// Taps the named friend's row and waits until the profile has loaded that name.
		clickRow((ListView) contacts().findViewById(R.id.listView), R.id.nickname, name);
		UserSmsActivity profile = next(main, UserSmsActivity.class);
		waitText(profile, R.id.user_name, name);
		return profile;
	}

	private static void profileMenu(UserSmsActivity profile, int item) {
		profile.findViewById(R.id.titleImg_right).performClick();
		// menuWindow is the profile's popup, and its items are found in its content view.
		profile.menuWindow.getContentView().findViewById(item).performClick();
	}

	/** An item of the messages tab's "+" menu; returns the main screen. */
	private Activity menu(int item) {
		// The + menu is a PopupWindow, found as the application's latest popup.
		main.findViewById(R.id.plus).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
		return main;
	}

	/** The picture that the camera stand-in decodes as its frame on the next scan. */
	private static void cameraSees(Bitmap picture) throws Exception {
		// The frame is written as capture.png in the app's cache folder, where the camera screen
		// reads it on the next scan.
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** "+" → 扫一扫: the camera screen reads its frame and answers the messages tab. */
	private void scan() {
		menu(R.id.scan);
		// The scan is started for a result; CaptureActivity is built from that intent and set up,
		// and the code and intent it set as its result are handed back to the main screen.
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		Activity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
		shadowOf(main).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	/** The screen the activity started last, created and shown. */
	private <T extends Activity> T next(Activity from, Class<T> cls) {
		// Fails unless the last started screen is cls; the started intent is taken off the queue,
		// so the next call sees a later one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(cls, intent));
	}

	private <T extends Activity> T show(ActivityController<T> screen) {
		// The controller is stored first, then setup takes the screen through create, start and
		// resume until it is visible.
		screens.put(screen.get(), screen);
		return screen.setup().get();
	}

	/** Waits for the activity to start the chat screen (after a request's result); its intent. */
	private static Intent started(final Activity from) throws Exception {
		// A one-element array carries the intent out of the Callable.
		final Intent[] intent = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = shadowOf(from).getNextStartedActivity();
				return intent[0] != null;
			}
		});
		// Whatever screen started must be the chat screen.
		assertEquals(ChatActivity.class.getName(), intent[0].getComponent().getClassName());
		return intent[0];
	}

	/**
	 * Idles the main looper first, so that a dialog shown by a posted task exists before the
	 * latest dialog is read.
	 */
	private static View dialog(int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/**
	 * Positions are child indexes of the cells shown after the looper has run.
	 */
	private static View cell(ViewGroup grid, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildAt(position);
	}

	/** The shown row whose text view id holds text. */
	private static View row(ListView list, int id, String text) {
		// Only rows laid out as children are searched, so a row scrolled out of view is not found
		// and null comes back.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Fails with the searched text when no row matches, then clicks with the row's real position
	 * and id, as a tap would.
	 */
	private static void clickRow(ListView list, int id, String text) {
		View row = row(list, id, text);
		assertNotNull(text, row);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the text view shows exactly the given text.
	 */
	private static void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	private static void waitVisibility(final View view, final int visibility) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return view.getVisibility() == visibility;
			}
		});
	}

	private static void waitFinished(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** The group as the server lists it to the user; null when it lists none with that id. */
	@SuppressWarnings("unchecked")
	private static GroupInfo group(int userId, int groupId) throws Exception {
		// Fetches all of the user's groups from the server and returns the one with the id, which
		// shows what that user sees.
		Result groups = new Result();
		new GroupUtil().getAllGroup(userId, groups);
		for (GroupInfo g : (List<GroupInfo>) done(groups)) {
			if (g.getGroupId() == groupId) {
				return g;
			}
		}
		return null;
	}

	private static DBMFriend dbFriends() {
		// The local tables are looked up through DatabaseManager by interface class and type; the
		// members table uses ID_GROUP_MSG.
		return DatabaseManager.queryInterface(DBMFriend.class, IDType.ID_FRIEND_DBM);
	}

	private static DBMGroup dbGroup() {
		return DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_DBM);
	}

	private static DBGroupMembers dbMembers() {
		return DatabaseManager.queryInterface(DBGroupMembers.class, IDType.ID_GROUP_MSG);
	}
}
