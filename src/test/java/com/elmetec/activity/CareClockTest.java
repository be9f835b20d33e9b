/*
 * Drives the care clock screens reached from the me tab, with Robolectric building each screen
 * from the intent that the previous one started. A clock is added through the add screen, its
 * friend picker, its time dialog and its repeat-day screen, then listed, edited and deleted in the
 * clock list, which is read again each time the screen is paused and resumed. The other tests
 * check that saving without a friend is refused before any request is sent, that a due clock
 * reaches the friend's relay connection as a chat order, and that a clock with no repeat days
 * opens for editing with its days unset. Clocks made outside the screens go through CareClockUtil,
 * the app's own request.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmetec.Peer;
import com.elmetec.R;
import com.elmetec.bean.CreateCareClock;
import com.elmetec.clock.CareClockUtil;
import com.elmetec.login.LoginUtil;

/** The care clocks, from the me tab, against the stand-in. */
public class CareClockTest extends ScreenTest {

	@Test
	public void clockForAFriendIsListedEditedAndDeleted() throws Exception {
		// Ann and Bob must be friends before the clock screen opens, because the friend picker
		// lists Ann's friends and its first row is tapped below.
		befriend(register("13800000111", "Ann"), register("13800000112", "Bob"));
		ActivityController<ClockActivity> screen = meTab(login("13800000111"), R.id.clock, ClockActivity.class);
		ListView list = (ListView) screen.get().findViewById(R.id.clock_listview);
		View empty = screen.get().findViewById(R.id.prompt_text);
		// With no clock yet, the empty prompt shows once the list request has answered.
		waitFor(visible(empty));

		screen.get().findViewById(R.id.right_iv).performClick();
		AddClockActivity add = next(screen.get(), AddClockActivity.class).get();
		add.findViewById(R.id.choose).performClick();
		ChooseFriendActivity choose = next(add, ChooseFriendActivity.class).get();
		// Bob is Ann's only friend, so the picker's first row is his.
		shadowOf((ListView) choose.findViewById(R.id.cf_xlistview)).performItemClick(0);
		result(add, choose);
		setTime(add, 7, 30);
		// Rows 0 and 2 are Monday and Wednesday, because days counts from Monday; the list shows
		// them below as 星期一/星期三.
		days(add, 0, 2);
		((EditText) add.findViewById(R.id.liuyan)).setText("记得吃药");
		add.findViewById(R.id.right_tv).performClick();
		waitFor(finished(add));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The list is fetched again on resume, so a pause and a resume bring in the new clock.
		screen.pause().resume();
		waitFor(rows(list, 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(row, R.id.choose_friend));
		assertEquals("07:30", text(row, R.id.time_setting));
		assertEquals("星期一/星期三", text(row, R.id.mode_setting));
		assertEquals("记得吃药", text(row, R.id.liuyan));

		// edited: another time, Monday off and Friday on
		shadowOf(list).performItemClick(0);
		AddClockActivity edit = next(screen.get(), AddClockActivity.class).get();
		setTime(edit, 8, 45);
		// Rows 0 and 4 toggle Monday off and Friday on while Wednesday stays set, which gives
		// 星期三/星期五 below.
		days(edit, 0, 4);
		edit.findViewById(R.id.right_tv).performClick();
		waitFor(finished(edit));
		// The old adapter is kept so that the wait can tell when the reload has put in a new one,
		// because the row count is still 1 either way.
		Object before = list.getAdapter();
		screen.pause().resume();
		waitFor(replaced(list, before));
		row = list.getAdapter().getView(0, null, list);
		assertEquals("08:45", text(row, R.id.time_setting));
		assertEquals("星期三/星期五", text(row, R.id.mode_setting));

		// Delete asks for confirmation in a dialog, and only its sure button sends the removal.
		row.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(rows(list, 0));
		// The prompt shows right after the delete and again after a reload, so the clock is gone
		// on the server as well as in the list.
		assertEquals(View.VISIBLE, empty.getVisibility());
		screen.pause().resume();
		waitFor(visible(empty));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void clockWithoutAFriendIsRefused() throws Exception {
		register("13800000113", "Ann");
		ClockActivity clocks = meTab(login("13800000113"), R.id.clock, ClockActivity.class).get();
		clocks.findViewById(R.id.right_iv).performClick();
		AddClockActivity add = next(clocks, AddClockActivity.class).get();
		setTime(add, 9, 0);
		days(add, 6);
		((EditText) add.findViewById(R.id.liuyan)).setText("早安");
		add.findViewById(R.id.right_tv).performClick();
		// The refusal comes before any request: the add screen stays open and the server log has
		// no line for the clock request.
		assertEquals("请选择亲友", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertFalse(server.log().toString().contains("/clock 90001"));
	}

	@Test
	public void reminderReachesTheFriendAsChatMessageOfType5() throws Exception {
		int ann = register("13800000114", "Ann");
		int bob = register("13800000115", "Bob");
		befriend(ann, bob);
		// Bob, on another device, is online at the relay
		Peer relay = new Peer("13800000115");

		// Ann is logged in through LoginUtil with no screen, and Bob's relay connection is already
		// waiting for the reminder.
		Result login = new Result();
		new LoginUtil().login("13800000114", PASSWORD, login);
		done(login);
		// Due about two seconds from now, so the reminder fires while the relay is read below.
		createClock(ann, bob, System.currentTimeMillis() + 2000, 127, "该量血压了");

		// The order must start with 22 and a space; the JSON after those three characters names
		// Ann as the sender and message type 5, and its msg field is itself JSON holding the note
		// as content.
		String line = relay.next();
		assertTrue(line, line.startsWith("22 "));
		JSONObject order = JSON.parseObject(line.substring(3));
		assertEquals(ann, order.getIntValue("fromId"));
		assertEquals(5, order.getIntValue("msgtype"));
		assertEquals("该量血压了", JSON.parseObject(order.getString("msg")).getString("content"));
	}

	/** A one-time clock, with no day to repeat on, opens for editing with its days not set. */
	@Test
	public void oneTimeClockOpensForEditing() throws Exception {
		int ann = register("13800000116", "Ann");
		int bob = register("13800000117", "Bob");
		befriend(ann, bob);
		MainActivity main = login("13800000116");
		// Repeat 0 sets no day, and the time an hour ahead keeps the clock from firing during the
		// test.
		createClock(ann, bob, System.currentTimeMillis() + 3600000, 0, "明早复诊");
		ActivityController<ClockActivity> screen = meTab(main, R.id.clock, ClockActivity.class);
		ListView list = (ListView) screen.get().findViewById(R.id.clock_listview);
		waitFor(rows(list, 1));

		shadowOf(list).performItemClick(0);
		AddClockActivity edit = next(screen.get(), AddClockActivity.class).get();
		assertEquals("未设置", text(edit, R.id.mode_setting1));
		assertEquals("明早复诊", text(edit, R.id.liuyan));
	}

	/**
	 * Opens the time dialog, sets its hour and minute wheels and confirms; the dialog is read as
	 * the latest one shown, so no other dialog may open between the tap and the lookup.
	 */
	private static void setTime(AddClockActivity add, int hour, int minute) {
		add.findViewById(R.id.time).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.wheel1)).setValue(hour);
		((NumberPicker) dialog.findViewById(R.id.wheel2)).setValue(minute);
		dialog.findViewById(R.id.yes).performClick();
	}

	/** Taps the days (0 = Monday) on the repeat screen and saves. */
	private static void days(AddClockActivity add, int... rows) throws Exception {
		// The repeat screen is built from the intent that the add screen started, and each tapped
		// row toggles that day.
		add.findViewById(R.id.date_mode).performClick();
		ModeActivity mode = next(add, ModeActivity.class).get();
		for (int row : rows) {
			shadowOf((ListView) mode.findViewById(R.id.listview)).performItemClick(row);
		}
		mode.findViewById(R.id.right_bt2).performClick();
		// After right_bt2 saves, the repeat screen's result is passed back to the add screen, and
		// the chosen days come from that result.
		result(add, mode);
	}

	/**
	 * Wait condition that reads the view's visibility on each call, so it sees changes made after
	 * the condition was built.
	 */
	private static Callable<Boolean> visible(final View view) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Ann's clock for Bob, made through the app's own request. */
	private void createClock(int ann, int bob, long time, int repeat, String msg) throws Exception {
		// The request bean is filled field by field and given to CareClockUtil, and done collects
		// the answer before the test goes on, so the clock exists before any screen lists it.
		CreateCareClock clock = new CreateCareClock();
		clock.setUserId(ann);
		clock.setDstId(bob);
		clock.setTime(time);
		clock.setRepeat(repeat);
		clock.setMsg(msg);
		Result created = new Result();
		new CareClockUtil().getCreateCareClock(clock, created);
		done(created);
	}
}
