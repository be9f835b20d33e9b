/*
 * Renders a diary timeline in which each row shows a calendar-style date badge and a preview. In
 * priority order, the preview is up to three images, a voice clip with its length, or the diary
 * text. Rows are grouped by day by comparing each entry's formatted year, month and day with its
 * neighbours, so the date badge shows on the first row of a day and the separator on the last. One
 * MediaPlayer and one animation reference are shared by all rows, so tapping any voice preview
 * while a clip plays stops it. Tapping a row's detail area opens the detail screen.
 */
package com.elmetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.activity.FriendDiaryDetailActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.DiaryFile;
import com.elmetec.bean.DiaryList;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "ViewHolder", "SimpleDateFormat" })
public class DetailsDiaryAdapter extends BaseAdapter{
	private  List<DiaryList> list;
	private LayoutInflater mInflater;
	private Context context;
	// Position of the row whose detail area was last tapped; it is set in the click handler and
	// read through getPosition2.
	private int position2;
	// Static, so every instance shares it; getView lowers it to the smallest diaryId it renders,
	// starting from Integer.MAX_VALUE.
	private static int maxId = Integer.MAX_VALUE;
	private DiaryList diaryList;
	// One player for the whole list; startplay replaces it, and the stop and completion paths
	// release it and set it to null.
	private MediaPlayer player = new MediaPlayer();
	// Length of the last voice file seen in getView, written into that row's time label right
	// after the file loop.
	private int timeLen;
	// Voice URL chosen by the click handler; getView uses its own local variable of the same name.
	private String soundPath;
	// Animation of the row whose voice button last started playback, so the stop and completion
	// paths reset that row's icon.
	private AnimationDrawable ad;
	// Label and day number written by init and read back by getView right after the call.
	private String month;
	private int day,diaryId2;
	private int day3;
	private String month3;
	
	public DetailsDiaryAdapter(Context context, List<DiaryList> list) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}
	public int getPosition2() {
		return position2;
	}
	public void setPosition2(int position2) {
		this.position2 = position2;
	}
	public static int getMaxId() {
		return maxId;
	}
	public void setMaxId(int maxId) {
		DetailsDiaryAdapter.maxId = maxId;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.details, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.date2 = (TextView) convertView.findViewById(R.id.date2);
			holder.red_dot = (ImageView) convertView.findViewById(R.id.red_dot);
			holder.diary_content = (TextView) convertView.findViewById(R.id.diary_content);
			holder.diary_content1 = (TextView) convertView.findViewById(R.id.diary_content1);
			holder.diary_picture1 = (ImageView) convertView.findViewById(R.id.diary_picture1);
			holder.diary_picture2 = (ImageView) convertView.findViewById(R.id.diary_picture2);
			holder.diary_picture3 = (ImageView) convertView.findViewById(R.id.diary_picture3);
			holder.layout_picture = (LinearLayout) convertView.findViewById(R.id.layout_picture);
			holder.yuyin1 = (LinearLayout) convertView.findViewById(R.id.yuyin1);
			holder.line_hidden = convertView.findViewById(R.id.line_hidden);
			holder.riqi = (LinearLayout) convertView.findViewById(R.id.riqi);
			holder.xianqing = (LinearLayout) convertView.findViewById(R.id.xianqing);
			holder.yuyin_tubiao=(ImageView) convertView.findViewById(R.id.yuyin_tubiao);
			holder.yuyin_time = (TextView) convertView.findViewById(R.id.yuyin_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DiaryList diary = list.get(position);
		String soundPath = null;
		List<String> imageList = new ArrayList<String>();
		// Type 0 files go to the image list and type 2 files give the voice URL and length; when
		// several type 2 files exist the last one wins, and other types are ignored.
		if (diary.getFileList().size()>0) {
			for (int i = 0; i < diary.getFileList().size(); i++) {
				if (diary.getFileList().get(i).getFileType() == 0) {
					imageList.add(diary.getFileList().get(i).getFileUrl());
				} else if (diary.getFileList().get(i).getFileType() == 2) {
					soundPath = diary.getFileList().get(i).getFileUrl();
					timeLen=diary.getFileList().get(i).getTimeLen();
				}
			}
			if (imageList.size() > 0) {
				// 显示图片
				int count = imageList.size();
				// Only the first three images are shown; five images, for example, give count 3
				// and show items 0 to 2.
				if (imageList.size() > 3) {
					count = 3;
				}
				switch (count) {
				case 1:
					LetterApplication.imageLoader.displayImage(imageList.get(0), holder.diary_picture1, LetterApplication.options);
					holder.diary_picture1.setVisibility(View.VISIBLE);
					// Unused picture slots are made INVISIBLE rather than GONE, so the pictures
					// that are shown keep their places.
					holder.diary_picture2.setVisibility(View.INVISIBLE);
					holder.diary_picture3.setVisibility(View.INVISIBLE);
					break;
				case 2:
					LetterApplication.imageLoader.displayImage(imageList.get(0), holder.diary_picture1, LetterApplication.options);
					LetterApplication.imageLoader.displayImage(imageList.get(1), holder.diary_picture2, LetterApplication.options);
					holder.diary_picture1.setVisibility(View.VISIBLE);
					holder.diary_picture2.setVisibility(View.VISIBLE);
					holder.diary_picture3.setVisibility(View.INVISIBLE);
					break;
				case 3:
					LetterApplication.imageLoader.displayImage(imageList.get(0), holder.diary_picture1, LetterApplication.options);
					LetterApplication.imageLoader.displayImage(imageList.get(1), holder.diary_picture2, LetterApplication.options);
					LetterApplication.imageLoader.displayImage(imageList.get(2), holder.diary_picture3, LetterApplication.options);
					holder.diary_picture1.setVisibility(View.VISIBLE);
					holder.diary_picture2.setVisibility(View.VISIBLE);
					holder.diary_picture3.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
					// Images take priority: the voice and text views are hidden even when the
					// entry also has a voice file or text.
					holder.layout_picture.setVisibility(View.VISIBLE);
					holder.yuyin1.setVisibility(View.GONE);
					holder.diary_content.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(soundPath)) {
					// 显示录音
					holder.yuyin_time.setText(timeLen+"'");
					holder.layout_picture.setVisibility(View.GONE);
					holder.yuyin1.setVisibility(View.VISIBLE);
					holder.diary_content.setVisibility(View.GONE);
				} 
			} else if (!TextUtils.isEmpty(diary.getContent())) {
				// 显示文字
				holder.diary_content.setText(diary.getContent());
				// Reached only when the entry has no files at all, so text never shows alongside
				// images or voice.
				holder.layout_picture.setVisibility(View.GONE);
				holder.yuyin1.setVisibility(View.GONE);
				holder.diary_content.setVisibility(View.VISIBLE);
			} else {
				// Nothing to preview: all three areas are hidden so a recycled row keeps none of
				// its previous content.
				holder.layout_picture.setVisibility(View.GONE);
				holder.yuyin1.setVisibility(View.GONE);
				holder.diary_content.setVisibility(View.GONE);
			}
			
			//录音动画
			AnimationDrawable rowAd=(AnimationDrawable) holder.yuyin_tubiao.getBackground();
			// Each bind resets the icon to frame index 2, the same frame the stop and completion
			// paths return to, so idle rows match.
			rowAd.selectDrawable(2);
			
			Date now = new Date();
			now = new Timestamp(System.currentTimeMillis());
			
			System.out.println("now-->"+now);
			long twoTime = list.get(position).getDiaryTime();
			// Eight hours (8*60*60*1000 = 28,800,000 ms) are subtracted before formatting; the
			// neighbour comparisons below subtract the same amount, so every row is bucketed into
			// days the same way.
			twoTime = twoTime-8*60*60*1000;
			//将时间转换成“年,月,日”格式的字符串
			String time = getTime(twoTime);
			//将字符串按“,”号分割成数组
			String[] dates= convertStrToArray(time);
			Integer.parseInt(dates[0]);
			// dates holds the two-digit year, month and day at indexes 0, 1 and 2, without leading
			// zeros.
			int month = Integer.parseInt(dates[1]);
			int day = Integer.parseInt(dates[2]);
			// The locals month and day hide the fields of the same names; init writes the fields,
			// which is why the next lines read this.month and this.day.
			init(month,day);
			holder.date2.setText(this.month);
			holder.date.setText(this.day+"");
			
			//第一条显示日历并判断上下条之间日历显示
			if (position==0) {
				// The first row always shows its date badge; each later row shows it only when its
				// day differs from the row above.
				holder.riqi.setVisibility(View.VISIBLE);
			}
			if (position>0) {
				// Each part is recomputed from the raw timestamps, and two rows count as the same
				// day only when year, month and day are all equal.
				int year1=Integer.parseInt(convertStrToArray(getTime(list.get(position).getDiaryTime()-8*60*60*1000))[0]);
				int year2=Integer.parseInt(convertStrToArray(getTime(list.get(position-1).getDiaryTime()-8*60*60*1000))[0]);
				int month1=Integer.parseInt(convertStrToArray(getTime(list.get(position).getDiaryTime()-8*60*60*1000))[1]);
				int month2=Integer.parseInt(convertStrToArray(getTime(list.get(position-1).getDiaryTime()-8*60*60*1000))[1]);
				int day1=Integer.parseInt(convertStrToArray(getTime(list.get(position).getDiaryTime()-8*60*60*1000))[2]);
				int day2=Integer.parseInt(convertStrToArray(getTime(list.get(position-1).getDiaryTime()-8*60*60*1000))[2]);
				if (year1==year2) {
					if (month1==month2) {
						if (day1==day2) {
							holder.riqi.setVisibility(View.INVISIBLE);
						}else {
							holder.riqi.setVisibility(View.VISIBLE);
						}
					}else {
						holder.riqi.setVisibility(View.VISIBLE);
					}
				}else {
					holder.riqi.setVisibility(View.VISIBLE);
				}
			}
			if (position<list.size()-1) {
				int year1=Integer.parseInt(convertStrToArray(getTime(list.get(position).getDiaryTime()-8*60*60*1000))[0]);
				int year2=Integer.parseInt(convertStrToArray(getTime(list.get(position+1).getDiaryTime()-8*60*60*1000))[0]);
				int month1=Integer.parseInt(convertStrToArray(getTime(list.get(position).getDiaryTime()-8*60*60*1000))[1]);
				int month2=Integer.parseInt(convertStrToArray(getTime(list.get(position+1).getDiaryTime()-8*60*60*1000))[1]);
				int day1=Integer.parseInt(convertStrToArray(getTime(list.get(position).getDiaryTime()-8*60*60*1000))[2]);
				int day2=Integer.parseInt(convertStrToArray(getTime(list.get(position+1).getDiaryTime()-8*60*60*1000))[2]);
				if (year1==year2) {
					if (month1==month2) {
						if (day1==day2) {
							// The separator is hidden between two rows of the same day and shown
							// where the day changes, so it marks the end of each day group.
							holder.line_hidden.setVisibility(View.INVISIBLE);
						}else {
							holder.line_hidden.setVisibility(View.VISIBLE);
						}
					}else {
						holder.line_hidden.setVisibility(View.VISIBLE);
					}
				}else {
					holder.line_hidden.setVisibility(View.VISIBLE);
				}
			}
			if (position==list.size()-1) {
				// The last row has no next entry, so its separator is always shown.
				holder.line_hidden.setVisibility(View.VISIBLE);
			}
			
			diaryId2 = list.get(position).getDiaryId();
			// Keeps maxId at the smallest diaryId rendered so far; because the field is static,
			// the value carries across adapter instances until setMaxId is called.
			if (diaryId2<maxId) {
				setMaxId(diaryId2);
			}
			
			// Listeners are attached again on every bind, so a recycled row's buttons act on its
			// new position.
			initHolder(holder, position);
			//查看日记详情
			holder.xianqing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Stores the tapped entry and its position in fields, then opens the detail
					// screen with only the diary id as the "diaryId" extra.
					diaryList = list.get(position);
					position2 = position;
					Intent intent = new Intent(context,FriendDiaryDetailActivity.class );
					intent.putExtra("diaryId", diaryList.getDiaryId());
					context.startActivity(intent);
				}
			});
			return convertView;
		}

	/**
	 * 日记列表item的ViewHolder
	 */
	class ViewHolder {
		private ImageView yuyin_tubiao,red_dot,diary_picture1,diary_picture2,diary_picture3;
		private TextView date2,date,diary_content,yuyin_time,diary_content1;
		private LinearLayout yuyin1,layout_picture,riqi,xianqing;
		private View line_hidden;
	}
	
	
	private void initHolder(final ViewHolder holder,final int position) {
		holder.yuyin1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null player means the last clip finished or was stopped; an existing player
				// that is not playing, such as the unprepared one created with the adapter, also
				// leads to a new start.
				if (player ==null||!player.isPlaying()) {
					ad=(AnimationDrawable) holder.yuyin_tubiao.getBackground();
					ad.start();
					List<DiaryFile> dFile=list.get(position).getFileList();
			    	// The last type 2 file in this row's list is played; if the row has none,
			    	// soundPath keeps the value from the previous tap.
			    	for (int i = 0; i < dFile.size(); i++) {		    		
			    		if (dFile.get(i).getFileType()==2) {
			    			soundPath=dFile.get(i).getFileUrl();
			    		}
			    	}
			    	startplay(soundPath);
				}else{
					// Any tap while a clip plays stops it, even a tap from another row, and the
					// icon reset uses ad, the animation of the row that started the clip.
					player.stop();
					ad.stop();
					ad.selectDrawable(2);
					player.release();
					player = null;
				}
			}
		});
	}
	
	private void init(int month1, int day2) {
		// A month outside 1 to 12 leaves month holding the label from the previous call.
		switch (month1) {
		case 1:
			month="一月";
			break;
		case 2:
			month="二月";
			break;
		case 3:
			month="三月";
			break;
		case 4:
			month="四月";
			break;
		case 5:
			month="五月";
			break;
		case 6:
			month="六月";
			break;
		case 7:
			month="七月";
			break;
		case 8:
			month="八月";
			break;
		case 9:
			month="九月";
			break;
		case 10:
			month="十月";
			break;
		case 11:
			month="十一月";
			break;
		case 12:
			month="十二月";
			break;
		default:
			break;
		}
		day=day2;
	}
	
	
	//将字符串转换成字符串数组
			public static String[] convertStrToArray(String str) {
				//按“,”号将字符串分割成字符串数组
				String[] strArray = str.split(",");
				return strArray;
			}

			/*
			 * 将时间戳格式化后返回“年,月,日”格式字符串
			 */
			public static String getTime(long date) {
				@SuppressWarnings("deprecation")
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String dates = null;
				try {
					dates = sdf.format(new Timestamp(date));
					// In the fixed pattern, characters 2–3 are the two-digit year, 5–6 the month
					// and 8–9 the day.
					String time=dates.substring(11,16);
					String year=dates.substring(2,4);
					String month=dates.substring(5, 7);
					String day=dates.substring(8, 10);
					dates=getDate(year,month,day);
				} catch (Exception ex) {
					// If an exception occurs after formatting, the full formatted string is
					// returned; if formatting itself fails, null is returned.
					ex.printStackTrace();
				}
				return dates;
			}
			/**
			 * 传入年月日字符串，返回“年,月,日”格式字符串
			 */
			public static String getDate(String year,String month,String day){ 
				// Only the three arguments affect the result: each is parsed to an int, which
				// drops leading zeros (a month of "03" becomes 3), and the parts are joined with
				// commas.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date();  
		        String dates=sdf.format(date);  
		        String month1 = dates.substring(5, 7);  
		        String day1 = dates.substring(8, 10);  
		        int ss = Integer.parseInt(dates.substring(8, 10))-Integer.parseInt(day); //天    
		        month=Integer.parseInt(month)+",";
		        year=Integer.parseInt(year)+",";
		        return year+month+Integer.parseInt(day);
	    } 
			// Creates a new MediaPlayer on every call and prepares it asynchronously, starting it
			// once prepared. On completion it resets the animation to frame 2, then releases the
			// player and sets it to null.
			private void startplay(String path){	
		        try {
		        	if (player != null) {
		        		// The previous player is released before the field is overwritten, so only
		        		// one player holds native resources.
		        		player.release();
		        	}
		        	player = new MediaPlayer();
		        	player.reset();
		            player.setDataSource(path);
		            // Playback starts in onPrepared because prepareAsync returns before the source
		            // is ready.
		            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
		            player.prepareAsync();
		            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							ad.stop();
							ad.selectDrawable(2);
							player.stop();
							player.release();
							player = null;
						}
					});
		           
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		    }

}
