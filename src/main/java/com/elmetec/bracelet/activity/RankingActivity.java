/*
 * Hosts three ranking tabs (today, week and level) in one fragment container. The static
 * bra_fragment_position remembers the selected tab across instances, so onCreate reopens the last
 * one. Each tab change does the same four steps: it replaces the fragment, recolors the three
 * titles, swaps the border drawable, and decodes the matching share bitmap. share() then sends bm,
 * the bitmap of the current tab, through ShareUitl.
 */
package com.elmetec.bracelet.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.bean.ShareInfo;
import com.elmetec.bracelet.fragment.LevelDataFragment;
import com.elmetec.bracelet.fragment.TodayStepsRankingFragment;
import com.elmetec.bracelet.fragment.WeekStepsRankingFragment;
import com.elmetec.util.ShareUitl;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class RankingActivity extends FragmentActivity implements View.OnClickListener {
	private FragmentManager fm;
	private FragmentTransaction trans;

	private LinearLayout ll_rank_border_bg; // 排行榜边框颜色改变

	private LinearLayout ll_today_data, ll_week_data, ll_level_data; // 选择排行榜
	private TextView today_data, week_data, level_data; // 选择排行榜 title 字体变色
	private TodayStepsRankingFragment todayfg; // 今日排行榜 Fragment
	private WeekStepsRankingFragment weekfg; // 本周排行榜 Fragment
	private LevelDataFragment levelfg; // 等级Fragment

	/**
	 * Being static, this survives finishing and reopening the activity. Only 0, 1 and 2 match a
	 * branch in onCreate; any other value commits an empty transaction and leaves bm null.
	 */
	public static int bra_fragment_position = 0; // 当前选中的排行榜 Fragment 位置

	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share");
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_ranking);
		today_data = (TextView) findViewById(R.id.today_data);
		week_data = (TextView) findViewById(R.id.week_data);
		level_data = (TextView) findViewById(R.id.level_data);
		ll_today_data = (LinearLayout) findViewById(R.id.ll_today_data);
		ll_week_data = (LinearLayout) findViewById(R.id.ll_week_data);
		ll_level_data = (LinearLayout) findViewById(R.id.ll_level_data);
		ll_rank_border_bg = (LinearLayout) findViewById(R.id.ll_rank_border_bg);

		fm = getSupportFragmentManager();
		trans = fm.beginTransaction();
		// 初始化 Fragment
		todayfg = new TodayStepsRankingFragment();
		weekfg = new WeekStepsRankingFragment();
		levelfg = new LevelDataFragment();
		if (bra_fragment_position == 0) {
			trans.replace(R.id.ranking_fragment, todayfg);
			today_data.setTextColor(getResources().getColor(
					R.color.head_text_checked));
			week_data.setTextColor(getResources().getColor(
					R.color.head_text_unchecked));
			level_data.setTextColor(getResources().getColor(
					R.color.head_text_unchecked));
			ll_rank_border_bg
					.setBackgroundResource(R.drawable.ll_rank_border_bg1);
			// The share bitmap is chosen here and again in onClick when the tab changes.
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_rank0);
		} else if (bra_fragment_position == 1) {
			trans.replace(R.id.ranking_fragment, weekfg);
			today_data.setTextColor(getResources().getColor(
					R.color.head_text_unchecked));
			week_data.setTextColor(getResources().getColor(
					R.color.head_text_checked));
			level_data.setTextColor(getResources().getColor(
					R.color.head_text_unchecked));
			ll_rank_border_bg
					.setBackgroundResource(R.drawable.ll_rank_border_bg2);
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_rank1);
		} else if (bra_fragment_position == 2) {
			trans.replace(R.id.ranking_fragment, levelfg);
			today_data.setTextColor(getResources().getColor(
					R.color.head_text_unchecked));
			week_data.setTextColor(getResources().getColor(
					R.color.head_text_unchecked));
			level_data.setTextColor(getResources().getColor(
					R.color.head_text_checked));
			ll_rank_border_bg
					.setBackgroundResource(R.drawable.ll_rank_border_bg3);
			bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_rank2);
		}
		trans.commit();

		ll_today_data.setOnClickListener(this);
		ll_week_data.setOnClickListener(this);
		ll_level_data.setOnClickListener(this);

	}

	public void onClick(View v) {
		// A fresh transaction is started on every click, because a committed transaction cannot be
		// reused. It is committed only when the tapped tab differs from the current one.
		trans = fm.beginTransaction();
		switch (v.getId()) {

		case R.id.ll_today_data:
			// Tapping the tab that is already shown does nothing, which avoids replacing a
			// fragment with itself.
			if (bra_fragment_position != 0) {
				trans.replace(R.id.ranking_fragment, todayfg);
				today_data.setTextColor(getResources().getColor(
						R.color.head_text_checked));
				week_data.setTextColor(getResources().getColor(
						R.color.head_text_unchecked));
				level_data.setTextColor(getResources().getColor(
						R.color.head_text_unchecked));
				ll_rank_border_bg
						.setBackgroundResource(R.drawable.ll_rank_border_bg1);
				// The position is updated before commit, so a later onCreate or click sees this
				// tab as current.
				bra_fragment_position = 0;
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_rank0);
				trans.commit();

			}
			break;
		case R.id.ll_week_data:
			if (bra_fragment_position != 1) {
				trans.replace(R.id.ranking_fragment, weekfg);
				today_data.setTextColor(getResources().getColor(
						R.color.head_text_unchecked));
				week_data.setTextColor(getResources().getColor(
						R.color.head_text_checked));
				level_data.setTextColor(getResources().getColor(
						R.color.head_text_unchecked));
				ll_rank_border_bg
						.setBackgroundResource(R.drawable.ll_rank_border_bg2);
				// For example, going from today (0) to week (1) sets this to 1 and loads the
				// share_rank1 bitmap for sharing.
				bra_fragment_position = 1;
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_rank1);
				trans.commit();
			}
			break;
		case R.id.ll_level_data:
			if (bra_fragment_position != 2) {
				trans.replace(R.id.ranking_fragment, levelfg);
				today_data.setTextColor(getResources().getColor(
						R.color.head_text_unchecked));
				week_data.setTextColor(getResources().getColor(
						R.color.head_text_unchecked));
				level_data.setTextColor(getResources().getColor(
						R.color.head_text_checked));
				ll_rank_border_bg
						.setBackgroundResource(R.drawable.ll_rank_border_bg3);
				// The level tab uses index 2 together with the ll_rank_border_bg3 border and the
				// share_rank2 bitmap.
				bra_fragment_position = 2;
				bm = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_rank2);
				trans.commit();
			}
			break;

		default:
			break;
		}

	}

	public void back(View v) {

		finish();
	}

	// 分享按钮 事件
	public void share(View v) {
		// The title and text are fixed; only the image changes with the tab, through bm.
		ShareInfo shareInfo = new ShareInfo("来信排行榜", "我在IF手环里面有了新排名，来看看吧！", null,
				"http://www.share-site.example/");
		// bm is the bitmap decoded for whichever tab was selected last, in onCreate or in onClick.
		ShareUitl shareUitl = new ShareUitl(this, mController, bm);
		// Platforms are configured, content is set, and custom platforms are added, in that
		// sequence on one ShareUitl instance.
		shareUitl.configPlatforms();
		shareUitl.setShareContent(shareInfo);
		shareUitl.addCustomPlatforms();

	}

}
