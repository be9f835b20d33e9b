/*
 * Drives the care-letter screens through Robolectric. One test adds a friend as a care contact and
 * deletes it again, one sends battery notices and a daily report and reads them in the friend's
 * inbox, and one opens the add screen with no friends at all. Each test registers users, logs in,
 * and reaches every further screen by building it from the intent the previous screen started, so
 * screens come up in the order a user opens them. Asynchronous answers are awaited with waitFor on
 * conditions such as a toast's text, a row count or a replaced adapter; the private helpers build
 * such conditions and measure a report's bars.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.elmetec.R;
import com.elmetec.bean.LeeterCare;
import com.elmetec.bean.Letter;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.view.HistogramView;

/** The care letters: contacts from the me tab, the inbox from the messages tab. */
public class CareLetterTest extends ScreenTest {

	@Test
	public void careContactAddedIsListedAndDeletedLeaves() throws Exception {
		// Exactly one friend exists, so row 0 of the add screen's list is that friend.
		befriend(register("13800000121", "Ann"), register("13800000122", "Bob"));
		MainActivity main = login("13800000121");
		// bottom_4 is the me tab; the idle runs its queued work so the prompt entry can react to
		// the click.
		main.findViewById(R.id.bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.prompt).performClick();
		// "+" is tapped before the contacts have arrived: the looper has not run since the screen resumed.
		ActivityController<LetterPromptActivity> screen = Robolectric.buildActivity(LetterPromptActivity.class,
				shadowOf(main).getNextStartedActivity()).create().start().resume();
		screen.get().findViewById(R.id.right_iv).performClick();
		// next builds the add screen from the intent the contacts screen started, before that
		// screen's own request has been answered.
		AddLetterPromptActivity add = next(screen.get(), AddLetterPromptActivity.class).get();
		ListView list = (ListView) screen.get().findViewById(R.id.listview);
		// The contacts list settles at zero rows only once its request has come back, so later
		// adapter comparisons start from a loaded list.
		waitFor(rows(list, 0));
		ListView friends = (ListView) add.findViewById(R.id.listview);
		// A null convertView makes the adapter bind a fresh row for position 0.
		View row = friends.getAdapter().getView(0, null, friends);
		assertEquals("Bob", text(row, R.id.nickname));
		row.findViewById(R.id.ll_contact).performClick();
		waitFor(toast("发送成功"));
		// The click handler updates this same row view, so the second layout's visibility marks
		// the friend as added.
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_contact2).getVisibility());
		add.findViewById(R.id.title_img).performClick();
		assertTrue(add.isFinishing());

		// The old adapter is kept because onResume's reload installs a new one; waiting on a count
		// alone could be satisfied by the stale adapter.
		Object before = list.getAdapter();
		// Pausing and resuming stands for coming back from the add screen, which makes the list
		// reload from the server.
		screen.pause().resume();
		waitFor(replaced(list, before));
		assertEquals(1, list.getAdapter().getCount());
		View contact = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(contact, R.id.nickname));

		// The item click opens a dialog whose delete button removes the contact.
		shadowOf(list).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		waitFor(rows(list, 0));
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		before = list.getAdapter();
		// A second reload checks that the server no longer returns the deleted contact, not just
		// that the row left the local list.
		screen.pause().resume();
		waitFor(replaced(list, before));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void lowBatteryNoticeShowsInTheContactsInboxAndAReportOpensItsPage() throws Exception {
		// The user id is kept for the daily report request and for the page address checked later.
		int ann = register("13800000123", "Ann");
		befriend(ann, register("13800000124", "Bob"));
		ActivityController<LetterPromptActivity> contacts = meTab(login("13800000123"), R.id.prompt,
				LetterPromptActivity.class);
		// The list must first reach its loaded, empty state so the add screen is opened from a
		// settled screen.
		waitFor(rows((ListView) contacts.get().findViewById(R.id.listview), 0));
		contacts.get().findViewById(R.id.right_iv).performClick();
		AddLetterPromptActivity add = next(contacts.get(), AddLetterPromptActivity.class).get();
		ListView friends = (ListView) add.findViewById(R.id.listview);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.ll_contact).performClick();
		waitFor(toast("发送成功"));
		// Scale is 100, so each level is a percentage. The toast is reset first so each wait sees
		// this broadcast's toast and not the previous one's identical text.
		for (int level : new int[] { 15, 8 }) {
			ShadowToast.reset();
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("level", level).putExtra("scale", 100));
			waitFor(toast("发送成功"));
		}
		// Ann's daily report, as the server sends it to her care contacts
		Result report = new Result();
		// Notify type 7 is the kind the inbox later draws with bars. Sleep 120 of 480 gives 25
		// percent and sport 6000 of 8000 gives 75, the values filled must return.
		new LetterPromptUtil().sendStatetoServer(7, ann,
				"{\"realSport\":6000,\"sportTarget\":8000,\"realSleep\":120,\"sleepTarget\":480}", report);
		done(report);

		MainActivity main = login("13800000124");
		final ListView sessions = (ListView) main.findViewById(R.id.listView_letter);
		// A one-element array lets the anonymous Callable write the index it finds; -1 means no
		// care session has been seen yet.
		final int[] care = { -1 };
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; sessions.getAdapter() != null && i < sessions.getAdapter().getCount(); i++) {
					// Session type 100 marks the care session; when several match, the last index
					// wins.
					care[0] = ((Letter) sessions.getAdapter().getItem(i)).getSessionType() == 100 ? i : care[0];
				}
				return care[0] >= 0;
			}
		});
		sessions.performItemClick(null, care[0], care[0]);
		LetterActivity inbox = next(main, LetterActivity.class).get();
		ListView letters = (ListView) inbox.findViewById(R.id.prompt_xlistview);
		// Each level sends one letter with its own threshold's text.
		assertEquals(4, letters.getAdapter().getCount());
		List<String> battery = new ArrayList<String>();
		int seen = 0;
		for (int i = 0; i < 4; i++) {
			LeeterCare letter = (LeeterCare) letters.getAdapter().getItem(i);
			View row = letters.getAdapter().getView(i, null, letters);
			// Type 1 letters with a message are collected as battery notices; letters that are
			// neither type 1 with text nor type 7 only count toward the total of four.
			if (letter.getNotifyType() == 1 && !letter.getMsg().isEmpty()) {
				battery.add(text(row, R.id.content));
				assertEquals("Ann", text(row, R.id.user_name));
			} else if (letter.getNotifyType() == 7) {
				assertEquals(View.VISIBLE, row.findViewById(R.id.shouhuan).getVisibility());
				// The bar is laid out 100 wide, so the drawn right edge equals the percentage: 120
				// of 480 is 25.
				assertEquals(25, filled(row, R.id.sleep_bar), 0.01);
				assertEquals(75, filled(row, R.id.sport_bar), 0.01);
				// Clicking the report opens a WebViewActivity whose loaded address is built from
				// the author's id and the letter's time.
				letters.performItemClick(row, i, i);
				WebView page = (WebView) next(inbox, WebViewActivity.class).get().findViewById(R.id.webView2);
				assertEquals("http://api.healthapp.example/latter_app/healthdaily/getdailyInfo?user_id=" + ann
						+ "&daily_time=" + letter.getTime(), shadowOf(page).getLastLoadedUrl());
				seen++;
			}
		}
		assertEquals(1, seen);
		// The order is the adapter's, not the order in which the two broadcasts were sent.
		assertEquals("[当前电量为总电量的10%,请尽快充电, 当前电量为总电量的20%,请及时充电]", battery.toString());
		int sends = 0;
		// Every successful 70003 request in the server log counts as one send.
		for (String line : server.log()) {
			sends += line.contains("/letternotify 70003 -> 0") ? 1 : 0;
		}
		assertEquals(4, sends); // the new contact's notice, one per battery level, the report
	}

	@Test
	public void addScreenWithNoFriendsLeavesNoSpinner() throws Exception {
		register("13800000125", "Cid");
		ActivityController<LetterPromptActivity> contacts = meTab(login("13800000125"), R.id.prompt,
				LetterPromptActivity.class);
		contacts.get().findViewById(R.id.right_iv).performClick();
		AddLetterPromptActivity add = next(contacts.get(), AddLetterPromptActivity.class).get();
		// With no friends the add screen's adapter is empty.
		assertEquals(0, ((ListView) add.findViewById(R.id.listview)).getAdapter().getCount());
		// The loading dialog must still be dismissed when the answer holds no rows.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** How far a daily report's bar, 100 wide, is filled once grown. */
	private static float filled(View row, int id) {
		// Returns the right edge of the last rectangle drawn, or 0 when the bar draws none.
		HistogramView bar = (HistogramView) row.findViewById(id);
		final float[] right = { 0 };
		// With animation off the bar draws its final length at once instead of growing over later
		// frames.
		bar.setAnim(false);
		// Laying the bar out 100 wide makes its right edge in pixels read directly as a
		// percentage.
		bar.layout(0, 0, 100, 12);
		// The Canvas subclass records the right edge of every drawRect call, so only the last one
		// is kept.
		bar.draw(new Canvas(Bitmap.createBitmap(100, 12, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawRect(float left, float top, float r, float bottom, Paint paint) {
				right[0] = r;
			}
		});
		return right[0];
	}

	/**
	 * The condition is false while no toast has been shown, because equals on a null text returns
	 * false.
	 */
	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}
}
