/*
 * Binds a list of LeeterCare notifications to rows of item_letter_prompt and reuses each inflated
 * row through a ViewHolder kept in the view's tag. getView chooses a title and a layout from the
 * record's notify type. Most types show plain message text, while type 7 parses its message as
 * JSON into a HealthJournal and draws three progress bars instead. Each row also has a switch
 * whose checked state is kept in isCheckMap by position, so that recycled rows get their state
 * back. Three action areas in each row pass clicks, tagged with the row position, to the listener
 * given to the constructor.
 */
package com.elmetec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elmetec.R;
import com.elmetec.bean.HealthJournal;
import com.elmetec.bean.LeeterCare;
import com.elmetec.util.DateUtil;
import com.elmetec.view.HistogramView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: LetterRecordAdapter
 * @Description: 提醒
 *
 */
public class LetterRecordAdapter extends BaseAdapter {
	private Context mContext; 
	private List<LeeterCare> mList; 
	private LayoutInflater mInflater;
	/**
	 * Shared by the call, message and location areas of every row; each area's tag holds its row
	 * position, so the one listener can tell rows apart.
	 */
	private View.OnClickListener listener; //监听器

	/**
	 * Checked switches by row position: a key present with true means checked and an absent key
	 * means unchecked; the switch listener adds and removes keys, and getView reads them when a
	 * row is bound again.
	 */
	private Map<Integer, Boolean> isCheckMap ;
	/**
	 * Starts at Integer.MAX_VALUE until setLetterId is called.
	 */
	private int letterId = Integer.MAX_VALUE;

	/**
	 * These three fields are overwritten each time a type 7 row with a message is bound, so they
	 * hold the targets of the last such row, not one value per row.
	 */
	private int targetSteps;//目标步数
	private int targetSleepTime;//目标睡眠时间
	private int targetExerciseTime;//目标健身时长

	public LetterRecordAdapter(Context context, List<LeeterCare> list
			,View.OnClickListener listener) { 
		isCheckMap = new HashMap<Integer, Boolean>();
		mContext = context; 
		mList = list; 
		this.listener=listener;
		mInflater = LayoutInflater.from(context); 
	}

	public int getLetterId() {
		return letterId;
	}

	public void setLetterId(int letterId) {
		this.letterId = letterId;
	}

	@Override
	public int getCount() {
		return mList.size();
	} 

	@Override
	public Object getItem(int pos) {
		return mList.get(pos);
	} 

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids follow list order rather than the records
		// themselves.
		return pos;
	} 
	/**
	 * A recycled convertView arrives with the previous row's texts, visibilities and switch state,
	 * which is why each branch below resets the views it uses.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) { 
		ViewHolder holder; 
		if (convertView == null) { 
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_letter_prompt, null); 
			holder.letter_time=(TextView) convertView.findViewById(R.id.letter_time);
			holder.other_name = (TextView) convertView 
					.findViewById(R.id.other_name); 
			holder.user_name = (TextView) convertView 
					.findViewById(R.id.user_name); 
			holder.time = (TextView) convertView.findViewById(R.id.time); 
			holder.content = (TextView) convertView.findViewById(R.id.content); 
			holder.yuan=(ImageView) convertView.findViewById(R.id.yuan);
			holder.shouhuan = (LinearLayout) convertView.findViewById(R.id.shouhuan); 
			holder.guanai_content = (LinearLayout) convertView.findViewById(R.id.guanai_content); 
			holder.send_msg = (LinearLayout) convertView.findViewById(R.id.send_msg); 
			holder.send_msg = (LinearLayout) convertView.findViewById(R.id.send_msg); 
			holder.call_phone = (LinearLayout) convertView.findViewById(R.id.call_phone); 
			holder.huoqu_location = (LinearLayout) convertView.findViewById(R.id.huoqu_location);
			holder.sleep_bar = (HistogramView) convertView.findViewById(R.id.sleep_bar);
			holder.sport_bar = (HistogramView) convertView.findViewById(R.id.sport_bar);
			holder.health_bar = (HistogramView) convertView.findViewById(R.id.health_bar);
			holder.switchsound = (CompoundButton) convertView.findViewById(R.id.switchsound); 
			holder.linear_guanai = (LinearLayout) convertView.findViewById(R.id.linear_guanai); 
			holder.itme_dianji = (LinearLayout) convertView.findViewById(R.id.itme_dianji);
			convertView.setTag(holder); 
		} else { 
			holder = (ViewHolder) convertView.getTag(); 
		} 
		long  associationtime;
		// getTime is treated as seconds and scaled to milliseconds; the long literal keeps the
		// product in long arithmetic, so 60 seconds becomes 60000 ms.
		associationtime = mList.get(position).getTime()* 1000L;
		// str is the HH:mm clock time shown in letter_time; aaa below is the year-month-day text
		// shown in time.
		String str = DateUtil.showDate("HH:mm", associationtime);// 这是取出的时间；
		System.out.println("str" + str+":"+associationtime);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日"); //这个是你要转成后的时间的格式
		String aaa =DateUtil.showDate("yyyy年MM月dd日", associationtime);
		
		
		
		// Types 1, 2, 3, 4, 6 and 8 differ only in the title text; each fills name, message and
		// both times and shows the text content instead of the bar panel.
		if (mList.get(position).getNotifyType()==1) {
			holder.other_name.setText("私人助理");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.content.setText(mList.get(position).getMsg());
			holder.letter_time.setText(str);
			holder.time.setText(aaa); 


			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getNotifyType()==2) {
			holder.other_name.setText("私人助理");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.content.setText(mList.get(position).getMsg());
			holder.letter_time.setText(str);
			holder.time.setText(aaa); 
			
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getNotifyType()==3) {
			holder.other_name.setText("欢迎您的加入");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.content.setText(mList.get(position).getMsg());
			holder.letter_time.setText(str);
			holder.time.setText(aaa); 
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getNotifyType()==4) {
			
			holder.other_name.setText("实时健康监控");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.content.setText(mList.get(position).getMsg());
			holder.letter_time.setText(str);
			holder.time.setText(aaa); 
			
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getNotifyType()==5) {
			// Type 5 sets no text; it only shows the text area and hides the bar panel.
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getNotifyType()==6) {
			holder.other_name.setText("系统提示");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.content.setText(mList.get(position).getMsg());
			holder.letter_time.setText(str);
			holder.time.setText(aaa); 
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}else if (mList.get(position).getNotifyType()==7) {
			// Type 7 carries a HealthJournal as JSON in its message; when the message is empty,
			// only the header texts are set.
			holder.other_name.setText("今天健康");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.letter_time.setText(str);
			holder.time.setText(aaa); 
			if (!TextUtils.isEmpty(mList.get(position).getMsg())) {
				// Parsed with fastjson each time this row is bound.
				HealthJournal healthjournals=JSON.parseObject(mList.get(position).getMsg(), HealthJournal.class);
				targetSteps =healthjournals.getSportTarget();
				targetSleepTime = healthjournals.getSleepTarget();
				targetExerciseTime = healthjournals.getFitTarget();
				
				double sport_bar;
				double sleep_bar;
				double health_bar;
				// Each bar is real divided by target: real 0 gives 0 even when the target is 0, a
				// zero target with a nonzero real value gives a full 1, and otherwise, for
				// example, 6000 steps over a target of 8000 give 0.75; results above the target
				// give more than 1.
				if (healthjournals.getRealSport()==0) {
					sport_bar=0;
				}else{
					if (targetSteps==0) {
						sport_bar=1;
					}else{
						sport_bar =(double)healthjournals.getRealSport()/targetSteps;
					}
				}
				if (healthjournals.getRealSleep()==0) {
					sleep_bar=0;
				}else{
					if (targetSleepTime==0) {
						sleep_bar=1;
					}else{
						sleep_bar =(double)healthjournals.getRealSleep()/targetSleepTime;
					}
				}
				if (healthjournals.getRealFit()==0) {
					health_bar=0;
				}else{
					if (targetExerciseTime==0) {
						health_bar=1;
					}else{
						health_bar =(double)healthjournals.getRealFit()/targetExerciseTime;
					}
				}
				// 设置显示的百分比
			
				holder.sleep_bar.setProgress(sleep_bar);
				// Each bar gets its fraction, its own fill colour, a gainsboro background and
				// orientation 0.
				holder.sleep_bar.setRateBackgroundColor("#9932CC");
				holder.sleep_bar.setBackgroundColor(mContext.getResources().getColor(R.color.gainsboro));//设置背景
				holder.sleep_bar.setOrientation(0);
				
				holder.sport_bar.setProgress(sport_bar);
				holder.sport_bar.setRateBackgroundColor("#FFE4C4");
				holder.sport_bar.setBackgroundColor(mContext.getResources().getColor(R.color.gainsboro));//设置背景
				holder.sport_bar.setOrientation(0);
				
				holder.health_bar.setProgress(health_bar);
				holder.health_bar.setRateBackgroundColor("#FFB6C1");
				holder.health_bar.setBackgroundColor(mContext.getResources().getColor(R.color.gainsboro));//设置背景
				holder.health_bar.setOrientation(0);
				// Shows the bar panel and hides the text, the reverse of every other branch.
				holder.shouhuan.setVisibility(View.VISIBLE);
				holder.content.setVisibility(View.GONE);
			}
			//健康周报
		}else if (mList.get(position).getNotifyType()==8) {
			holder.other_name.setText("健康周报");
			holder.user_name.setText(mList.get(position).getSrcName());
			holder.content.setText(mList.get(position).getMsg());
			holder.letter_time.setText(str);
			holder.time.setText(aaa);
			
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		} else{ 
			// Types not handled above keep the text layout and set no text.
			holder.shouhuan.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
		}

		/*** 开关按钮功能 ***/ 
		holder.switchsound.setTag(Integer.toString(Integer.parseInt(getData().get(position).get("radioid").toString())));
		// 根据isCheckMap判断是否被选中（服务器数据） 放在设置setOnCheckedChangeListener之前 这样就不会触发setChecked()方法，
		// 否则会使全被选中 还有一种情况就是当鼠标滑动时 数据重新加载，若此时还不把选中的状态保存会使状态改变
		if (isCheckMap != null && isCheckMap.containsKey(position)) {
			holder.switchsound.setChecked(isCheckMap.get(position));
		}else {// 刚进页面（服务器数据）
			// Positions without a key are forced to unchecked, so a recycled switch does not carry
			// over its old row's state.
			holder.switchsound.setChecked(false);
		}
		
		// Captured so the listener toggles guanai_content in the holder of the view this switch
		// belongs to.
		final ViewHolder checkHolder = holder;
		holder.switchsound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag is the row position as a string (getData maps index i to radioid i), so
				// this key matches the one read when the row is bound again.
				int _id = Integer.parseInt(buttonView.getTag().toString());//获取复选框的ID，方便存放在map中 
				if (isChecked) {// 放到集合中
					// Checking also shows the care panel and unchecking hides it; the map is what
					// keeps the state when rows scroll out and back.
					isCheckMap.put(_id, isChecked);
					checkHolder.guanai_content.setVisibility(View.VISIBLE);
				}else {// 从集合中移除
					isCheckMap.remove(_id);
					checkHolder.guanai_content.setVisibility(View.GONE);
				}
			}
		});
			// Tags are set again on every bind because recycled views still carry their old
			// position.
			holder.call_phone.setTag(position);
			holder.send_msg.setTag(position);
			holder.huoqu_location.setTag(position);
			holder.call_phone.setOnClickListener(listener);
			holder.send_msg.setOnClickListener(listener);
			holder.huoqu_location.setOnClickListener(listener);

		return convertView; 
	} 

	/*** 存放控件 */ 
	class ViewHolder {   
		/**
		 * Views of one inflated row, looked up once in getView and then reused through the view
		 * tag.
		 */
		private LinearLayout itme_dianji;  
		private TextView sleep_xue;
		private TextView sport_xue;
		private TextView jingxi_score;
		private TextView sport_score;
		private LinearLayout shouhuan;
		private LinearLayout guanai_content;
		private LinearLayout send_msg;
		private LinearLayout linear_guanai;
		private LinearLayout call_phone;
		private LinearLayout huoqu_location;
		private HistogramView sleep_bar;
		private HistogramView sport_bar;
		private HistogramView health_bar;
		private CompoundButton switchsound; 
		private TextView time;  
		private TextView letter_time; 
		private TextView user_name; 
		private TextView content; 
		private ImageView yuan;
		private TextView other_name;
	} 

	// 返回集合数据
	private List<HashMap<String, Object>> getData() {
		// Rebuilt on every call; the map at index i holds radioid i, so reading radioid at a
		// position returns that position.
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < mList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("radioid", i);
			data.add(map);
		}
		return data;
	}
}
