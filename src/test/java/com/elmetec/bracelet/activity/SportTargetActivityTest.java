/*
 * Saves sport targets from the seek bars for a new account and waits for the save toast. It then
 * clears the app's preferences, so the bracelet tab must fetch the targets again, and reads them
 * back on a new target screen. The wait on target_fitness ties the second screen to the fetched
 * values: that screen is built only after the fetch has written them to preferences.
 */
package com.elmetec.bracelet.activity;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.SeekBar;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.bracelet.BandTest;
import com.elmetec.bracelet.data.PreferencesUtils;

public class SportTargetActivityTest extends BandTest {

	@Test
	public void targetsSavedComeBackOnTheBraceletTab() throws Exception {
		account(13900000031L, "Ann");
		SportTargetActivity targets = Robolectric.buildActivity(SportTargetActivity.class).setup().get();
		((SeekBar) targets.findViewById(R.id.bushu_skb)).setProgress(12);
		((SeekBar) targets.findViewById(R.id.shuimian_skb)).setProgress(5);
		((SeekBar) targets.findViewById(R.id.jianshen_skb)).setProgress(4);
		// The save is confirmed by the toast text the screen shows on success.
		targets.findViewById(R.id.tv_save).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "保存成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// On a phone without them, the bracelet tab fetches the targets again.
		RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, 0).edit().clear().commit();
		// With the preferences cleared, no targets remain on the phone, so opening the bracelet
		// tab through bottom_2 must request them again.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_2).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The default of 0 stands for unset, so the poll ends once the fetch has stored a
				// value.
				return PreferencesUtils.getInt(RuntimeEnvironment.getApplication(), "target_fitness", 0) != 0;
			}
		});
		targets = Robolectric.buildActivity(SportTargetActivity.class).setup().get();
		// These figures are what the fetched targets show, read through a fresh screen.
		assertEquals("8000", ((TextView) targets.findViewById(R.id.bushu)).getText().toString());
		assertEquals("7", ((TextView) targets.findViewById(R.id.shuimian)).getText().toString());
		assertEquals("30", ((TextView) targets.findViewById(R.id.shuimian_min)).getText().toString());
		assertEquals("30", ((TextView) targets.findViewById(R.id.jianshen)).getText().toString());
	}
}
