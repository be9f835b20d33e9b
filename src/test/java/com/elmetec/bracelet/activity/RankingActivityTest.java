/*
 * Registers three accounts, uploads one reading of today for each, and reads the ranking screen's
 * rows on its day, week and level tabs, then the score card. Each account call logs in the new
 * account, so the order of the three decides whose card is shown. rows waits for the list to hold
 * three rows before it reads each name and the chosen figure.
 */
package com.elmetec.bracelet.activity;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.TotalRecordsActivity;
import com.elmetec.bracelet.BandTest;

public class RankingActivityTest extends BandTest {

	@Test
	public void rankingsListTheAccountsBySteps() throws Exception {
		int ann = account(13900000011L, "Ann");
		uploadSteps(ann, day(0, 0), 3000, 2000, 0);
		int bob = account(13900000012L, "Bob");
		uploadSteps(bob, day(0, 0), 12000, 8000, 0);
		int cid = account(13900000013L, "Cid");
		uploadSteps(cid, day(0, 0), 6000, 4000, 0);

		// bra_fragment_position is static and is read when the activity is built, so it is set
		// first.
		RankingActivity.bra_fragment_position = 0;
		RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
		assertEquals("[Bob 12000, Cid 6000, Ann 3000]", rows(ranking, R.id.tv_steps).toString());
		ranking.findViewById(R.id.ll_week_data).performClick();
		// All uploads are stamped at today's midnight, so the week tab ranks the same totals as
		// the day tab.
		assertEquals("[Bob 12000, Cid 6000, Ann 3000]", rows(ranking, R.id.tv_steps).toString());
		// Level n starts at 10000 × (n - 1)² steps; equal levels keep the order of their steps.
		ranking.findViewById(R.id.ll_level_data).performClick();
		// Bob's 12000 reaches level 2, which starts at 10000 × 1²; Cid's 6000 and Ann's 3000 stay
		// at level 1, and Cid comes first with more steps.
		assertEquals("[Bob 2, Cid 1, Ann 1]", rows(ranking, R.id.tv_leves).toString());

		// The score card of the account logged in last.
		final TotalRecordsActivity card = Robolectric.buildActivity(TotalRecordsActivity.class).setup().get();
		// Cid, logged in last, shows 6000 steps, 4000 metres as "4.0", and level 1.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "6000".equals(((TextView) card.findViewById(R.id.zongbushu)).getText().toString());
			}
		});
		assertEquals("4.0", ((TextView) card.findViewById(R.id.zonglic)).getText().toString());
		assertEquals("1", ((TextView) card.findViewById(R.id.user_level)).getText().toString());
	}

	/** The rows of the tab shown, once its page has come: name and the given figure. */
	private static List<String> rows(RankingActivity ranking, int figure) throws Exception {
		// Running pending transactions brings up the tab just chosen before its list is looked up.
		ranking.getSupportFragmentManager().executePendingTransactions();
		final ListView list = (ListView) ranking.findViewById(R.id.bracelet_heart_listview);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count of three matches the three accounts, so the wait ends only once this
				// tab's data fills the list.
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_userName)).getText() + " "
					+ ((TextView) row.findViewById(figure)).getText());
		}
		return rows;
	}
}
