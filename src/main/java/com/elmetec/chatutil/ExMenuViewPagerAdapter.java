/*
 * Shows chat extra-menu entries in a ViewPager, eight per GridView page, and turns taps into
 * activity launches or a one-shot location share. The menu always holds a location entry, plus a
 * shared-location entry when type is 0, so it fits on a single page. Taps are mapped to a global
 * index. Index 0 starts PositionActivity for result code 7 on the owning ChatActivity. Index 1
 * starts the Baidu location client, whose callback builds a type-20 ChatMessage carrying the
 * coordinates and passes it to ChatActivity.sendMsg. The adapter also registers the ChatActivity
 * as listener of a CreateCardPopupLayout it creates.
 */
package com.elmetec.chatutil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.elmetec.R;
import com.elmetec.activity.ImageChooseActivity;
import com.elmetec.activity.MCamera;
import com.elmetec.activity.PositionActivity;
import com.elmetec.db.ChatMessage;
import com.elmetec.view.CreateCardPopupLayout;
import com.elmetec.view.page.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExMenuViewPagerAdapter extends PagerAdapter implements IconPagerAdapter,BDLocationListener {
    private PopupWindow popupWindow;
    /**
     * The owning chat screen, which launches activities for result, receives location messages
     * through sendMsg and listens to the popup layout.
     */
    private ChatActivity context;
	private CreateCardPopupLayout layout;
	/**
	 * Kept so that a new location request can stop the previous client, and so that the callback
	 * can stop it once a fix is handled.
	 */
	private LocationClient locationClient;
	private List<Map<String, Integer>> menuList;
    private int count;
    private int type;
    /**
     * Only stored and read through its accessors; the adapter's own code does not branch on it.
     */
    private boolean isEmotionMode = false;
    private int gridItemCount;
    /**
     * Overwritten by each instantiateItem call, so it refers to the grid of the most recently
     * built page.
     */
    private GridView gridview;

    public ExMenuViewPagerAdapter(ChatActivity context,int type) {
        this.context = context;
        menuList = new ArrayList<Map<String,Integer>>();
        this.type=type;
        initMenuList();
        // With one or two entries, ceil(1/8) and ceil(2/8) both give a single page.
        count = (int) Math.ceil(menuList.size() / 8d);
	    layout = new CreateCardPopupLayout(context);
        layout.setOnViewTriggerEventListener(context);
    }
    
    public boolean isEmotionMode() {
		return isEmotionMode;
	}

	public void setEmotionMode(boolean isEmotionMode) {
		this.isEmotionMode = isEmotionMode;
	}
	
    private void initMenuList(){
        Map<String,Integer> menu5 = new HashMap<String,Integer>();
        Map<String,Integer> menu6 = new HashMap<String,Integer>();
        menu5.put("位置", R.drawable.weizhi);
        menuList.add(menu5);
       
        // Order matters because taps are dispatched by list position, so location must stay at
        // index 0 and the shared-location entry at index 1.
        if(type==0){
            menu6.put("位置共享", R.drawable.weizhigongxiag);
            menuList.add(menu6);
        }	
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (View)arg1;
    }
    public PopupWindow getPopupWindow(){
    	return popupWindow;
    }
    @Override
    public Object instantiateItem(View container, final int position){
        List<Map<String, Integer>> list = new ArrayList<Map<String,Integer>>();
        // Same split as the emoticon pager but with eight per page; with two entries, page 0 gets
        // 2-0=2 items.
        if((position+1)*8>menuList.size()){
            gridItemCount = menuList.size()-position*8;
        }else{
            gridItemCount =8;
        }
        for(int i=0;i<gridItemCount;i++){
            list.add(menuList.get(position*8+i));
        }
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_menu,null);
        gridview = (GridView) convertView.findViewById(R.id.gvExMenu);
        ExMenuGridViewAdapter adapter = new ExMenuGridViewAdapter(context,list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int positionOfGrid, long arg3) {
                // Global index = slot + page*8, which the switch below matches against the order
                // of menuList.
                int absolutePosiition = positionOfGrid + position * 8;
                switch (absolutePosiition) {
                case 0:
                    {
                        Intent pos = new Intent(context,PositionActivity.class);
                        // The result returns to ChatActivity with request code 7, which lets it
                        // tell this result apart from other results.
                        context.startActivityForResult(pos, 7);
                    }
                    break;
                case 1:
                	// Starts an asynchronous fix; the message is sent later from
                	// onReceiveLocation.
                	getLocation();
					break;
                case 4: {
                		Intent intent = new Intent(context,
                				ImageChooseActivity.class);
                		intent.putExtra("can_add_image_size", 9);
                		context.startActivityForResult(intent,0);
                    }
                    break;
                case 5:
                {
							Intent inten = new Intent(Intent.ACTION_GET_CONTENT);
							final String VIDEO_UNSPECIFIED = "video/*";
							inten.setType(VIDEO_UNSPECIFIED);
							Intent wrapperIntent = Intent.createChooser(inten, null);
							context.startActivityForResult(wrapperIntent, 2);
						}
                    break;
                case 6: {
                        Intent intent = new Intent(context, MCamera.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("state", 1);
                        intent.putExtras(bundle);
                        context.startActivityForResult(intent,1);
                    }
                    break;
                case 7:{
						Intent intent = new Intent(context, MCamera.class);
						Bundle bundle = new Bundle();
						bundle.putInt("state", 3);
						intent.putExtras(bundle);
						context.startActivityForResult(intent, 3);
                	}
                    break;
                default:
                    break;
                }
            }

        });
        ((ViewPager)container).addView(convertView);
        return convertView;
    }
    
    /**
     * Stopping any earlier client first means repeated taps leave only the newest client running,
     * and this adapter registers itself as listener on each new one.
     */
    private void getLocation(){
        if(locationClient != null){
            locationClient.stop();
        }
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Together these options request GPS, bd09ll coordinates, a 5000 ms repeat interval and an
        // address with each fix.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(this);
        locationClient.start();
        locationClient.requestLocation();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        double langitude = location.getLongitude();
        double latitude = location.getLatitude();

        // A zero longitude or latitude is treated as a failed fix and only shows a toast.
        if (langitude != 0 && latitude != 0) {
            ChatMessage msg = new ChatMessage();
            msg.setContent("我发起了位置共享");
            msg.setMsgtype(20);
            // coordinates are sent scaled by 10000 in the time length and file size fields
            msg.setTimeLen((int)(langitude*10000));
            // Example: latitude 39.91234 becomes (int)399123.4 = 399123, which truncates digits
            // beyond the fourth decimal.
            msg.setFileSize((int)(latitude*10000));
            context.sendMsg(msg,false);
			           
        }else{
        	Toast.makeText(context, "点位失败,无法共享", Toast.LENGTH_SHORT).show();
        }
        // Stopped on both paths, so the client does not keep reporting after one result has been
        // handled.
        if(locationClient != null){
            locationClient.stop();
        }
        
    }

    @Override
    public int getIconResId(int index) {

        // Every page uses the same indicator icon.
        return R.drawable.perm_group_spot;
    }
    
    
    /**
     * Removes the view that instantiateItem returned as the page key.
     */
    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}
}
