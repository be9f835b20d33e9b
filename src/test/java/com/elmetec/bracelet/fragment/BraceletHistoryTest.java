/*
 * Feeds a band's history through MainActivity's sensor callbacks and follows it to the server and
 * the bracelet tab. Each data type is sent as a stamp, then samples or activity readings, then an
 * end that carries the count of records sent. The test waits for the server's log to show the
 * uploads before opening the sport and heart pages, whose rows and day details must show figures
 * derived from those records. The second test checks the heart page's note when there is no
 * history.
 */
package com.elmetec.bracelet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bracelet.BandTest;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.Band;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.LibraryController;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.Lib_Activity_data;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.SleepData;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.lib_hr_data;

public class BraceletHistoryTest extends BandTest {

	@Test
	public void theBandsHistoryReachesTheServerAndFillsTheDaysAndTheirDetails() throws Exception {
		account(13900000001L, "Ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The controller as the app made it, but for the two requests that reach the band's
		// characteristics, which a device without the band's services cannot answer.
		MainActivity.libraryController = new LibraryController() {
			@Override
			public void getSensorTime() {
			}

			@Override
			public void clearAllSleepData() {
			}
		};
		// The replacement controller still needs initLibrary with the application and the
		// activity, as the app's own controller does.
		MainActivity.libraryController.initLibrary(main.getApplication(), main);
		BluetoothDevice band = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The band connects before any data arrives; idling runs the work the connection posts.
		main.callbackOnSensorConnected(band);
		shadowOf(Looper.getMainLooper()).idle();

		// Two days of activity, a night of sleep (90 minutes deep, 45 light) and a day's heart rate.
		main.callbackOnSensorDataReceived(Band.stamp(Lib_Activity_data.class, day(2, 10)), band);
		// Activity readings are cumulative: the day two days back ends at 4000 steps and 2500
		// metres.
		main.callbackOnSensorDataReceived(Band.activity(0, 4000, 2500, 130000, 30), band);
		main.callbackOnSensorDataReceived(Band.stamp(Lib_Activity_data.class, day(1, 8)), band);
		main.callbackOnSensorDataReceived(Band.activity(0, 3000, 2000, 130000, 20), band);
		// Yesterday's second reading, an hour after the first, carries the day's totals of 5200
		// steps and 3400 metres.
		main.callbackOnSensorDataReceived(Band.activity(3600, 5200, 3400, 10000, 10), band);
		// The end's count of 3 matches the three activity readings sent; the sleep and heart ends
		// below likewise match their 135 and 3 samples.
		main.callbackOnSensorDataReceived(Band.end(Lib_Activity_data.class, 3), band);
		main.callbackOnSensorDataReceived(Band.stamp(SleepData.class, day(1, 1)), band);
		for (int minute = 0; minute < 135; minute++) {
			// The first sample sits at the stamp and each later one 60 seconds on; the first 90
			// carry 5 and the remaining 45 carry 3, giving 90 minutes deep and 45 light.
			main.callbackOnSensorDataReceived(Band.sample(SleepData.class, minute == 0 ? 0 : 60, minute < 90 ? 5 : 3), band);
		}
		main.callbackOnSensorDataReceived(Band.end(SleepData.class, 135), band);
		main.callbackOnSensorDataReceived(Band.stamp(lib_hr_data.class, day(1, 3)), band);
		main.callbackOnSensorDataReceived(Band.sample(lib_hr_data.class, 0, 58), band);
		// The heart samples fall at the stamp and seven and eight hours after it, with rates 58,
		// 75 and 120.
		main.callbackOnSensorDataReceived(Band.sample(lib_hr_data.class, 7 * 3600, 75), band);
		main.callbackOnSensorDataReceived(Band.sample(lib_hr_data.class, 8 * 3600, 120), band);
		main.callbackOnSensorDataReceived(Band.end(lib_hr_data.class, 3), band);
		// Each wait polls the server's log until that request has been answered with 0 the given
		// number of times.
		waitFor(logged("/health 110006 -> 0", 2));
		waitFor(logged("/health 110004 -> 0", 1));
		waitFor(logged("/health 110007 -> 0", 1));
		// A reading of today's, within the week that follows the day of heart history.
		main.callbackOnSensorDataReceived(Band.heartRate(150), band);
		waitFor(logged("/health 110007 -> 0", 2));

		// The sport page lists the past days, newest first; a day opens its detail.
		main.findViewById(R.id.bottom_2).performClick();
		final ListView sport = page(main, 0);
		// Two days are listed; with the two headers ahead of them, position 2 is yesterday and
		// position 3 the day before.
		waitFor(days(sport, 2));
		assertEquals("5200", text(sport, 2, R.id.tv_steps));
		// 3400 metres shows as 3.4 with the list's kilometre unit.
		assertEquals("3.4公里", text(sport, 2, R.id.tv_mileage));
		assertEquals("4000", text(sport, 3, R.id.tv_steps));
		final Activity sportDay = open(main, sport, 2);
		assertEquals("5200", ((TextView) sportDay.findViewById(R.id.day_step)).getText().toString());
		assertEquals("3.4", ((TextView) sportDay.findViewById(R.id.day_gongli)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The sleep figures arrive after the detail opens, hence the wait: 90 minutes deep
				// reads 1.5, and 45 light reads 0.75, shown as 0.8.
				return "1.5".equals(((TextView) sportDay.findViewById(R.id.day_deepsleep)).getText().toString());
			}
		});
		assertEquals("0.8", ((TextView) sportDay.findViewById(R.id.day_shallowsleep)).getText().toString());

		// The heart page lists the day's resting, highest and lowest rate; its detail draws that day's readings only.
		ListView heart = page(main, 1);
		// Only yesterday has heart history, so there is one day row.
		waitFor(days(heart, 1));
		assertEquals("58", text(heart, 2, R.id.tv_resting_hr));
		// The highest of 58, 75 and 120 is 120; the rate of 150 sent today is not part of this
		// day.
		assertEquals("120", text(heart, 2, R.id.tv_max_hr));
		final Activity heartDay = open(main, heart, 2);
		assertEquals("58", ((TextView) heartDay.findViewById(R.id.tv_min_hr)).getText().toString());
		// The top of the scale is 120 plus an eighth of the 62 between 120 and 58, which is
		// 127.75, drawn as 127.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The chart's scale runs an eighth beyond the day's highest and lowest reading.
				return drawnTexts(heartDay.findViewById(R.id.draw_hr_image), 720, 562).contains("127");
			}
		});
	}

	/** With no heart history the page's note stands at the first day's place; tapping it opens nothing. */
	@Test
	public void tappingTheHeartPagesNoHistoryNoteOpensNothing() throws Exception {
		account(13900000002L, "Ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_2).performClick();
		final ListView heart = page(main, 1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The note sits at position 2, where the first day would otherwise be.
				return "您还没有历史记录".equals(text(heart, 2, R.id.tv_footview_text));
			}
		});
		// The click passes the note's own view with position and id 2, as a tap on that row would.
		heart.performItemClick(heart.getAdapter().getView(2, null, heart), 2, 2);
		// getNextStartedActivity is null when no activity was started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** The days listed; the list's own header and the page's header come before them. */
	private static Callable<Boolean> days(final ListView list, final int days) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Headers and footers are subtracted so that only day rows count.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == days;
			}
		};
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static Activity open(MainActivity main, ListView list, int position) throws Exception {
		// The row's view, position and id reach the click listener as a real tap would; the
		// activity it starts is then built with the same intent.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(main).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
