/*
 * Binds CommPaireList comments to item_news rows and reuses inflated rows through a ViewHolder
 * kept in the view tag. Each row loads the avatar through the application-wide image loader and
 * picks text, image or voice views by diary type; image diaries load their picture through the
 * same loader. A row then shows either the comment text with emoticons or a praise icon. The
 * creation time becomes a relative label through getTime, which depends on getDate's day count
 * measured from the current clock.
 */
package com.elmetec.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.CommPaireList;
import com.elmetec.util.EmotionUtil;
import com.elmetec.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * @ClassName: NewsAdapter
 * @Description: 个人消息
 */
public class NewsAdapter extends BaseAdapter {
	private Context mContext; 
	private List<CommPaireList> mList; 
	private LayoutInflater mInflater; 
	
	public NewsAdapter(Context context,List<CommPaireList> list) { 

		mContext = context; 
		mList = list; 
		mInflater = LayoutInflater.from(context); 
	} 
    
	@Override
	public int getCount() {
		return mList.size();
	} 

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, not the CommPaireList at that position.
		return pos;
	} 

	@Override
	public long getItemId(int pos) {
		return pos;
	} 
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 

		ViewHolder holder; 

		if (convertView == null) { 
			holder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_news, null); 
			holder.comment_headportrait = (CircleImageView) convertView 
					.findViewById(R.id.comment_headportrait);
			holder.picture = (CircleImageView) convertView 
					.findViewById(R.id.picture);
			holder.comment_name = (TextView) convertView 
					.findViewById(R.id.comment_name); 
			holder.comment_content = (TextView) convertView 
					.findViewById(R.id.comment_content);
			holder.comment_time = (TextView) convertView 
					.findViewById(R.id.comment_time);
			
			holder.content = (TextView) convertView 
					.findViewById(R.id.content);
			holder.praise = (ImageView) convertView 
					.findViewById(R.id.praise);
			holder.voice=(ImageView) convertView 
					.findViewById(R.id.voice);
			convertView.setTag(holder); 
		} else { 
			holder = (ViewHolder) convertView.getTag(); 
		} 
		CommPaireList comment = mList.get(position);
		
		// The loader and its display options are the shared instances held by LetterApplication.
		LetterApplication.imageLoader.displayImage(comment.getHeadPort(), holder.comment_headportrait,LetterApplication.options);
		//type=0：文本，1：图片
		if (comment.getDiaryType()==0) {
			
			holder.picture.setVisibility(View.GONE);
			holder.voice.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);

			holder.content.setText(comment.getDiaryCom());
			
		}else if (comment.getDiaryType()==1) {
			holder.picture.setVisibility(View.VISIBLE);
			holder.voice.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);

			// For type 1, the diary text is used as the image URL.
			LetterApplication.imageLoader.displayImage(comment.getDiaryCom(),holder.picture,LetterApplication.options);
			
		}else{
			// Any type other than 0 and 1 shows only the voice icon.
			holder.picture.setVisibility(View.GONE);
			holder.voice.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			
		}
		
		// An empty remark name falls back to the user name.
		if (comment.getRemarkName().equals("")) {
			holder.comment_name.setText(comment.getUserName());
			
		}else{
			holder.comment_name.setText(comment.getRemarkName());
			
		}


		// A null content marks a praise: the icon is shown and the comment text is hidden.
		if (comment.getContent()==null) {
			holder.praise.setVisibility(View.VISIBLE);
			holder.comment_content.setVisibility(View.GONE);
			
		}else{
			holder.praise.setVisibility(View.GONE);
			holder.comment_content.setVisibility(View.VISIBLE);
			
			
			// This cast requires the adapter's context to be an Activity.
			SpannableString ss=EmotionUtil.getEmotionString(
					(Activity) mContext,comment.getContent());
			
			holder.comment_content.setText(ss);
			
			
		}
		// 下面是你获取的时间
        long list =Long
				.parseLong(comment.getCreateTime()+"");
        System.out.println("----list"+ list);
        // createTime is read as seconds and scaled to milliseconds for getTime.
        holder.comment_time.setText(getTime(list*1000));
		return convertView; 
	} 

	/*** 存放控件 */ 
	class ViewHolder {  

		CircleImageView comment_headportrait;
		CircleImageView picture;
		TextView comment_name;
		TextView comment_content; 
		TextView comment_time; 
		TextView content;
		ImageView praise;
		ImageView voice;

	}

	/*** 将毫秒时间戳转化成显示时间*/ 
	
	public static String getTime(long timestamp){
		  // Returns HH:mm for a day that is today or later, and otherwise a days, months or years
		  // ago label; the result stays null if an exception is thrown before time is assigned.
		  String time=null;
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  try {
		      // 转换为标准时间
			  GregorianCalendar gc=new GregorianCalendar();//获取当前日期类的实例
			  gc.setTimeInMillis(timestamp);//设置GregorianCalendar的时间为传入的时间
			  String date=sdf.format(gc.getTime());//format()格式化日期
		      							 
			  // These are fixed offsets in the yyyy-MM-dd HH:mm:ss text: 11-16 is HH:mm, 2-4 the
			  // two-digit year, 5-7 the month and 8-10 the day.
			  time=date.substring(11, 16);
			  System.out.println("----"+time);
			  String years=date.substring(2, 4);//开始位置下标，结束位置的下标
			  String month=date.substring(5, 7);
			  String day=date.substring(8, 10);
			  System.out.println("-------  "+time);
			  // getDate is called again for each comparison; a difference of 0 or less keeps the
			  // clock time, and 1 to 30 gives N天前.
			  if (getDate(years,month,day)<=0) {
				time=time+"";
				
			}else{
				if (getDate(years,month,day)<=30) {
					time=getDate(years,month,day)+"天前";
					
				}else{
					if (getDate(years,month,day)<=365) {
						// Integer division happens before Math.floor, which returns a double: 95
						// days gives 95/30 = 3 and the label 3.0月前, and 400 days gives 1.0年前.
						time=Math.floor(getDate(years,month,day)/30)+"月前";
					}else{
						time=Math.floor(getDate(years,month,day)/365)+"年前";
					}
				}
			}
		  } catch (Exception e) {
		     e.printStackTrace();
		  }                             
		  return time;
		}
	/**
	 * 判断日期之间的天数差
	 */
	public static int getDate(String years,String month,String day){
		// Approximates the number of days from the given two-digit year, month and day to now,
		// counting every month as 30 days, except that the given month counts 31 in the same-year
		// case when it is a 31-day month.
		int temp = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		String date = sdf.format(d);// 这个是取出来的当前时间
		String nowyears=date.substring(2, 4);
		String nowmonth=date.substring(5, 7);
		String nowday=date.substring(8, 10);
		if (Integer.parseInt(years)==Integer.parseInt(nowyears)) {
			if (Integer.parseInt(month)==Integer.parseInt(nowmonth)) {
				// For the same year and month this is a plain day difference, e.g. day 3 to
				// today's day 10 gives 7.
				temp=(Integer.parseInt(nowday))-(Integer.parseInt(day));
			} else {
				int s=Integer.parseInt(month);
				if (s==1||s==3||s==5||s==7||s==8||s==10||s==12) {
					// Example: given month 3, day 20 and now month 5, day 10 give (5-3-1)*30 + 10
					// + (31-20) = 51.
					temp=((Integer.parseInt(nowmonth))-(Integer.parseInt(month))-1)*30+((Integer.parseInt(nowday))+(31-(Integer.parseInt(day))));
				}else{
					temp=((Integer.parseInt(nowmonth))-(Integer.parseInt(month))-1)*30+((Integer.parseInt(nowday))+(30-(Integer.parseInt(day))));
				}
			}
			
		} else {
			// Across years the given month always counts 30 days: given year 10, month 11, day 25
			// and now year 11, month 2, day 5 give 0*365 + (2+12-11-1)*30 + (5+30-25) = 70.
			temp=((Integer.parseInt(nowyears))-(Integer.parseInt(years))-1)*365+((Integer.parseInt(nowmonth))+(12-(Integer.parseInt(month)))-1)*30+((Integer.parseInt(nowday))+(30-(Integer.parseInt(day))));
		}
		return temp ;
	}
	
	
}
