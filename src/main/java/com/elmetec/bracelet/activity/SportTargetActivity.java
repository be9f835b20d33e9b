/*
 * Lets the user set daily goals for sleep, steps and exercise with three seek bars, and saves them
 * to the server and to local preferences. initView loads the saved goals, keeps copies as a
 * baseline and turns each goal into a seek-bar position. onProgressChanged turns positions back
 * into values. The three init*SeekBar methods place the recommendation labels along each bar,
 * scaled to screen width. Saving through tv_save writes the preferences and moves the baseline
 * only when the server reports success. back asks for confirmation while the current values differ
 * from that baseline.
 */
package com.elmetec.bracelet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 运动目标设置
 */
@SuppressLint("NewApi")
public class SportTargetActivity extends Activity implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {

	private SeekBar shuimian_skb, bushu_skb, jianshen_skb;
	private TextView shuimian, shuimian_min, bushu, jianshen,shuimian_tuijian,yundong_tuijian,jianshen_tuijian;
	private Typeface typeFace;
	/**
	 * Sleep is in minutes: progress 0-10 maps to 300-600. Steps map progress 0-36 to 2000-20000,
	 * and fitness maps progress 0-22 to 10-120.
	 */
	private int shuimian_time, bushu_num, jianshen_time; // 设定的睡眠时间、步数、健身时间
	private DisplayMetrics displaysMetrics;//获取屏宽度
	/**
	 * fDensity is the pixel width of one seek-bar step, assuming the bar spans 312/720 of the
	 * screen width; each init*SeekBar call overwrites it for its own bar.
	 */
	private double fDensity, width;//进度条每格宽度，屏幕宽度
	/**
	 * Values last loaded or saved; back compares the current values against these.
	 */
	private int initial_shuimian_time,initial_bushu_num,initial_jianshen_time;//用于对比，是否修改过。
	LinearLayout ll_confirm; // 确定按钮
	LinearLayout ll_cancel;// 取消按钮
	DecimalFormat decimalFormat;
	private RelativeLayout tv_save;//保存设定运动目标数据。
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_sport_target);
		// Locale.US fixes '.' as the separator that the split on "\\." relies on, and the ".0"
		// pattern always yields one fraction digit, so the split always gives two parts.
		decimalFormat = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.US));
		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/HELVETICACONBQ-MEDIUM.OTF");
		initView();
		initshuimianSeekBar();
		inityundongSeekBar();
		initjianshenSeekBar();

	}

	private void initView() {
		bushu = (TextView) findViewById(R.id.bushu);
		shuimian_min = (TextView) findViewById(R.id.shuimian_min);
		shuimian = (TextView) findViewById(R.id.shuimian);
		jianshen = (TextView) findViewById(R.id.jianshen);
		tv_save = (RelativeLayout) findViewById(R.id.tv_save);
		
		bushu_skb = (SeekBar) findViewById(R.id.bushu_skb);
		shuimian_skb = (SeekBar) findViewById(R.id.shuimian_skb);
		jianshen_skb = (SeekBar) findViewById(R.id.jianshen_skb);
		bushu.setTypeface(typeFace);
		shuimian_min.setTypeface(typeFace);
		shuimian.setTypeface(typeFace);
		jianshen.setTypeface(typeFace);
		shuimian_tuijian = (TextView) findViewById(R.id.shuimian_tuijian);
		yundong_tuijian = (TextView) findViewById(R.id.yundong_tuijian);
		jianshen_tuijian = (TextView) findViewById(R.id.jianshen_tuijian);
	
		shuimian_skb.setMax(10);
		bushu_skb.setMax(36);
		jianshen_skb.setMax(22);
		
		tv_save.setOnClickListener(this);
		
		bushu_skb.setOnSeekBarChangeListener(this);
		shuimian_skb.setOnSeekBarChangeListener(this);
		jianshen_skb.setOnSeekBarChangeListener(this);
		displaysMetrics = getResources().getDisplayMetrics();
		width = displaysMetrics.widthPixels;
		
		// With no saved goal this is 0, giving progress -10, which the seek bar clamps to its
		// minimum.
		shuimian_time = PreferencesUtils.getInt(this, "target_sleep", 0);
		initial_shuimian_time = shuimian_time;
		bushu_num = PreferencesUtils.getInt(this, "target_steps", 0);
		initial_bushu_num = bushu_num;
		jianshen_time = PreferencesUtils.getInt(this, "target_fitness", 0);
		initial_jianshen_time = jianshen_time;
		// Inverse of the onProgressChanged mapping, e.g. 480 minutes gives 16 - 10 = 6.
		int progress = (shuimian_time / 30) - 10;
		shuimian_skb.setProgress(progress);
		float shuimian_hour = (float) (shuimian_time / 60.0);

		// For 0 minutes the format gives ".0", so array[0] is empty and "00" is shown; 450 minutes
		// gives "7.5", shown as "7" and "30".
		String[] array = decimalFormat.format(shuimian_hour).split("\\.");
		for (int i = 0; i < array.length; i++) {
			if (array[1].endsWith("0")) {
				shuimian.setText(array[0].length() == 0 ? "00" : array[0]);
				shuimian_min.setText("00");
			} else {
				shuimian.setText(array[0]);
				shuimian_min.setText("30");
			}
		}

		// E.g. 8000 steps gives 16 - 4 = 12, and 30 fitness gives 6 - 2 = 4 below.
		int progress2 = ((bushu_num / 500)) - 4;
		bushu_skb.setProgress(progress2);
		bushu.setText(bushu_num + "");
		
		int progress3 = ((jianshen_time / 5)) - 2;
		jianshen.setText(jianshen_time + "");
		jianshen_skb.setProgress(progress3);
		 
	}
	
	private void initshuimianSeekBar(){
		// On a 720 px wide screen one step is 31.2 px, so the label margin is 374 + 5 = 379; a
		// screen exactly 480 px wide uses -1 instead of +5.
		fDensity = (float) width * 312/ 720 / 10;
		LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (width == 480) {
			paramsStrength.leftMargin = (int) (fDensity * 12) -  1;
			shuimian_tuijian.setLayoutParams(paramsStrength);
		}else{
			paramsStrength.leftMargin = (int) (fDensity * 12) +  5;
			shuimian_tuijian.setLayoutParams(paramsStrength);
		}
		
	}
	
	private void inityundongSeekBar(){
		// At 720 px one step is 8.67 px, so the margin is 277 + 3 = 280.
		fDensity = (float) width * 312/ 720 / 36;
		LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (width == 480) {
			paramsStrength.leftMargin = (int) (fDensity * 32) -  1;
			yundong_tuijian.setLayoutParams(paramsStrength);	
		}else{
			paramsStrength.leftMargin = (int) (fDensity * 32) +  3;
			yundong_tuijian.setLayoutParams(paramsStrength);
		}
		
	}
	
	private void initjianshenSeekBar(){
		// At 720 px one step is 14.18 px, so the margin is 198 + 5 = 203.
		fDensity = (float) width * 312/ 720 / 22;
		LinearLayout.LayoutParams paramsStrength = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (width == 480) {
			paramsStrength.leftMargin = (int) (fDensity * 14);
			jianshen_tuijian.setLayoutParams(paramsStrength);
		}else{
			paramsStrength.leftMargin = (int) (fDensity * 14)  +  5;
			jianshen_tuijian.setLayoutParams(paramsStrength);
		}	
		
	}

	/**
	 * Unsaved changes bring up a dialog that cannot be cancelled; confirm leaves without saving,
	 * and cancel only closes the dialog.
	 */
	public void back(View view) {

		if (shuimian_time != initial_shuimian_time
				|| bushu_num != initial_bushu_num
				|| jianshen_time != initial_jianshen_time) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View hintdialog = View.inflate(this, R.layout.dialog_hint, null);
			builder.setView(hintdialog);
			builder.setCancelable(false);
			final AlertDialog dialog = builder.show();

			ll_confirm = (LinearLayout) hintdialog.findViewById(R.id.ll_confirm);
			ll_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ll_cancel = (LinearLayout) hintdialog.findViewById(R.id.ll_cancel);
			ll_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else {
			finish();
		}

	}

	/**
	 * 保留一位小数
	 */
	public double changeDouble(Double dou) {
		// Rounds to one decimal with DecimalFormat's default half-even mode, e.g. 2.36 gives "2.4
		// "; the trailing space is accepted because parseDouble trims whitespace.
		NumberFormat nf = new DecimalFormat("0.0 ");
		return Double.valueOf(Double.parseDouble(nf.format(dou)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		// 睡眠
		case R.id.shuimian_skb:
			// E.g. progress 5 gives 450 minutes, shown as "7" hours and "30" minutes.
			shuimian_time = ((progress + 10) * 30);
			float shuimian_hour = (float) (shuimian_time / 60.0);

			String[] array = decimalFormat.format(shuimian_hour).split("\\.");
			for (int i = 0; i < array.length; i++) {
				if (array[1].endsWith("0")) {
					shuimian.setText(array[0]);
					shuimian_min.setText("00");
				} else {
					shuimian.setText(array[0]);
					shuimian_min.setText("30");
				}
			}

			break;

		// 步数
		case R.id.bushu_skb:
			bushu_num = ((progress + 4) * 500);
			bushu.setText(bushu_num + "");
			break;
		// 健身时间
		case R.id.jianshen_skb:
			jianshen_time = ((progress + 2) * 5);
			jianshen.setText(jianshen_time + "");
			break;

		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Adding 0.5 before the int cast rounds positive results to nearest, e.g. 3 dp at density 1.5
	 * gives 4.5 + 0.5, which becomes 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			BraceletUtil braceletUtil = new BraceletUtil();
			// Sends the current values; a failed save leaves the baseline unchanged, so back keeps
			// asking for confirmation.
			braceletUtil.setMovingTarget(Web.getgUserID(), bushu_num, shuimian_time, 
					jianshen_time, new OnResultListener() {
				
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if (isSuccess) {
						initial_shuimian_time = shuimian_time;
						initial_bushu_num = bushu_num;
						initial_jianshen_time = jianshen_time;
						
						PreferencesUtils.putInt(SportTargetActivity.this,
								"target_steps", bushu_num);
						PreferencesUtils.putInt(SportTargetActivity.this,
								"target_sleep", shuimian_time);
						PreferencesUtils.putInt(SportTargetActivity.this,
								"target_fitness", jianshen_time);
						Toast.makeText(SportTargetActivity.this, "保存成功", 0).show();;
					} else{
						Toast.makeText(SportTargetActivity.this, "保存失败", 0).show();;
					}
				}
			});
			break;

		default:
			break;
		}
		
	}
}
