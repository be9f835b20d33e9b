package com.elmetec.bracelet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bean.bracelet.heartRate.HeartRate;
import com.elmetec.bean.bracelet.heartRate.UploadHeartRateData;
import com.elmetec.bean.bracelet.sleepDepth.SleepDepth;
import com.elmetec.bean.bracelet.sleepDepth.UploadSleepDepthData;
import com.elmetec.bracelet.BandTest;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.activity.HeartDayDetailActivity;
import com.elmetec.bracelet.activity.SportDayDetailActivity;

public class BraceletHistoryTest extends BandTest {

	@Test
	public void historyFromTheServerFillsTheDaysAndTheirDetails() throws Exception {
		int me = account(13900000001L, "Ann");
		uploadSteps(me, day(2, 10), 4000, 2500, 130000);
		uploadSteps(me, day(1, 8), 3000, 2000, 130000);
		uploadSteps(me, day(1, 9), 5200, 3400, 10000);
		ArrayList<SleepDepth> depths = new ArrayList<SleepDepth>();
		for (int minute = 0; minute < 135; minute++) {
			SleepDepth depth = new SleepDepth();
			depth.setTime(day(1, 1).getTimeInMillis() / 1000 + minute * 60);
			depth.setSleepDepth(minute < 90 ? 5 : 3);
			depths.add(depth);
		}
		UploadSleepDepthData sleep = new UploadSleepDepthData();
		sleep.setUserId(me);
		sleep.setDayTime(dayTime(day(1, 0)));
		sleep.setSleepDepthList(depths);
		Result uploaded = new Result();
		new BraceletUtil().uploadSleepDepthData(sleep, uploaded);
		waitFor(arrived(uploaded));
		ArrayList<HeartRate> rates = new ArrayList<HeartRate>();
		rates.add(new HeartRate(day(1, 3).getTimeInMillis() / 1000, 58));
		rates.add(new HeartRate(day(1, 10).getTimeInMillis() / 1000, 75));
		rates.add(new HeartRate(day(1, 18).getTimeInMillis() / 1000, 120));
		UploadHeartRateData heart = new UploadHeartRateData();
		heart.setUserId(me);
		heart.setDayTime(dayTime(day(1, 0)));
		heart.setHeartRateList(rates);
		uploaded = new Result();
		new BraceletUtil().uploadHeartRateData(heart, uploaded);
		waitFor(arrived(uploaded));

		// The sport page lists the past days, newest first; a day opens its detail.
		FragmentActivity host = show(new SportFragment());
		final ListView sportList = (ListView) host.findViewById(R.id.bracelet_heart_listview);
		waitFor(rows(sportList, 2));
		assertEquals("5200", text(sportList, 2, R.id.tv_steps));
		assertEquals("3.4公里", text(sportList, 2, R.id.tv_mileage));
		assertEquals("4000", text(sportList, 3, R.id.tv_steps));
		final Activity sportDay = open(host, sportList, 2);
		assertEquals("5200", ((TextView) sportDay.findViewById(R.id.day_step)).getText().toString());
		assertEquals("3.4", ((TextView) sportDay.findViewById(R.id.day_gongli)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "1.5".equals(((TextView) sportDay.findViewById(R.id.day_deepsleep)).getText().toString());
			}
		});
		assertEquals("0.8", ((TextView) sportDay.findViewById(R.id.day_shallowsleep)).getText().toString());

		// The heart page lists the day's resting, highest and lowest rate; its detail draws the readings.
		host = show(new HeartFragment());
		final ListView heartList = (ListView) host.findViewById(R.id.bracelet_heart_listview);
		waitFor(rows(heartList, 1));
		assertEquals("58", text(heartList, 2, R.id.tv_resting_hr));
		assertEquals("120", text(heartList, 2, R.id.tv_max_hr));
		final Activity heartDay = open(host, heartList, 2);
		assertEquals("58", ((TextView) heartDay.findViewById(R.id.tv_min_hr)).getText().toString());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The chart's scale runs an eighth beyond the day's highest and lowest reading.
				return drawnTexts(heartDay.findViewById(R.id.draw_hr_image), 720, 562).contains("127");
			}
		});
	}

	private static FragmentActivity show(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** The days listed; the list's own header and the page's header come before them. */
	private static Callable<Boolean> rows(final ListView list, final int days) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == days;
			}
		};
	}

	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Activity open(FragmentActivity host, ListView list, int position) throws Exception {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(SportDayDetailActivity.class.getName())
				|| next.getComponent().getClassName().equals(HeartDayDetailActivity.class.getName()));
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
