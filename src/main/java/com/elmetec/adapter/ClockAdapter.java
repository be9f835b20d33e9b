/*
 * Binds each CareClockList entry in mList to a row inflated from item_colck_setting. Each row
 * shows the entry's repeat days, the friend label, the HH:mm time, the message, a 1-based index
 * and a background scheme picked by position. Tapping a row's delete area opens a confirmation
 * dialog and stores that row's index in location. The dialog buttons route through this adapter's
 * onClick, and confirming starts a thread that runs run. run asks CareClockUtil to delete the
 * clock for the current user; on success it removes the entry, refreshes the list and hands the
 * remaining list to the DeleteItem callback.
 */
package com.elmetec.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.bean.CareClockList;
import com.elmetec.clock.CareClockUtil;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClockAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the entry most recently bound by getView; it is overwritten on every row bind and is
	 * not a separate data set.
	 */
	private CareClockList list;
	private List<CareClockList> mList;
	private DeleteItem deleteUtil;
	/**
	 * The confirmation dialog most recently built by showDialogPick; onClick and run dismiss
	 * whichever one this field holds at that moment.
	 */
	private Dialog dialog;
	/**
	 * Index into mList of the row picked for deletion; run reads it when it executes, not when the
	 * dialog opened.
	 */
	private int location;
	
	/**
	 * Receives mList after a successful server-side deletion so the owner can react to the new
	 * contents.
	 */
	public interface DeleteItem{
		public void delete(List<CareClockList> id);
	}
	/**
	 * 初始化
	 * 
	 */
	public ClockAdapter(Context mContext, List<CareClockList> mList) {
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CareClockList; callers that need the entry must
		// index mList themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated and its child views are cached in a ViewHolder tag; recycled
		// rows reuse that holder, so every field below must be reset on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_colck_setting, null);
			holder.choose = (RelativeLayout) convertView.findViewById(R.id.choose);
			holder.date_mode = (LinearLayout) convertView.findViewById(R.id.date_mode);
			holder.time = (RelativeLayout) convertView.findViewById(R.id.time);
			holder.choose_friend = (TextView) convertView.findViewById(R.id.choose_friend);
			holder.clock_number = (TextView) convertView.findViewById(R.id.clock_number);
			holder.time_setting = (TextView) convertView.findViewById(R.id.time_setting);
			holder.mode_setting = (TextView) convertView.findViewById(R.id.mode_setting);
			holder.shang = (RelativeLayout) convertView.findViewById(R.id.shang);
			holder.number = (LinearLayout) convertView.findViewById(R.id.number);
			holder.delete = (LinearLayout) convertView.findViewById(R.id.delete);
			holder.shang = (RelativeLayout) convertView.findViewById(R.id.shang);
			holder.zhong = (LinearLayout) convertView.findViewById(R.id.zhong);
			holder.xia = (RelativeLayout) convertView.findViewById(R.id.xia);
			holder.liuyan = (EditText) convertView.findViewById(R.id.liuyan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		list = mList.get(position);
		
		//重复天
		String st = String.valueOf(list.getRepeat());
		
		// Converts the repeat value to a binary string and left-pads it to 8 characters. For
		// example, repeat 5 gives "101", padded to "00000101". Index 7 (bit 0) is 1, which means
		// Monday, and index 5 (bit 2) is 1, which means Wednesday. The substrings below only line
		// up with the bits when the binary form is at most 8 digits.
		BigInteger src = new BigInteger(st);
		String s_c = src.toString(2);
		StringBuffer s = new StringBuffer();
		int length = s_c.length();
		if(length < 8){
			for(int i=0 ;i<8-length ;i++){
				s.append("0");
			}
		}
		s.append(s_c);
		s.toString();
		System.out.println("ssssssssss---" + s);
	
		StringBuffer sb = new StringBuffer();
		// Reads bit 0 (index 7) as Monday up through bit 6 (index 1) as Sunday, appending each set
		// day followed by a slash. Index 0 is never read.
		if(Integer.parseInt(s.substring(7, 8)) == 1){
			sb.append("星期一/");
		} 
		if(Integer.parseInt(s.substring(6, 7)) == 1){
			sb.append("星期二/");
		} 
		if(Integer.parseInt(s.substring(5, 6)) == 1){
			sb.append("星期三/");
		} 
		if(Integer.parseInt(s.substring(4, 5)) == 1){
			sb.append("星期四/");
		} 
		if(Integer.parseInt(s.substring(3, 4)) == 1){
			sb.append("星期五/");
		} 
		if(Integer.parseInt(s.substring(2, 3)) == 1){
			sb.append("星期六/");
		} 
		if(Integer.parseInt(s.substring(1, 2))==1){
			sb.append("星期日/");
		}
		if(sb.length() == 0){
			holder.mode_setting.setText("无重复");
		} else {
			// Drops the trailing slash left by the last appended day.
			holder.mode_setting.setText(sb.substring(0, sb.length()-1) .toString());
		}
		// Parses the seven day characters as one decimal number, which equals 1111111 only when
		// all seven bits are set. Repeat 127 ("01111111") therefore replaces the joined day list
		// with the every-day label.
		if(Integer.parseInt(s.substring(1, 8)) == 1111111){
			holder.mode_setting.setText("每天");
		}
		//好友名称
		if(list.getRemark() == null){
			// Remark is shown when it is non-null, even if it is empty; only a null remark falls
			// back to DstName.
			holder.choose_friend.setText(list.getDstName());
		} else {
			holder.choose_friend.setText(list.getRemark());
		}
		
		//闹钟具体时间
		long time = list.getTime();
		// The time is treated as epoch milliseconds and formatted in the device's default time
		// zone, so only hour and minute are shown.
		SimpleDateFormat format=new SimpleDateFormat("HH:mm");
		Date date  =  new  java.util.Date(time);
		String st_time = format.format(date);//闹钟提示时间
		holder.time_setting.setText(st_time);
		
		//闹钟内容
		holder.liuyan.setText(list.getMsg());
		
		//闹钟列表数字序号
		holder.clock_number.setText(""+(position+1));
		
		//删除闹钟列表
		holder.delete.setOnClickListener(new View.OnClickListener() {
			
			// The dialog opens before location is set, but both happen in the same click handler,
			// so location is ready before any confirm tap.
			public void onClick(View v) {
				showDialogPick();
				location = position;
				System.out.println("location"+location);
			}
		});
		
		// (position+6)%6 equals position%6 for non-negative positions, so the six schemes repeat
		// every six rows. Remainders 1–5 pick color pairs, and 0 falls back to drawables. Each
		// branch sets all three backgrounds because recycled rows keep their old ones.
		if((position+6)%6==1){
			holder.shang.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_21));
			holder.zhong.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_22));
			holder.xia.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_21));
		}else if((position+6)%6==2){
			holder.shang.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_31));
			holder.zhong.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_32));
			holder.xia.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_31));
		}else if((position+6)%6==3){
			holder.shang.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_41));
			holder.zhong.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_42));
			holder.xia.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_41));
		}else if((position+6)%6==4){
			holder.shang.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_51));
			holder.zhong.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_52));
			holder.xia.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_51));
		}else if((position+6)%6==5){
			holder.shang.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_61));
			holder.zhong.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_62));
			holder.xia.setBackgroundColor(mContext.getResources().getColor(R.color.clock_position_61));
		}else{
			holder.shang.setBackgroundResource(R.drawable.shanglan);
			holder.zhong.setBackgroundResource(R.drawable.zhonglan);
			holder.xia.setBackgroundResource(R.drawable.shanglan);
		}
		return convertView;
	}

	/**
	 * Builds the delete confirmation from item_clear_cache, with cancel and sure both handled by
	 * this adapter's onClick.
	 */
	private void showDialogPick(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_clear_cache, null);
		TextView tv = (TextView)view.findViewById(R.id.title_message);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.sure).setOnClickListener(this);
		tv.setText("是否删除该闹钟");
		dialog = new Dialog(mContext,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 获取屏幕宽、高用
		WindowManager manager = window.getWindowManager();
        Display display = manager.getDefaultDisplay();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // The dialog is display width minus 160 pixels wide; on a 1080-pixel-wide display that is
        // 920 pixels.
        wl.width = display.getWidth()-160;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}
	/**
	 * Executed on a new thread from onClick. It reads location when the delete request is made and
	 * again when the result arrives, removing the entry at that index only on success.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			CareClockUtil util = new CareClockUtil();
			util.getDeleteCareClock(Web.getgUserID(), mList.get(location).getColockId(), new OnResultListener() {
				
				@Override
				public void onResult(boolean result, int errCode, Object arg) {
					if(result){
						mList.remove(location);
						ClockAdapter.this.notifyDataSetChanged();
						Toast.makeText(mContext, "删除成功!", Toast.LENGTH_SHORT).show();
						// Requires setDeleteUtil to have been called before a deletion succeeds,
						// because deleteUtil is dereferenced unconditionally here.
						deleteUtil.delete(mList);
						dialog.dismiss();
					} else {
						Toast.makeText(mContext, "删除失败!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
	public DeleteItem getDeleteUtil() {
		return deleteUtil;
	}
	public void setDeleteUtil(DeleteItem deleteUtil) {
		this.deleteUtil = deleteUtil;
	}
	/**
	 * Handles only the two dialog buttons; cancel just dismisses, while sure starts the background
	 * deletion and leaves the dialog open until it succeeds.
	 */
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.sure:
			new Thread(run).start();
			break;
		}
	}

	class ViewHolder {
		LinearLayout date_mode;
		RelativeLayout choose;
		TextView choose_friend,clock_number;
		RelativeLayout time;
		RelativeLayout shang;
		LinearLayout number;
		LinearLayout delete;
		RelativeLayout xia;
		LinearLayout zhong;
		TextView time_setting;
		TextView mode_setting;
		EditText liuyan;
	}

}
