/*
 * Single-page ViewPager adapter whose page holds a voice button. Touch handling is passed through:
 * the listener given to the constructor is attached to the button on each inflate, so the caller
 * handles press, hold and release.
 */
package com.elmetec.chatutil;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elmetec.R;
import com.elmetec.view.CreateCardPopupLayout;
import com.elmetec.view.page.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExVoicePagerAdapter extends PagerAdapter implements IconPagerAdapter {
	
	private boolean isEmotionMode=false;
	private int count;
	private PopupWindow popupWindow;
	private CreateCardPopupLayout layout;
	private ChatActivity context;
	private List<Map<String,Integer>> menuList;
	private View.OnTouchListener linstener;
	
	public boolean isEmotionMode() {
		return isEmotionMode;
	}
	public void setEmotionMode(boolean isEmotionMode) {
		this.isEmotionMode = isEmotionMode;
	}

	/**
	 * The touch listener is stored here and attached to each page that instantiateItem inflates.
	 */
	public ExVoicePagerAdapter(ChatActivity context, View.OnTouchListener linstener) {
		this.context = context;
		menuList=new ArrayList<Map<String,Integer>>();
		layout = new CreateCardPopupLayout(context);
		layout.setOnViewTriggerEventListener(context);
		this.linstener = linstener;
	}
	@Override
	public int getCount() {
		
		return 1;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == (View)object;
	}
	public PopupWindow getPopupWindow() {
		return popupWindow;
	}
	@Override
	public Object instantiateItem(View container, int position) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_voice, null);
		ImageView btnvoice=(ImageView) convertView.findViewById(R.id.btnvoice);
		// All touch events on the voice button go to the caller's listener.
		btnvoice.setOnTouchListener(linstener);
		((ViewPager) container).addView(convertView);
		return convertView;
	}
	@Override
	public int getIconResId(int index) {
		
		return R.drawable.perm_group_spot;
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object) {    
        ((ViewPager) container).removeView((View)object);
    } 
}
