/*
 * Opens CampaignActivity for a freshly registered user and counts the activity-list requests in
 * the test server's log to see what each gesture on the list triggers. The first load makes one
 * request, a pull-down refreshes and shows a toast, and a drag upward loads more. drag feeds the
 * list a synthetic finger gesture and then runs the main looper, so the work the gesture posts
 * gets started.
 */
package com.elmetec.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.activity.CampaignActivity;
import com.elmetec.web.util.Web;

/** The activities list (an XListView, so XScrollListView's work): pull down and drag up. */
public class XScrollListViewTest extends UtilTest {

	@Test
	public void pullDownRefreshesAndDragUpLoadsMore() throws Exception {
		Web.setUserID(register("13800000501", "Ann"));
		CampaignActivity campaigns = Robolectric.buildActivity(CampaignActivity.class).setup().get();
		ListView list = (ListView) campaigns.findViewById(R.id.hd_listview);
		// Gestures start only once the list holds 5 entries, because waiting for the adapter alone
		// could drag an empty list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals(1, listRequests());

		drag(list, 20, 320);
		waitFor(() -> "刷新完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, listRequests());

		drag(list, 320, 20);
		waitFor(() -> listRequests() == 3);
	}

	/** The activity-list requests the server has answered. */
	private int listRequests() {
		int n = 0;
		for (String line : server.log()) {
			// A line counts when it contains " 100001 -> ", so a change in the log format changes
			// the count.
			if (line.contains(" 100001 -> ")) {
				n++;
			}
		}
		return n;
	}

	/** A finger put down at fromY, moved to toY in steps and lifted. */
	private static void drag(ListView list, float fromY, float toY) {
		long down = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps: a drag from 20 to 320 moves 30 px per step, 10 ms apart, so the
			// list sees a steady move rather than a jump.
			float y = fromY + (toY - fromY) * i / 10;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, toY, 0));
		// Idling the main looper runs what the release posted before waitFor starts polling.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
