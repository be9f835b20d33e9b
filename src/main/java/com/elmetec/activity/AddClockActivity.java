/*
 * Lets the user create a care clock for a friend or edit an existing one, then sends it through
 * CareClockUtil. The launching intent's "type" extra picks the mode: 0 starts with an empty form,
 * and any other value fills the form from a serialized CareClockList and its list position. The
 * friend comes back from ChooseFriendActivity and the repeat days from ModeActivity, both through
 * onActivityResult, which switches on the result code; the time comes from ClockTimeDialog. These
 * values are held in fields that the save runnables read on a background thread. Repeat days are
 * kept both as an int bitmask with Monday as bit 0 and as an 8-character Monday-first string
 * passed back to ModeActivity.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.CareClockList;
import com.elmetec.bean.CreateCareClock;
import com.elmetec.bean.FriendList;
import com.elmetec.clock.CareClockUtil;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.ClockTimeDialog;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AddClockActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView back;
	private TextView left;
	private TextView title_name;
	private EditText liuyan;
	private TextView choose_friend;
	private TextView right_tv;
	private TextView time_setting;
	private TextView mode_setting;
	/**
	 * Clock being edited, taken from the extras in edit mode only; it supplies the clock id sent
	 * on update.
	 */
	private CareClockList clockList;
	private TextView clock_number;
	private RelativeLayout shang;
	private LinearLayout zhong;
	private RelativeLayout xia;
	
	/**
	 * Friend remark and user name returned by the chooser; the remark is shown when it is
	 * non-null, otherwise the user name.
	 */
	private String remark = null;
	/**
	 * Id of the target friend, sent as the clock's destination id.
	 */
	private int dstId;
	private String userName;
	private ClockTimeDialog time_dialog;
	/**
	 * Alarm time as "HH:mm" text, set by the time dialog or, when editing, from the stored clock;
	 * both save runnables parse it.
	 */
	private String t;
	
	/**
	 * 0 means a new clock; any other value means editing clockList.
	 */
	private int type;
	/**
	 * Repeat bitmask for a new clock, filled only by result code 1.
	 */
	private int  repeat;
	
	private DBMFriend friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clock);
		LetterApplication.addActivity(this);
		// Friend table access, used to resolve the stored destination id to a display name when
		// editing.
		friend = (DBMFriend) DatabaseManager.queryInterface(DBMFriend.class,IDatabaseManager.IDType.ID_FRIEND_DBM);
		initView();
	}

	@SuppressLint("ResourceAsColor")
	private void initView() {
		
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		liuyan = (EditText) findViewById(R.id.liuyan);
		findViewById(R.id.choose).setOnClickListener(this);
		choose_friend = (TextView) findViewById(R.id.choose_friend1);
		findViewById(R.id.time).setOnClickListener(this);
		time_setting = (TextView) findViewById(R.id.time_setting1);
		findViewById(R.id.date_mode).setOnClickListener(this);
		mode_setting = (TextView) findViewById(R.id.mode_setting1);
		right_tv = (TextView) findViewById(R.id.right_tv);
		clock_number = (TextView) findViewById(R.id.clock_number);
		shang = (RelativeLayout) findViewById(R.id.shang);
		zhong = (LinearLayout) findViewById(R.id.zhong);
		xia = (RelativeLayout) findViewById(R.id.xia);
		findViewById(R.id.shang).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		
		Bundle bundle = getIntent().getExtras();
		// The extras are read without a check, so the activity must be started with a bundle.
		type = bundle.getInt("type");
		
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		right_tv.setText("保存");
		right_tv.setTextColor(getResources().getColor(R.color.white));
		right_tv.setOnClickListener(this);
		
		if(type == 0){
			title_name.setText("新增闹钟");
		}else{
			final int position = bundle.getInt("position");
			clockList = (CareClockList) bundle.getSerializable("clockList");
			FriendList friendList = friend.queryById(clockList.getDstId());
			// The shown clock number is 1-based, so position 0 displays "1".
			clock_number.setText(new StringBuilder((position+1)+"").toString());
			// Six colour schemes cycle by list position: position 7 gives 7%6 = 1 and uses
			// clock_position_21/22, while positions 0 and 6 fall to the drawable backgrounds.
			if((position+6)%6 == 1){
				shang.setBackgroundColor(getResources().getColor(R.color.clock_position_21));
				zhong.setBackgroundColor(getResources().getColor(R.color.clock_position_22));
				xia.setBackgroundColor(getResources().getColor(R.color.clock_position_21));
			}else if((position+6)%6 == 2){
				shang.setBackgroundColor(getResources().getColor(R.color.clock_position_31));
				zhong.setBackgroundColor(getResources().getColor(R.color.clock_position_32));
				xia.setBackgroundColor(getResources().getColor(R.color.clock_position_31));
			}else if((position+6)%6 == 3){
				shang.setBackgroundColor(getResources().getColor(R.color.clock_position_41));
				zhong.setBackgroundColor(getResources().getColor(R.color.clock_position_42));
				xia.setBackgroundColor(getResources().getColor(R.color.clock_position_41));
			}else if((position+6)%6 == 4){
				shang.setBackgroundColor(getResources().getColor(R.color.clock_position_51));
				zhong.setBackgroundColor(getResources().getColor(R.color.clock_position_52));
				xia.setBackgroundColor(getResources().getColor(R.color.clock_position_51));
			}else if((position+6)%6 == 5){
				shang.setBackgroundColor(getResources().getColor(R.color.clock_position_61));
				zhong.setBackgroundColor(getResources().getColor(R.color.clock_position_62));
				xia.setBackgroundColor(getResources().getColor(R.color.clock_position_61));
			}else{
				shang.setBackgroundResource(R.drawable.shanglan);
				zhong.setBackgroundResource(R.drawable.zhonglan);
				xia.setBackgroundResource(R.drawable.shanglan);
			}
			title_name.setText("修改闹钟");
			if(friendList.getRemark() == null){
				choose_friend.setText(friendList.getUserName());
			}else{
				choose_friend.setText(friendList.getRemark());
			}
			dstId = clockList.getDstId();
			// Formats the stored epoch-millisecond time as hour and minute in the device's default
			// time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");       
			Date date =new Date(clockList.getTime());      
			String pp  = formatter.format(date);
			t = pp;
			time_setting.setText(pp); 
			// Decodes the repeat mask into an 8-character binary string, zero-padded on the left.
			// For example, rep 5 gives "101" and then "00000101", which reads as Monday and
			// Wednesday.
			int rep = clockList.getRepeat();
			String st = String.valueOf(rep);
			BigInteger src = new BigInteger(st);
			String s_c = src.toString(2);//二进制
			StringBuffer s = new StringBuffer();
			int length = s_c.length();
			if(length < 8){
				for(int i = 0; i< 8-length; i++){
					s.append("0");
				}
			}
			s.append(s_c);
			// up_s is the same string reversed, Monday first ("10100000" for rep 5), which is the
			// form handed to ModeActivity.
			up_s = s.toString();
			StringBuffer sb1 = new StringBuffer(up_s);
			up_s = sb1.reverse().toString();
			System.out.println("s----------"+s);
			StringBuffer sb = new StringBuffer();
			// The last character (bit 0) is Monday, moving left up to Sunday at index 1 (bit 6);
			// index 0 (bit 7) is never read as a day.
			if(Integer.parseInt(s.substring(7, 8)) == 1){
				sb.append("星期一/");
			}
			if(Integer.parseInt(s.substring(6,7)) == 1){
				sb.append("星期二/");
			}
			if(Integer.parseInt(s.substring(5,6)) == 1){
				sb.append("星期三/");
			}
			if(Integer.parseInt(s.substring(4,5)) == 1){
				sb.append("星期四/");
			}
			if(Integer.parseInt(s.substring(3,4)) == 1){
				sb.append("星期五/");
			}
			if(Integer.parseInt(s.substring(2,3)) == 1){
				sb.append("星期六/");
			}
			if(Integer.parseInt(s.substring(1,2)) == 1){
				sb.append("星期日/");
			}
			// Drops the trailing slash from the joined day names; with no day bits set the label
			// is left unchanged.
			if(sb.length() > 0){
				mode_setting.setText(sb.substring(0, (sb.length())-1).toString());
			}
			// All seven day bits set (rep 127, for instance) replaces the list with the every-day
			// label.
			if(Integer.parseInt(s.substring(1,8)) == 1111111){
				mode_setting.setText("每天");
			}
			liuyan.setText(clockList.getMsg());
			// Seeds the update mask with the stored value so saving without reopening the mode
			// screen keeps the old days.
			update_repart =  rep;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the friend chooser; its result arrives with result code 0.
		case R.id.choose:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			ActivityJump.jumpforResultActivity(this, ChooseFriendActivity.class, bundle, 0);
			break;
		case R.id.time:
			// Each tap builds a new time dialog; its callback updates both the label and t.
			time_dialog = new ClockTimeDialog(this);
			time_dialog.show();
			time_dialog.setDialogCallback(new ClockTimeDialog.Dialogcallback() {
				@Override
				public void dialogdo(String time) {
					time_setting.setText(time);
					t = time;
				}
			});
			break;
		case R.id.date_mode:
			// A new clock opens the mode screen with no days selected and expects result code 1;
			// editing passes the current Monday-first string and expects result code 2.
			if(type==0){
				Bundle bundle1 = new Bundle();
				bundle1.putInt("type", 2);
				bundle1.putString("s1", "00000000");
				ActivityJump.jumpforResultActivity(this, ModeActivity.class, bundle1, 1);
			}else{
				Bundle bundle2 = new Bundle();
				bundle2.putString("s", up_s);
				System.out.println("重复-----------------------------"+up_s);
				bundle2.putInt("type", 1);
				ActivityJump.jumpforResultActivity(this, ModeActivity.class, bundle2, 2);
			}
			break;
		case R.id.title_img:
		// Back from the title bar: saving is disabled first, and a confirm dialog appears if any
		// field still shows its placeholder or is empty; otherwise the screen closes.
		case R.id.left_tv:
			right_tv.setClickable(false);
			// The placeholder text is stripped before the emptiness check, so a field that shows
			// only the placeholder counts as unset.
			if(TextUtils.isEmpty(choose_friend.getText().toString().replace("未设置", ""))){
				showDialogPick();
			}else if(TextUtils.isEmpty(time_setting.getText().toString().replace("未设置", ""))){
				showDialogPick();
			}else if(TextUtils.isEmpty(mode_setting.getText().toString().replace("未设置", ""))){
				showDialogPick();
			}else if(TextUtils.isEmpty(liuyan.getText().toString().replace("留言", ""))){
				showDialogPick();
			}else{
				finish();
			}
			break;
		case R.id.right_tv:
			// Only a new clock is validated field by field; each failure shows a toast and
			// re-enables saving so the user can retry.
			if(type == 0){
				right_tv.setClickable(false);
				if(TextUtils.isEmpty(choose_friend.getText().toString().replace("未设置", ""))){
					Toast.makeText(AddClockActivity.this, "请选择亲友", 0).show();
					right_tv.setClickable(true);
				}else if(TextUtils.isEmpty(time_setting.getText().toString().replace("未设置", ""))){
					Toast.makeText(AddClockActivity.this, "请设置合理的时间", 0).show();
					right_tv.setClickable(true);
				}else if(TextUtils.isEmpty(mode_setting.getText().toString().replace("未设置", ""))){
					Toast.makeText(AddClockActivity.this, "请选择重复日期", 0).show();
					right_tv.setClickable(true);
				}else if(TextUtils.isEmpty(liuyan.getText().toString().replace("留言", ""))){
					Toast.makeText(AddClockActivity.this, "亲,留言内容不能为空", 0).show();
					right_tv.setClickable(true);
				}else{
					new Thread(run).start();
				}
			}else{
				// Editing saves without validation, using the fields preloaded in initView.
				new Thread(update_run).start();
			}
			break;
		// The cancel and sure buttons belong to the dialog built in showDialogPick, which routes
		// their clicks here; sure also closes the screen.
		case R.id.cancel:
			dialog.dismiss();
			right_tv.setClickable(true);
			break;
		case R.id.sure:
			dialog.dismiss();
			right_tv.setClickable(true);
			finish();
			break;
		}
	}
	/**
	 * Monday-first repeat string used when reopening the mode screen in edit mode.
	 */
	private String up_s;
	/**
	 * Repeat bitmask sent on update, preloaded from the stored clock and replaced by result code
	 * 2.
	 */
	private int update_repart;
/**
 * Sends the edited clock under its existing clock id; the result callback re-enables saving and
 * closes the screen on success.
 */
Runnable update_run = new Runnable() {
		
	
		@Override
		public void run() {
			CreateCareClock createCareClock = new CreateCareClock();
			// Builds the alarm time as today's date with the hour and minute taken from t; "07:30"
			// sets hour 7 and minute 30, while seconds and milliseconds keep the current time's
			// values.
			Date cal=new Date(System.currentTimeMillis()); 
			cal.setHours(Integer.parseInt(t.substring(0, t.indexOf(":"))));
			cal.setMinutes(Integer.parseInt(t.substring(t.indexOf(":")+1,t.length())));
			createCareClock.setUserId(Web.getgUserID()); //用户ID
			createCareClock.setDstId(dstId);   //亲友ID
			createCareClock.setTime(cal.getTime());
			createCareClock.setMsg(liuyan.getText().toString().trim());
			System.out.println("-----rep====="+update_repart);
			createCareClock.setRepeat(update_repart);
			createCareClock.setColockId(clockList.getColockId());
			new CareClockUtil().getCreateCareClock(createCareClock, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int Code, Object obj) {
					if(isSuccess){
						right_tv.setClickable(true);
						Toast.makeText(AddClockActivity.this, "修改成功", 0).show();
						finish();
					}else{
						right_tv.setClickable(true);
						Toast.makeText(AddClockActivity.this, (String) obj, 0).show();
					}
				}
			});
		}
	};
	
	/**
	 * Creates a new clock; clock id 0 is sent in place of an existing id.
	 */
	Runnable run = new Runnable() {
		
		
		@Override
		public void run() {
			CreateCareClock createCareClock = new CreateCareClock();
			Date cal=new Date(System.currentTimeMillis()); 
			cal.setHours(Integer.parseInt(t.substring(0, t.indexOf(":"))));
			cal.setMinutes(Integer.parseInt(t.substring(t.indexOf(":")+1,t.length())));
			createCareClock.setUserId(Web.getgUserID()); //用户ID
			createCareClock.setDstId(dstId);   //亲友ID
			createCareClock.setTime(cal.getTime());
			createCareClock.setMsg(liuyan.getText().toString().trim());
			createCareClock.setRepeat(repeat);
			createCareClock.setColockId(0);
			new CareClockUtil().getCreateCareClock(createCareClock, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int Code, Object obj) {
					if(isSuccess){
						right_tv.setClickable(true);
						Toast.makeText(AddClockActivity.this, "添加成功", 0).show();
						finish();
					}else{
						right_tv.setClickable(true);
						Toast.makeText(AddClockActivity.this, (String) obj, 0).show();
					}
				}
			});
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null){
			// Dispatches on the result code set by the child screen, not on the request code.
			switch (resultCode) {
			case 0:
				System.out.println("------有数据--------");
				Bundle extras = data.getExtras();
				dstId = extras.getInt("dstId");
				userName = extras.getString("userName");
				remark = extras.getString("remark");
				if(remark == null){
					choose_friend.setText(userName);
				}else{
					choose_friend.setText(remark);
				}
				break;
			case 1: //插入
				String ss = data.getStringExtra("in_date");
				String num = data.getStringExtra("insert");
				System.out.println("---添加----");
				System.out.println("-----activity---前-----"+num);
				// The returned string is Monday first, so it is reversed before binary parsing.
				// For example, "11000000" becomes "00000011", which is 3 (Monday and Tuesday).
				StringBuffer sb1 = new StringBuffer(num);
				num = sb1.reverse().toString();
				BigInteger bg = new BigInteger(num, 2);
				repeat = Integer.parseInt(bg.toString());
				System.out.println("-----activity---hou-----"+num);
				String s2 = "";
				List<String> s_list = Arrays.asList(ss);
				// "01111111" after reversal means all seven day bits are set, shown as the
				// every-day label.
				if(!num.equals("01111111")){
					for(int i = 0; i<num.length(); i++){
						char c = num.charAt(i);
						// Whenever any day bit is set, the label becomes the returned day text
						// minus its last character. Each matching bit writes the same value, so
						// the loop has one visible effect.
						if(c == '1'){
							s2 = s_list.get(0).substring(0, ss.length()-1);
							mode_setting.setText(s2);
						}
					}
				}else{
					mode_setting.setText("每天");
				}
				break;
			case 2: //修改
				String xg = data.getStringExtra("xg_date");
				String xiugai = data.getStringExtra("xiugai");
				// The unreversed string is kept so a later trip to the mode screen starts from
				// this selection.
				this.up_s = xiugai;
				StringBuffer sb2 = new StringBuffer(xiugai);
				xiugai = sb2.reverse().toString();
				System.out.println("-----activity--------"+xiugai);
				System.out.println("---修改----");
				BigInteger bg_xg = new BigInteger(xiugai, 2);
				update_repart = Integer.parseInt(bg_xg.toString());
				String s = "";
				List<String> s_list_xg = Arrays.asList(xg);
				if(!xiugai.equals("01111111")){
					for(int i = 0; i<xiugai.length(); i++){
						char c = xiugai.charAt(i);
						if(c == '1'){
							s = s_list_xg.get(0).substring(0, xg.length()-1);
							mode_setting.setText(s);
						}
					}
				}else{
					mode_setting.setText("每天");
				}
				break;
			}
		}
	}
	/**
	 * Confirm-exit dialog, shared between showDialogPick and the cancel/sure branches of onClick.
	 */
	private Dialog dialog;
	
	/**
	 * Builds a new confirm-exit dialog on each call, horizontally centred and 160 pixels narrower
	 * than the display.
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_clear_cache, null);
		TextView tv = (TextView) view.findViewById(R.id.title_message);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.sure).setOnClickListener(this);
		tv.setText("关爱闹钟尚未设置完成是否退出");
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = (display.getWidth() - 160);
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		// Dismissing by touching outside re-enables the save button that the back handlers
		// disabled.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				right_tv.setClickable(true);
			}
		});
		dialog.show();
	}
	/**
	 * In new mode, the back key shows the confirm dialog and returns false without calling super;
	 * in edit mode it closes the screen at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(type==0){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				showDialogPick();
				return false;
			}
		}else{
			if(keyCode == KeyEvent.KEYCODE_BACK){
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
