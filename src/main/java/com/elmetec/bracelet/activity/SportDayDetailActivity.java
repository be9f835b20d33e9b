/*
 * Shows one day of bracelet data: totals from the launching intent's extras, the user's goals from
 * preferences, and three charts for sleep, steps and exercise. onCreate shows a loading dialog and
 * fills the text views through initView. For today it then takes both lists from the extras and
 * posts message 200. For any other day it starts a background thread that fetches the day's detail
 * from the server and posts 200 on success. The handler for 200 turns dayTime into second-based
 * time windows, gives the lists to the chart views, counts deep and light sleep samples and closes
 * the dialog.
 */
package com.elmetec.bracelet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.bean.bracelet.sleepDepth.SleepDepth;
import com.elmetec.bean.bracelet.sport.DaySportDetail;
import com.elmetec.bean.bracelet.sport.Sport;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.bracelet.data.StepsData;
import com.elmetec.bracelet.widget.DrawEffect;
import com.elmetec.bracelet.widget.DrawSleep;
import com.elmetec.bracelet.widget.DrawSteps;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 手环详细数据的展示
 */
public class SportDayDetailActivity extends Activity {
	private TextView times, // 具体时间
			day_gongli, // 公里数
			day_ka, // 卡路里
			day_sleep, // 睡眠总时间
			day_step, // 步数
			day_duanlian, // 运动
			day_targetsleep, // 睡眠目标时间
			day_targetStep, // 目标步数
			day_targetduanlian, // 目标运动
			day_deepsleep, // 深度睡眠时间（小时）
			day_shallowsleep; // 浅度睡眠时间（小时）

	/**
	 * Set either from the extras or from the server result before message 200 is handled; the
	 * handler calls size() on it, so it must not be null by then.
	 */
	private List<SleepDepth> sleepDepthList;// 睡眠质量
	private List<Sport> sportsList;// 运动质量
	private DecimalFormat decimalFormat;// 保留小数位
	private Typeface typeFace;// 自定义字体
	private Bundle bundle;
	/**
	 * Read from the "date" extra; its decimal digits 0-3, 4-5 and 6-7 are used as year, month and
	 * day.
	 */
	private long dayTime;// 当前界面所显示的时间
	private DrawSleep drawsleep = null;
	private DrawSteps drawsteps = null;
	private DrawEffect draweffect = null;

	// 每个元素对应一天中的一个小时
	int[] value = new int[24];
	/**
	 * Sleep window in epoch seconds, from noon of the previous day to noon of the day shown, set
	 * by the 200 handler.
	 */
	private long sleep_begin = 0;// 睡眠开始时间
	private long sleep_end = 0;// 睡眠结束时间

	/**
	 * Counts of sleep samples, not hours; the handler divides each count by 60 before display, so
	 * 90 samples show as 1.5.
	 */
	private double sleep_depth = 0;// 深睡
	private double sleep_shade = 0;// 浅睡
	private ProgressDialog dialog;
	private Calendar start_1, start_2;// 日期设置

	/**
	 * Epoch seconds for 00:00:00 and 23:59:00 of the day shown, used as the window for the step
	 * and exercise charts.
	 */
	private long begin, end;// 传入的为开始时间与结束时间（秒）

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.day_details);

		decimalFormat = new DecimalFormat("0.0");
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/HELVETICACONBQ-MEDIUM.OTF");

		// The three chart views must be found here, before message 200 is handled, because the
		// handler calls Set and invalidate on them.
		drawsteps = (DrawSteps) findViewById(R.id.bushu_slip);
		draweffect = (DrawEffect) findViewById(R.id.duanlian_slip);
		drawsleep = (DrawSleep) findViewById(R.id.shuimian_slip);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(R.style.CustomProgressDialog);
		dialog.show();

		// The launching intent must carry extras; "IsToday", "date" and the day totals are all
		// read from this bundle.
		bundle = this.getIntent().getExtras();
		boolean isToday = bundle.getBoolean("IsToday");

		// Must run before message 200 is handled, since it sets dayTime, which the handler parses.
		initView();

		if (isToday) {

			// Today's lists arrive as serialized extras, so no network request is made in this
			// branch.
			sleepDepthList = (List<SleepDepth>) bundle
					.getSerializable("SleepDepthToday");
			sportsList = (List<Sport>) bundle.getSerializable("SportToday");

			// The message is queued, so the chart work runs only after onCreate returns.
			Message msg = mHandler.obtainMessage(200);
			msg.sendToTarget();

		} else {
			// 获取非当日数据
			new Thread(loadSportsDetails).start();
		}

	}

	/**
	 * 初始化界面控件及数据
	 */
	private void initView() {
		times = (TextView) findViewById(R.id.times);
		day_gongli = (TextView) findViewById(R.id.day_gongli);
		day_ka = (TextView) findViewById(R.id.day_ka);
		day_sleep = (TextView) findViewById(R.id.day_sleep);
		day_step = (TextView) findViewById(R.id.day_step);
		day_duanlian = (TextView) findViewById(R.id.day_duanlian);
		day_targetsleep = (TextView) findViewById(R.id.day_targetsleep);
		day_targetStep = (TextView) findViewById(R.id.day_targetStep);
		day_targetduanlian = (TextView) findViewById(R.id.day_targetduanlian);
		day_deepsleep = (TextView) findViewById(R.id.day_deepsleep);
		day_shallowsleep = (TextView) findViewById(R.id.day_shallowsleep);

		day_gongli.setTypeface(typeFace);
		day_ka.setTypeface(typeFace);
		day_sleep.setTypeface(typeFace);
		day_step.setTypeface(typeFace);
		day_duanlian.setTypeface(typeFace);
		day_targetsleep.setTypeface(typeFace);
		day_targetStep.setTypeface(typeFace);
		day_targetduanlian.setTypeface(typeFace);
		day_deepsleep.setTypeface(typeFace);
		day_shallowsleep.setTypeface(typeFace);

		start_2 = Calendar.getInstance();
		start_1 = Calendar.getInstance();

		// The "date" value must have at least eight digits, or the substring calls below throw.
		dayTime = bundle.getLong("date");
		Log.i("djr", String.valueOf(dayTime));
		times.setText(String.valueOf(dayTime).substring(0, 4) + "/"
				+ String.valueOf(dayTime).substring(4, 6) + "/"
				+ String.valueOf(dayTime).substring(6, 8));
		day_ka.setText(bundle.getInt("day_ka") + "");
		day_sleep.setText(bundle.getInt("day_sleep") + "");
		day_step.setText(bundle.getInt("day_step") + "");
		day_duanlian.setText(bundle.getInt("day_duanlian") + "");
		// Distance is divided by 1000 and shown with one decimal, e.g. 2560 becomes 2.56 and
		// displays as "2.6".
		day_gongli.setText(decimalFormat.format(bundle.getFloat("day_gongli")
				/ 1000) + "");
		// 目标睡眠时间，步数，健身时间
		int target_sleep = PreferencesUtils.getInt(this, "target_sleep", 0);
		int target_steps = PreferencesUtils.getInt(this, "target_steps", 0);
		int target_fitness = PreferencesUtils
				.getInt(this, "target_fitness", 0);

		day_targetsleep.setText(String.valueOf(decimalFormat
				.format(target_sleep / 60.0)));
		day_targetStep.setText(String.valueOf(target_steps));
		day_targetduanlian.setText(String.valueOf(target_fitness));

	}

	/**
	 * For each index, builds a timestamp in seconds for that hour of the given day and adds a
	 * StepsData holding date[i]; date must have at least as many entries as hours, and month is
	 * zero-based as Calendar expects.
	 */
	public void setDate(int year, int month, int day, int[] hours,
			ArrayList<StepsData> step_list, Calendar start, int[] date) {

		for (int i = 0; i < hours.length; i++) {

			start.set(year, month, day, hours[i], 0, 0);
			long time = start.getTimeInMillis() / 1000;
			step_list.add(new StepsData(time, date[i]));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@SuppressWarnings("static-access")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 200:
				// 获取服务器后台上传的数据分析之后图表的展现

				String str = String.valueOf(dayTime);
				System.out.println("dayTime====="+dayTime);
				int year = Integer.parseInt(str.substring(0, 4));
				int month = Integer.parseInt(str.substring(4, 6));
				int day = Integer.parseInt(str.substring(6, 8));
				// Calendar months are zero-based, hence month - 1.
				start_2.set(year, month - 1, day, 0, 0, 0);
				begin = start_2.getTimeInMillis() / 1000;
				System.out.println("begin================"+begin);
				start_2.set(year, month - 1, day, 23, 59, 00);
				end = start_2.getTimeInMillis() / 1000;
				// On the first of a month day - 1 is 0, which a lenient Calendar rolls back to the
				// last day of the previous month.
				start_1.set(year, month - 1, day - 1, 12, 0, 0);
				sleep_begin = start_1.getTimeInMillis() / 1000;
				start_1.set(year, month - 1, day, 12, 0, 0);
				sleep_end = start_1.getTimeInMillis() / 1000;

				drawsleep.Set(sleepDepthList, sleep_begin, sleep_end);
				System.out.println("sleepDepthList========"+sleepDepthList.size());
				drawsteps.Set(sportsList, begin, end);
				System.out.println("sportsList========"+sportsList.size());
				draweffect.Set(sportsList, begin, end);

				drawsleep.invalidate();
				drawsteps.invalidate();
				draweffect.invalidate();

				// 睡眠分析:深睡、浅睡
				for (int i = 0; i < sleepDepthList.size(); i++) {
					if (sleepDepthList.get(i).getSleepDepth() >= 3
							&& sleepDepthList.get(i).getSleepDepth() <= 4) {
						sleep_shade++;

					} else if (sleepDepthList.get(i).getSleepDepth() >= 5
							&& sleepDepthList.get(i).getSleepDepth() <= 6) {
						sleep_depth++;
					}

				}
				// 保留小数点后一位数
				BigDecimal dep = new BigDecimal(sleep_depth / 60.0);
				BigDecimal dep_text = dep.setScale(1, BigDecimal.ROUND_HALF_UP);
				day_deepsleep.setText(Double.toString(dep_text.doubleValue()));
				BigDecimal shad = new BigDecimal(sleep_shade / 60.0);
				BigDecimal shad_text = shad.setScale(1,
						BigDecimal.ROUND_HALF_UP);
				day_shallowsleep.setText(Double.toString(shad_text
						.doubleValue()));
				dialog.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * 获取详细睡眠记录，步数记录，运动记录
	 */
	Runnable loadSportsDetails = new Runnable() {

		@SuppressLint("ShowToast")
		@Override
		public void run() {
			BraceletUtil util = new BraceletUtil();
			util.getaySportsDetails(Web.getgUserID(), dayTime,
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							if (isSuccess) {
								DaySportDetail daySportDet = (DaySportDetail) obj;
								sleepDepthList = daySportDet.getSleepDepthList();
								sportsList = daySportDet.getSportsList();
								System.out.println("进来日活动");
								System.out.println(daySportDet.toString()+"=daySportDet______________+++++");
								Message message = new Message();
								message.what = 200;
								mHandler.sendMessage(message);
							
							} else {
								// 获取数据失败
								dialog.dismiss();
								Toast.makeText(SportDayDetailActivity.this,
										"数据获取失败，请检查网络", 3000).show();
							}
						}
					});

		}
	};

	/**
	 * Closes the screen; the View parameter matches the signature a layout onClick attribute
	 * needs.
	 */
	public void back(View view) {
		finish();
	}
}
