/*
 * Feeds one step reading and one heart-rate reading into MainActivity's sensor callback, as a
 * paired band would send them. It then checks the figures at three ends, in order: the server log
 * lines for both uploads, the day lists that BraceletUtil fetches back for the account, and the
 * sport and heart pages under the second bottom tab. It ends by opening today's sport detail from
 * the sport page's head and reading the same figures there. The checks poll because uploading and
 * drawing finish asynchronously.
 */
package com.elmetec.bracelet.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bean.bracelet.heartRate.DayHeartRatePreview;
import com.elmetec.bean.bracelet.sport.DaySportPreview;
import com.elmetec.bracelet.BandTest;
import com.elmetec.bracelet.BraceletUtil;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.Band;

public class BraceletLiveTest extends BandTest {

	@Test
	public void stepsAndHeartRateFromTheBandShowOnTheTabsAndReachTheServer() throws Exception {
		int me = account(13900000021L, "Ann");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		BluetoothDevice band = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// The first two step values are expected back as 5200 real steps and as "3.4" on the page,
		// which is 3400 / 1000. The shadow device only gives the callback a source.
		main.callbackOnSensorDataReceived(Band.steps(5200, 3400, 7200000, 3), band);
		main.callbackOnSensorDataReceived(Band.heartRate(72), band);
		// Both uploads must be logged before the reads below. Otherwise BraceletUtil could fetch
		// lists that lack this reading.
		waitFor(logged("/health 110006 -> 0", 1));
		waitFor(logged("/health 110007 -> 0", 1));

		Result sports = new Result();
		new BraceletUtil().getSportsData(me, 0, 5, sports);
		waitFor(arrived(sports));
		// Index 0 of the fetched list is expected to hold the day this reading went into.
		assertEquals(5200, ((List<DaySportPreview>) sports.obj).get(0).getRealSteps());
		Result hearts = new Result();
		new BraceletUtil().getHeartRateData(me, 0, 5, hearts);
		waitFor(arrived(hearts));
		assertEquals(72, ((List<DayHeartRatePreview>) hearts.obj).get(0).getMaxHR());

		// Clicking the second bottom tab builds the pages. Here page(main, 0) is the sport list
		// and page(main, 1) is the heart list.
		main.findViewById(R.id.bottom_2).performClick();
		final ListView sport = page(main, 0);
		final View steps = inList(sport, R.id.mysteps);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The step figure is checked through drawnTexts rather than getText, and the check
				// is polled until the figure appears.
				return drawnTexts(steps, 200, 400).contains("5200");
			}
		});
		assertEquals("3.4", ((TextView) inList(sport, R.id.main_gongli)).getText().toString());
		assertEquals("120", ((TextView) inList(sport, R.id.main_kaedit)).getText().toString());
		// Today comes from the band, so the history below leaves it out.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "您还没有历史记录".equals(((TextView) inList(sport, R.id.tv_footview_text)).getText().toString());
			}
		});
		final ListView heart = page(main, 1);
		final View highest = inList(heart, R.id.Height);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return drawnTexts(highest, 120, 560).contains("72")
						&& "您还没有历史记录".equals(((TextView) inList(heart, R.id.tv_footview_text)).getText().toString());
			}
		});

		// Today's detail opens from the page's head.
		sport.performItemClick(sport.getAdapter().getView(1, null, sport), 1, 1);
		// The click only records the started Intent. The detail activity is then built from that
		// Intent so that its fields can be read.
		Intent next = shadowOf(main).getNextStartedActivity();
		Activity today = Robolectric.buildActivity(com.elmetec.bracelet.activity.SportDayDetailActivity.class, next).setup().get();
		assertEquals("5200", ((TextView) today.findViewById(R.id.day_step)).getText().toString());
		assertEquals("3.4", ((TextView) today.findViewById(R.id.day_gongli)).getText().toString());
	}
}
