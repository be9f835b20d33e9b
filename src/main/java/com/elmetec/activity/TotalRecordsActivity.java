/*
 * Shows the signed-in user's level record: honor title, health coins, level, total distance, total
 * steps and progress toward the next level. onCreate shows a loading dialog, binds the views, then
 * starts a worker thread that asks BraceletUtil for the LevelDetails of the current user ID. The
 * result callback stores the object in levelDetails and posts message 100 to myhandler, or 101
 * when the result is not a LevelDetails. The handler fills the views on the main thread and
 * dismisses the dialog, so levelDetails is written by the callback and read only after the
 * matching message arrives.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.bracelet.ranking.LevelDetails;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.view.HistogramView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

public class TotalRecordsActivity extends Activity implements View.OnClickListener{

	private HistogramView hv4;
	private TextView level_name, user_level, zonglic, zongbushu, title_name,
			left_tv;
	private TextView lv, Healthy_currency_num;
	private ImageView user_touxiang;
	private ImageView level_img, back;
	private Typeface typeFace;
	private LevelDetails levelDetails;// 用户数据信息
	private DecimalFormat decimalFormat;
	private ProgressDialog dialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
		setContentView(R.layout.activity_total_records);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(R.style.CustomProgressDialog);
		dialog.show();
		
		
		// The fetch result comes back through the main-thread handler, which cannot run before
		// onCreate returns, so the histogram styling below is in place before setProgress is
		// called.
		initView();
		initDate();
		hv4.setRateBackgroundColor("#00cc99");
		hv4.setOrientation(0);
		hv4.setAnim(false);
	}

	public void initView() {

		hv4 = (HistogramView) findViewById(R.id.hv4);
		level_name = (TextView) findViewById(R.id.level_name);
		lv = (TextView) findViewById(R.id.lv);
		Healthy_currency_num = (TextView) findViewById(R.id.Healthy_currency_num);
		user_level = (TextView) findViewById(R.id.user_level);
		user_touxiang = (ImageView) findViewById(R.id.user_touxiang);
		level_img = (ImageView) findViewById(R.id.level_img);
		zonglic = (TextView) findViewById(R.id.zonglic);
		zongbushu = (TextView) findViewById(R.id.zongbushu);
		title_name = (TextView) findViewById(R.id.title_name);
		left_tv = (TextView) findViewById(R.id.left_tv);
		back = (ImageView) findViewById(R.id.title_img);
		decimalFormat = new DecimalFormat("###.0");

		typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/HELVETICACONBQ-MEDIUM.OTF");
		Healthy_currency_num.setTypeface(typeFace);
		lv.setTypeface(typeFace);
		user_level.setTypeface(typeFace);
		zonglic.setTypeface(typeFace);
		zongbushu.setTypeface(typeFace);

		left_tv.setVisibility(View.VISIBLE);
		left_tv.setText("我的");
		title_name.setText("成绩单");
		
		left_tv.setOnClickListener(this);
		back.setOnClickListener(this);

		// Shows the portrait from Web first; the handler replaces it once the level details
		// arrive.
		LetterApplication.imageLoader.displayImage(Web.getPortrait(),user_touxiang, LetterApplication.options);
	}

	public void initDate() {
		new Thread(getinfo).start();
	}

	Runnable getinfo = new Runnable() {
		public void run() {
			BraceletUtil braceletUtil = new BraceletUtil();
			braceletUtil.getLevelDetails(Web.getgUserID(),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int errorCode,
								Object obj) {
							// Any result that is not a LevelDetails, including null, counts as a
							// failure: message 101 only closes the dialog and leaves the views as
							// initView set them.
							if (!(obj instanceof LevelDetails)) {
								myhandler.sendEmptyMessage(101);
								return;
							}
							// Assigned before the message is sent, so the handler reads the fresh
							// value when it handles message 100.
							levelDetails = (LevelDetails) obj;
							Message msg = new Message();
							msg.what = 100;
							myhandler.sendMessage(msg);
						}
					});
		}
	};

	/**
	 * Created during field initialization while the activity is built on the main thread, so it is
	 * bound to the main looper and may touch views.
	 */
	Handler myhandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				System.out
						.println(levelDetails.getUserName() + "----------------"
								+ "username");
				level_name.setText(levelDetails.getHonor());
				Healthy_currency_num
						.setText(String.valueOf(levelDetails.getHeathyCoin()));
				if (String.valueOf(levelDetails.getLevels()) != null) {
					user_level
							.setText(String.valueOf(levelDetails.getLevels()));
				} else {
					user_level.setText("0");
				}
				DecimalFormat df = new DecimalFormat("0.0");
				// Mileage is divided by 1000 and shown with one decimal, so 12345 becomes 12.3.
				zonglic.setText(df.format(levelDetails.getTotalMileage() / 1000.0F));
				zongbushu.setText(String.valueOf(levelDetails.getTotalSteps()));
				float now = levelDetails.getCurrentExp();
				float total = levelDetails.getNextLevelBeginning();
				float bili = 0;
				// Zero current or target experience gives an empty bar instead of dividing by
				// zero; otherwise 300 of 1200, for example, gives 0.25.
				if (now == 0 || total == 0) {
					bili = 0;
				} else {
					bili = now / total;
				}
				hv4.setProgress(bili);

				if (levelDetails.getHeadPortrait() != null) {
					ImageLoader.getInstance().displayImage(
							levelDetails.getHeadPortrait(), user_touxiang);
				} else {
					user_touxiang.setImageResource(R.drawable.touxiang);
				}
				if (levelDetails.getHonorPortrait() != null) {
					ImageLoader.getInstance().displayImage(
							levelDetails.getHonorPortrait(), level_img);
				} else {
					// Without an honor image the default badge is shown, and the honor name set
					// above is overwritten with a fixed title.
					level_img.setImageResource(R.drawable.yi);
					level_name.setText("小兵");
				}
				dialog.dismiss();
				break;
			case 101:
				dialog.dismiss();
				break;
			default:
				break;
			}

		};
	};

	public void back(View v) {
		this.finish();
	}

	/**
	 * Both the title image and the left label close the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;

		default:
			break;
		}
	}
}
