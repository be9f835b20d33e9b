/*
 * Binds a list of ChatMessage rows to recycled list-item views, drawing each message on the left
 * half when its direction is 2 and on the right half when it is 1. getView reuses a ViewHolder of
 * cached child views. displayView picks a side, an init method shows only the sub-views that suit
 * the message type, and the display method fills them with text, emotion spans, images, voice,
 * maps, clock notes or video. All voice rows share one MediaPlayer and one animation field, so
 * tapping one clip replaces the clip that was playing. Rows are redrawn through
 * notifyDataSetChanged from setdata, addItem, updateItem and getDownload; a finished video
 * download makes the next bind find the local file.
 */
package com.elmetec.chatutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elmetec.R;
import com.elmetec.activity.ImageZoomActivity;
import com.elmetec.activity.UserSmsActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.FriendList;
import com.elmetec.bean.ImageItem;
import com.elmetec.bean.MemberInfo;
import com.elmetec.db.ChatMessage;
import com.elmetec.db.DBGroupMembers;
import com.elmetec.db.DBMFriend;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.downloadUtil.DownloadMgr;
import com.elmetec.downloadUtil.IDownloadManager;
import com.elmetec.fileloader.SimpleOnFileDownLoaderListener;
import com.elmetec.imagemanager.IImageFileManager;
import com.elmetec.imagemanager.ImageFileManager;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.BitmapUtil;
import com.elmetec.util.DateUtil;
import com.elmetec.util.EmotionUtil;
import com.elmetec.util.PathUtil;
import com.elmetec.view.CircleImageView;
import com.elmetec.view.VideoImageView;
import com.elmetec.web.util.Web;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天内容列表适配器.
 */
@SuppressLint("NewApi")
public class ChatMessageAdapter extends BaseAdapter implements IDownloadManager.DownloadListener<ChatMessage>
{
    /**
     * 超过30分钟不聊天，就显示时间意义.
     */
    private static final long MAX_NO_CHAT_TIME = 30 * 60 * 1000L;

    
    /**
     * Friend lookup used only on the left side for one-to-one messages (dest type 0), where the
     * sender's uid gives the avatar URL.
     */
    private IDatabaseManager.IDBMFriend dbmfriend;
    
    /**
     * Group-member lookup used on the left side for group messages (dest type 1), keyed by group
     * uid and sender uid.
     */
    private IDatabaseManager.IDBGroupMembers groupmember;

    /**
     * Holds the map of whichever location row was bound most recently, left or right; each bind
     * overwrites it before adding that row's marker.
     */
    private BaiduMap mbaiduMap;

    private MediaPlayer mLastPlayer = null;

    /**
     * Downloads the video thumbnails for type 3 rows into SD-card folders; the listener receives
     * the local path and decodes it into a Bitmap.
     */
    private IImageFileManager man;
    /**
     * 缓存视图，减少视图数量.
     */
    private LayoutInflater mInflater;

    /**
     * Animation of the voice bubble tapped most recently. playVoice captures it for its start, the
     * completion listener resets it, and the right-side click stops it before a new clip begins.
     */
    private AnimationDrawable animation;

    // 保存最小ID
    private int getMaxId = Integer.MAX_VALUE;

    /**
     * 列表内容.
     */
    private List<ChatMessage> chatList;

    /**
     * 上下文.
     */
    private ChatActivity context;
    /**
     * One player serves every voice row. playVoice resets it before each clip, so starting a clip
     * ends the one that was playing.
     */
    private MediaPlayer player = new MediaPlayer();
    private VideoView[] palyVideos;// 视频播放控件
    private int index_video;// 当前播放位置
    /**
     * Supplies the music-stream volume that a tap on a video row applies when it unmutes the
     * video.
     */
    private AudioManager am;

    /**
     * Instantiates a new Chat message adapter.
     * 
     * @param context is Activity
     * @param list Chat list
     */
    public ChatMessageAdapter(ChatActivity context, List<ChatMessage> list)
    {
        // The adapter keeps the caller's list object itself, so addItem and updateItem change that
        // same list.
        this.chatList = list;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

        this.man = ImageFileManager.getInstance();
        
        this.dbmfriend = DatabaseManager.queryInterface(  DBMFriend.class,  IDatabaseManager.IDType.ID_FRIEND_DBM ); 
        
        this.groupmember = DatabaseManager.queryInterface( DBGroupMembers.class, IDatabaseManager.IDType.ID_GROUP_MSG );
        // Counts the type 6 (local video) messages in the list given at construction to size the
        // VideoView array; later changes to the list do not resize it.
        int count = 0;
        for(int i = 0; i < list.size(); i++)
        {
            if(list.get(i).getMsgtype() == 6)
                count++;
        }
        this.palyVideos = new VideoView[count];
        this.index_video = 0;
        
        // Fetched once here so each video-row tap can read the music-stream volume without asking
        // the system service again.
        am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * <p>Title: setdata</p>
     * <p>Description: 更新全部列表</p>
     * @param list 更新列表
     */
    public void setdata(List<ChatMessage> list)
    {
        // Swaps in a whole new list and redraws every visible row.
        this.chatList = list;
        notifyDataSetChanged();
    }

    /**
     * <p>Title: addItem</p>
     * <p>Description: 添加一个item</p>
     * @param item 添加一个item
     */
    public void addItem(ChatMessage item)
    {
        // Appends to the end of the list, so a new message appears as the last row.
        this.chatList.add(item);
        notifyDataSetChanged();
    }

    /**
     * <p>Title: updateItem</p>
     * <p>Description: 仅仅更新视图</p>
     */
    public void updateItem()
    {
        notifyDataSetChanged();
    }

    /**
     * <p>Title: updateItem</p>
     * <p>Description: 更新视图(用于更改状态)</p>
     * @param item 聊天内容
     */
    public void updateItem(ChatMessage item)
    {
    	// Type 21 updates always overwrite the last row instead of searching by message
    	// ID, so they rely on that message being the newest entry; on an empty list set(-1) throws
    	// IndexOutOfBoundsException.
    	if(item.getMsgtype() == 21)
        {
            chatList.set(chatList.size() - 1, item);
            notifyDataSetChanged();
            return;
        }
        
    	// Scans from the newest message backwards and replaces only the first row whose message ID
    	// matches. Recent status changes are found quickly this way. If no row matches, nothing is
    	// replaced and the list is not redrawn.
    	for(int i = chatList.size() - 1; i >= 0; i--)
    	{
            System.out.println("----+" + chatList.get(i).getMessageID() + ":" + item.getMessageID());
    		// Prints each compared pair of IDs to standard output on every step of the scan.
    		if(chatList.get(i).getMessageID() == item.getMessageID())
    		{
    			chatList.set(i, item);
    			notifyDataSetChanged();
                return;
    		}
    	}
    }

    @Override
    public int getCount()
    {
        return chatList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return chatList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the item ID, so IDs are not stable when rows are inserted
        // before others.
        return position;
    }

    /**
     * Returns the smallest getId seen so far among rows that have been bound. It starts at
     * Integer.MAX_VALUE until the first row is displayed.
     */
    public  int getGetMaxId(){
        return getMaxId;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup group)
    {
        ViewHolder holder;
        // convertView is null only when the ListView has no recycled row to offer. Every child
        // view is looked up once here and stored on the holder, so later binds skip findViewById.
        if (convertView == null)
        {
            holder = new ViewHolder();// 减少findViewById的次数
            // Inflated with a null parent, so the root's layout parameters from the XML are not
            // applied against the ListView.
            convertView = mInflater.inflate(R.layout.item_chat_list, null);

            holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);

            holder.chatLeft = (RelativeLayout) convertView.findViewById(R.id.chatLeft);
            holder.hvLeftHead = (CircleImageView) convertView.findViewById(R.id.hvLeftHead);
            holder.leftBubble = (LinearLayout) convertView.findViewById(R.id.leftBubble);
            holder.positionLrftImage = (ImageView) convertView.findViewById(R.id.positionLrftImage);
            holder.tvLeftContent = (TextView) convertView.findViewById(R.id.leftContent);
            holder.ivLeftContent = (ImageView) convertView.findViewById(R.id.ivLeftImage);
            holder.livVideoLeft = (VideoImageView) convertView.findViewById(R.id.livVideoLeft);

            holder.tvLeftLocation = (MapView) convertView.findViewById(R.id.tvLeftLocation);
            holder.tvLeftAddress = (TextView) convertView.findViewById(R.id.tvLeftAddress);
            holder.reLeftlayout = (RelativeLayout) convertView.findViewById(R.id.reLeftlayout);

            holder.llLeftClock = (LinearLayout) convertView.findViewById(R.id.llLeftClock);
            holder.liuyan = (TextView) convertView.findViewById(R.id.liuyan);
            holder.clocktime = (TextView) convertView.findViewById(R.id.clocktime);
            
            holder.reLeftVideolayout = (RelativeLayout) convertView.findViewById( R.id.reLeftVideolayout );
            holder.leftvideoplay = (VideoView) convertView.findViewById( R.id.leftvideoplay );
            holder.videoLeftimage = (ImageView) convertView.findViewById( R.id.video_left_image );

            holder.chatRight = (RelativeLayout) convertView.findViewById(R.id.chatRight);
            holder.hvRightHead = (CircleImageView) convertView.findViewById(R.id.hvRightHead);

            holder.rightBubble = (LinearLayout) convertView.findViewById(R.id.rightBubble);
            holder.positionRightImage = (ImageView) convertView.findViewById(R.id.positionRightImage);
            holder.tvRightContent = (TextView) convertView.findViewById(R.id.rightContent);
            holder.ivRightContent = (ImageView) convertView.findViewById(R.id.ivRightImage);
            holder.livVideoRight = (VideoImageView) convertView.findViewById(R.id.livVideoRight);

            holder.tvRightLocation = (MapView) convertView.findViewById(R.id.tvRightLocation);
            holder.tvRightAddress = (TextView) convertView.findViewById(R.id.tvRightAddress);

            holder.llSendStatus = (LinearLayout) convertView.findViewById(R.id.llSendStatus);
            holder.reRightlayout = (RelativeLayout) convertView.findViewById(R.id.reRightlayout);
            
            holder.reRightVideolayout = (RelativeLayout) convertView.findViewById( R.id.reRightVideolayout );
            holder.rightvideoplay = (VideoView) convertView.findViewById( R.id.rightvideoplay );
            holder.videoRightimage = (ImageView) convertView.findViewById( R.id.video_image );

            // Storing the holder as the tag lets the else branch recover the cached children when
            // this view is recycled for another position.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Binding happens on both paths, so a recycled view is fully overwritten with the content
        // for the new position.
        displayView(holder, position);

        return convertView;
    }

    /**
     * <p>Title: displayView</p>
     * <p>Description: 显示视图不申情况</p>
     * @param holder 持有者
     * @param position 位置
     */
    private void displayView(ViewHolder holder, int position)
    {
        ChatMessage msg = chatList.get(position);

        if(msg != null)
        {
            // Tracks the minimum ID. For example, binding rows with IDs 57, 42 and 60 leaves the
            // value at 42, because only a smaller ID replaces it.
            if(getMaxId > msg.getId())
            {
                getMaxId = msg.getId();
            };

            int direction = msg.getDirecTion();// 判断显示左边布局还是右边布局
            // Direction 2 is drawn with the left layout and direction 1 with the right layout.
            switch (direction)
            {
                case 2:
                    displayLeftContent(holder, position);
                    break;
                case 1:
                    displayRightContent(holder, position);
                    break;
                // For any other direction nothing is rebound, so a recycled view keeps whatever
                // the previous message left in it.
                default:

                    break;
            }
        }
    }

    /**
     * <p>Title: displayLeftContent</p>
     * <p>Description: 显示左边布局</p>
     * @param holder 持有者
     * @param position 位置
     */
    private void displayLeftContent(final ViewHolder holder, int position)
    {
        final ChatMessage msg = chatList.get(position);
        if (holder != null && msg != null)
        {
            // 获取当前聊天创建时间,判断是否显示时间意义
            long currTime = msg.getCreateDate();// 也可以是个集合
            // With no previous row, lastTime stays 0, so the difference is the whole creation time
            // and the first row normally shows its timestamp.
            long lastTime = 0L;
            if (position > 0)
            {
                lastTime = chatList.get(position - 1).getCreateDate();// 上一次聊天时间
            }

            // The date tag shows only when the gap to the previous row exceeds 1,800,000 ms. For
            // example, a gap of 31 minutes (1,860,000 ms) shows it; a gap of exactly 30 minutes
            // hides it because the test is strictly greater.
            if ((currTime - lastTime) > MAX_NO_CHAT_TIME)
            {
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setText(DateUtil.showDate("yyyy-MM-dd HH:mm:ss", currTime));
            }
            else
            {
                holder.tvTag.setVisibility(View.GONE);
            }

            // Dest type 0 takes the sender's avatar from the friend table. Dest type 1 looks the
            // sender up among the group's members. Any other dest type leaves the avatar as the
            // recycled view had it.
            if( msg.getDestType() == 0 )
            { 
                FriendList f = dbmfriend.queryById( msg.getSourceUid() );
                LetterApplication.imageLoader.displayImage(f.getHeadPortrait(), holder.hvLeftHead, LetterApplication.options);
            }
            else if( msg.getDestType() == 1 )
            { 
               // When the sender is no longer listed among the group's members, the background is
               // cleared and a bundled default avatar is shown instead.
               MemberInfo info = groupmember.getGroupMembers( msg.getDestUid(), msg.getSourceUid() );
               if( info == null )
               {
                   holder.hvLeftHead.setBackground( null );
                   holder.hvLeftHead.setImageResource( R.drawable.test_touxiang );
                   
               }else
               {    
                  LetterApplication.imageLoader.displayImage(info.getHeadPortrait(), holder.hvLeftHead, LetterApplication.options);
               }
            }
            
            // Tapping the sender's avatar opens UserSmsActivity with the sender's uid under the
            // key dstId.
            holder.hvLeftHead.setOnClickListener( new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("dstId", msg.getSourceUid());
                    ActivityJump.jumpActivity(context, UserSmsActivity.class, bundle);
                }
                
            });

            // 初始化视图，显示对应的布局,方向:左
            initLeftHolder(holder, msg.getMsgtype());

            // initLeftHolder has already set which sub-views are visible for this type; each case
            // below only fills in content.
            switch (msg.getMsgtype())
            {
                // Type -1 has no body and falls through to case 21, so both types show their
                // content in the date tag and hide both chat halves.
                case -1:// 显示系统消息(提示内容)

                case 21:
                    holder.tvTag.setVisibility(View.VISIBLE);
                    holder.tvTag.setText(msg.getContent());
                    holder.chatLeft.setVisibility(View.GONE);
                    holder.chatRight.setVisibility(View.GONE);
                    break;
                case 0:// 显示文本类容
                	// Converts emotion codes in the text into image spans before display; type 20
                	// below does the same.
                	String content = msg.getContent();
                	SpannableString ss = EmotionUtil.getEmotionString(this.context, content);
                    holder.tvLeftContent.setText(ss);
                    break;
                    
                case 1:// 显示图片
                    if (msg.getContent() != null)
                    {

                        String start = msg.getContent().substring(0, msg.getContent().length() - 4);
                        String end = msg.getContent().substring(msg.getContent().length() - 4, msg.getContent().length());
                        String str = start + "_s" + end;
                        LetterApplication.imageLoader.displayImage(str, holder.ivLeftContent, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) 
                            {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) 
                            {
                                // If the thumbnail fails to load, the image slot shows the default
                                // drawable rather than the picture from a previously recycled row.
                                holder.ivLeftContent.setImageResource( R.drawable.test_touxiang );
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
                            {
                                holder.ivLeftContent.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) 
                            {

                            }
                        });

                    }
                    
                    // A tap opens the zoom viewer with every image in the conversation, not just
                    // this one, starting at this image.
                    holder.ivLeftContent.setOnClickListener(new View.OnClickListener() 
                    {
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(context, ImageZoomActivity.class);
                            int index = 0;
                            List<ImageItem> item = new ArrayList<ImageItem>(  );
                            // Collects the content of every type 1 message in list order, so the
                            // viewer can page through all images of the chat.
                            for( int i = 0; i < chatList.size(); i++ )
                            {
                                if( chatList.get( i ).getMsgtype() == 1 )
                                {
                                    ImageItem image = new ImageItem();
                                    image.setSourcePath( chatList.get( i ).getContent() );
                                    item.add( image );
                                    
                                    if( chatList.get( i ).getMessageID() == msg.getMessageID() )
                                    { 
                                        // The start index is this message's place among images
                                        // only. For example, with images at rows 2, 5 and 9,
                                        // tapping the one at row 5 gives index 1. If message IDs
                                        // repeat, the last match wins.
                                        index = item.size() - 1; 
                                    }
                                   
                                }
                            }
                            
                            intent.putExtra("image_list", (Serializable)item );
                            intent.putExtra("current_img_position",index );
                            context.startActivity(intent);
                        }
                    });
                    
                    break;
                    
                case 2:// 显示语音
                    
                    // Shows the clip length followed by an apostrophe, with leading spaces; the
                    // right side puts its spaces after the number instead.
                    holder.tvLeftContent.setText("      " + msg.getTimeLen() + "'");
                    holder.leftBubble.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v)
                        {
                            // The drawable was set to the voice animation by initLeftHolder;
                            // storing it in the field lets playVoice start it and its completion
                            // listener reset it.
                            animation = (AnimationDrawable) holder.ivLeftContent.getDrawable();
                            playVoice(msg.getContent(),holder.ivLeftContent  );
                        }
                    });

                    break;
                    
                case 3:
                    
                    String videoPath = msg.getContent();
                    if (videoPath != null)
                    {

                        String strThumb = videoPath.substring(0, videoPath.length() - 4) + "_s.jpg";
                        man.download( strThumb, PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD, new SimpleOnFileDownLoaderListener(){

                            public void onDownloadSuccess(String localSavePath)
                            {
                                Bitmap bmp = BitmapFactory.decodeFile(localSavePath );
                                holder.livVideoLeft.setImageBitmap(bmp);
                                // The time length is in seconds and setDuration takes
                                // milliseconds. For example, 12 becomes 12000.
                                holder.livVideoLeft.setDuration(msg.getTimeLen() * 1000);
                            }
                        });
                        
                    }
                    
                    break;
                    
                case 4:     
                    try
                    {
                        // Location content is a JSON object with lat, lng and address. Any missing
                        // key throws JSONException, which skips the rest of this case.
                        JSONObject obj_response = new JSONObject( msg.getContent() );
                        double latitude = obj_response.getDouble("lat");
                        double longitude = obj_response.getDouble("lng");
                        String address = obj_response.getString("address");
                        
                        LatLng point = new LatLng( latitude, longitude);
                        // The field now refers to this row's map, so the marker and camera update
                        // below apply to this row.
                        mbaiduMap = holder.tvLeftLocation.getMap();
                        holder.tvLeftAddress.setText(address);
                        
                        // add marker
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource( R.drawable.yuan );
                        MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).title( "图标" );
                        // Adds a marker at the point each time the row is bound.
                        mbaiduMap.addOverlay(option);

                        // Hides the MapView's second child when it is an ImageView or
                        // ZoomControls, so the small preview shows no extra control over the map.
                        View child = holder.tvLeftLocation.getChildAt(1);
                        if ((child instanceof ImageView || child instanceof ZoomControls))
                        {
                            child.setVisibility(View.INVISIBLE);
                        }
                        
                        // open
                        mbaiduMap.setMyLocationEnabled(true);
                        // Centres the map on the shared point at zoom level 18.
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18).build());
                        mbaiduMap.setMapStatus(mMapStatusUpdate);
                        
                    }
                    catch( JSONException e)
                    {
                        // On malformed JSON the stack trace is printed and the row keeps whatever
                        // map and address text it held before.
                        e.printStackTrace();
                    } 
                     
                    break;
                case 5:
                    try
                    {
                        // Type 5 content is a JSON object whose content field fills the note text
                        // and whose time field fills the clock label.
                        JSONObject obj_msg = new JSONObject( msg.getContent() );

                        holder.liuyan.setText(obj_msg.getString("content"));
                        String time = obj_msg.getString("time");
                        // Keeps the part after the first space up to the last colon. For example,
                        // X 12:34:56 gives 12:34. A value with no space and no colon makes indexOf
                        // return -1, which yields an empty range of 0 to -1 and throws.
                        holder.clocktime.setText(time.substring(time.indexOf(" ")+1, time.lastIndexOf(":")));

                    }
                    catch( JSONException e)
                    {
                        e.printStackTrace();
                    } 

                	break;
                case 20:

                	// Type 20 renders its content with emotion spans, like plain text, while
                	// initLeftHolder also shows the position icon.
                	String con = msg.getContent();
                	SpannableString s = EmotionUtil.getEmotionString(this.context, con);
                    holder.tvLeftContent.setText( s);
                	break;
                case 6:
                    
                    // The expected local copy of the video is named from the current user ID and
                    // the message ID. For example, user 7 and message 99 give 7_99.mp4 under the
                    // video folder.
                    File file = new File( PathUtil.VIDEO_PATH_IN_SDCARD + Web.getgUserID() + "_" + msg.getMessageID() + ".mp4" );
                    // A second possible location for the same file name. It is checked only to
                    // decide whether a download is needed, never to play from.
                    final File file1 = new File( PathUtil.VIDEONOW_PATH_IN_SDCARD + Web.getgUserID() + "_" + msg.getMessageID() + ".mp4" );
                    
                    boolean bExists = file.exists();
                    System.out.println("--------boolean"+bExists);
                    // A tap plays only when the file under the first folder exists; otherwise it
                    // shows a not-yet-downloaded toast.
                    holder.reLeftVideolayout.setOnClickListener( new View.OnClickListener() {
                        public void onClick(View v) {
                            // resume re-opens the current video path so that the prepared listener
                            // set next runs again.
                            holder.leftvideoplay.resume();
                            
                            if(!file.exists())
                            {  
                                Toast.makeText( context, "视屏未下载,请稍后", Toast.LENGTH_SHORT).show();
                            }
                            else{
                                holder.leftvideoplay.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

                                    @Override
                                    public void onPrepared(MediaPlayer mp) {

                                        // The view's tag tracks the sound state. noVoume switches
                                        // the sound on at the music-stream volume and sets the tag
                                        // to Voume; Voume mutes it and switches back to noVoume,
                                        // so each tap toggles sound.
                                        if (holder.leftvideoplay.getTag().equals("noVoume")) {
                                            mp.setVolume( am
                                                    .getStreamVolume(AudioManager.STREAM_MUSIC), am
                                                    .getStreamVolume(AudioManager.STREAM_MUSIC) );
                                            mp.start();
                                            holder.leftvideoplay.start();
                                            holder.leftvideoplay.setTag( "Voume" );
                                        } else if (holder.leftvideoplay.getTag().equals("Voume")) {
                                            mp.setVolume( 0, 0 );
                                            mp.start();
                                            holder.leftvideoplay.start();
                                            holder.leftvideoplay.setTag( "noVoume" );
                                        }
                                    }
                                });
                            }

                        }
                    });
                    // The thumbnail is always requested, even when the video exists, so a recycled
                    // row does not show another message's frame.
                    LetterApplication.imageLoader.displayImage(msg.getContent().substring(0, msg.getContent().length() - 4) + "_s.jpg", holder.videoLeftimage, LetterApplication.options );

                    // When the local file exists, the thumbnail is hidden and the video starts
                    // muted in place. Otherwise the thumbnail stays and a download may be queued.
                    if( bExists ) 
                    { 
                        holder.videoLeftimage.setVisibility(View.GONE);
                        holder.leftvideoplay.requestFocus();
                        String strVideoPath = file.getAbsolutePath();
                        holder.leftvideoplay.setVideoPath(strVideoPath);
                        holder.leftvideoplay.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Keeps the prepared player on the holder so the row's player can
                                // be reached later.
                                holder.mediaPlayer = mp;
                                mp.setVolume( 0, 0 );
                                mp.start();
                                System.out.println("-----****---"+"MediaPlayer is Prepaed");
                            }
                        });
                        
                        holder.leftvideoplay.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            public boolean onError(MediaPlayer mp, int what, int extra)
                            {
                               // Resetting clears the failed player. Returning false means the
                               // error is not reported as handled, so VideoView applies its
                               // default error handling.
                               mp.reset();
                                return false;
                            }
                        });
                    }else 
                    {
                    	// A download starts only when neither folder holds the file and the
                    	// content is an http: URL. When getDownload later reports 100 for this
                    	// message, the list is redrawn and this bind finds the file.
                    	if(!file.exists()&&!file1.exists())
                    	{
                    		System.out.println("-----download");
                    		if( msg.getContent().startsWith("http:") )
                    	    {    
                                DownloadMgr.getInstance().download( msg );  
                    	    }
                    	}
                        
                    }
                    // Restarting on completion makes the video loop.
                    holder.leftvideoplay.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.start();
                        }
                    });

                	break;
                    
            }

        }

    }

    /**
     * <p>Title: initLeftHolder</p>
     * <p>Description: 初始化左边视图</p>
     * @param holder 持有者
     * @param type 布局类型
     */
    private void initLeftHolder(ViewHolder holder, int type)
    {

        // Each case sets the visibility of every sub-view, so a recycled row never shows a view
        // left over from a different message type.
        holder.chatLeft.setVisibility(View.VISIBLE);
        holder.chatRight.setVisibility(View.GONE);

        switch (type)
        {
            case 0:

                holder.tvLeftContent.setVisibility(View.VISIBLE);
                holder.leftBubble.setBackgroundResource(R.drawable.msg_background);

                holder.ivLeftContent.setVisibility(View.GONE);
                holder.livVideoLeft.setVisibility(View.GONE);
                
                holder.tvLeftLocation.setVisibility(View.GONE);
                holder.positionLrftImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reLeftlayout.setVisibility(View.GONE);
                
                holder.llLeftClock.setVisibility(View.GONE);
                
                holder.reLeftVideolayout.setVisibility( View.GONE );
                
                break;
                
            case 1:
                holder.leftBubble.setBackgroundResource(R.drawable.ssss);
                holder.ivLeftContent.setVisibility(View.VISIBLE);
                holder.ivLeftContent.setBackgroundColor(Color.TRANSPARENT);
                // Image bubbles get a fixed 280 by 400 pixel size whatever the image's own size.
                holder.ivLeftContent.setLayoutParams( new LinearLayout.LayoutParams( 280, 400 ) );

                holder.tvLeftContent.setVisibility(View.GONE);
                holder.livVideoLeft.setVisibility(View.GONE);
                
                holder.tvLeftLocation.setVisibility(View.GONE);
                holder.positionLrftImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reLeftlayout.setVisibility(View.GONE);
                
                holder.llLeftClock.setVisibility(View.GONE);
                
                holder.reLeftVideolayout.setVisibility( View.GONE );
                
                break;
                
            case 2:// 加载语音布局

                holder.leftBubble.setBackgroundResource(R.drawable.msg_background);
                holder.ivLeftContent.setVisibility(View.VISIBLE);
                // Loads the animation resource as the drawable; displayLeftContent later reads
                // this same drawable into the shared animation field.
                holder.ivLeftContent.setImageResource( R.anim.voice_left );
                AnimationDrawable animation = (AnimationDrawable) holder.ivLeftContent.getDrawable();
                animation.stop();
                // Stops any running animation and rests on frame 2, the same frame playVoice's
                // completion listener returns to.
                animation.selectDrawable(2);
                holder.ivLeftContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                holder.tvLeftContent.setVisibility(View.VISIBLE);
                holder.livVideoLeft.setVisibility(View.GONE);
                
                holder.tvLeftLocation.setVisibility(View.GONE);
                holder.positionLrftImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reLeftlayout.setVisibility(View.GONE);

                holder.llLeftClock.setVisibility(View.GONE);
                
                holder.reLeftVideolayout.setVisibility( View.GONE );
                break;
                
            case 3:
                
                holder.leftBubble.setBackgroundResource(R.drawable.msg_background);
                holder.ivLeftContent.setVisibility(View.GONE);
                holder.tvLeftContent.setVisibility(View.GONE);

                holder.livVideoLeft.setVisibility(View.VISIBLE);
               
                holder.tvLeftLocation.setVisibility(View.GONE);
                holder.positionLrftImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reLeftlayout.setVisibility(View.GONE);
                
                holder.llLeftClock.setVisibility(View.GONE);
                
                holder.reLeftVideolayout.setVisibility( View.GONE ); 
                
                break;
                 
            case 4:
                
                // Location rows drop the bubble background so only the map and address show.
                holder.leftBubble.setBackgroundColor( Color.TRANSPARENT );
                holder.tvLeftContent.setVisibility(View.GONE);
                holder.ivLeftContent.setVisibility(View.GONE);
                holder.livVideoLeft.setVisibility(View.GONE);
                holder.tvLeftLocation.setVisibility(View.VISIBLE);
                holder.positionLrftImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.VISIBLE);
                holder.reLeftlayout.setVisibility(View.VISIBLE);
                holder.llLeftClock.setVisibility(View.GONE);
                
                holder.reLeftVideolayout.setVisibility( View.GONE );
                break;
                
             case 5:
                 holder.tvLeftContent.setVisibility(View.GONE);
                 holder.leftBubble.setBackgroundResource(R.drawable.ssss);
                 holder.ivLeftContent.setVisibility(View.GONE);

                 holder.livVideoLeft.setVisibility(View.GONE);
                
                 holder.tvLeftLocation.setVisibility(View.GONE);
                 holder.positionLrftImage.setVisibility(View.GONE);
                
                 holder.tvRightAddress.setVisibility(View.GONE);
                 holder.reLeftlayout.setVisibility(View.GONE);
                
                 // Only the clock layout is shown for type 5; it is filled from the JSON note in
                 // displayLeftContent.
                 holder.llLeftClock.setVisibility(View.VISIBLE);
                 
                 holder.reLeftVideolayout.setVisibility( View.GONE );
                 
                 break;
                 
             case 6:
                 
                 holder.tvLeftContent.setVisibility(View.GONE);
                 // Video rows show no bubble background around the video layout.
                 holder.leftBubble.setBackground( null );
                 
                 holder.ivLeftContent.setVisibility(View.GONE);
                
                 holder.livVideoLeft.setVisibility(View.GONE);
                
                 holder.tvLeftLocation.setVisibility(View.GONE);
                 holder.positionLrftImage.setVisibility(View.GONE);
                
                 holder.tvRightAddress.setVisibility(View.GONE);
                 holder.reLeftlayout.setVisibility(View.GONE);
                
                 holder.llLeftClock.setVisibility(View.GONE);
                 
                 // The thumbnail is made visible again because displayLeftContent hides it once
                 // the file exists; without this, a recycled row would lose it.
                 holder.reLeftVideolayout.setVisibility( View.VISIBLE );
                 holder.videoLeftimage.setVisibility( View.VISIBLE );
                 break;
             case 20:
	            holder.tvLeftContent.setVisibility( View.VISIBLE );
                holder.leftBubble.setBackgroundResource(R.drawable.msg_background);
                 holder.ivLeftContent.setVisibility(View.GONE);

                 holder.livVideoLeft.setVisibility(View.GONE);
                
                 holder.tvLeftLocation.setVisibility(View.GONE);
                 holder.positionLrftImage.setVisibility(View.VISIBLE);
                
                 holder.tvRightAddress.setVisibility(View.GONE);
                 holder.reLeftlayout.setVisibility(View.GONE);
                
                 holder.llLeftClock.setVisibility(View.GONE);
                 holder.reLeftVideolayout.setVisibility( View.GONE );
	            break;
            // Types without a case, such as -1 and 21, leave the sub-views as they were;
            // displayLeftContent then hides both halves for those types.
            default:

                break;
        }

    }

    /**
     * <p>Title: displayRightContent</p>
     * <p>Description: 初始化右边</p>
     * @param holder 持有者
     * @param position 位置
     */
    private void displayRightContent(final ViewHolder holder, int position)
    {
        final ChatMessage msg = chatList.get( position );
        // 获取当前聊天创建时间,判断是否显示时间意义
        long currTime = msg.getCreateDate();// 也可以是个集合
        // Same time-tag rule as the left side: with no previous row the gap is the whole creation
        // time.
        long lastTime = 0L;
        if (position > 0)
        {
            lastTime = chatList.get(position - 1).getCreateDate();// 上一次聊天时间
        }

        // Shown only for a gap strictly over 1,800,000 ms, as on the left.
        if ((currTime - lastTime) > MAX_NO_CHAT_TIME)
        {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(DateUtil.showDate("yyyy-MM-dd HH:mm:ss", currTime));
        }
        else
        {

            holder.tvTag.setVisibility(View.GONE);
        }
        
        // Right rows show the current user's own portrait rather than looking up a sender.
        LetterApplication.imageLoader.displayImage(Web.getPortrait(), holder.hvRightHead, LetterApplication.options);

        // 设置发送状态
        showSendStatus(holder, msg);

        // 初始化右边布局
        initRightHolder(holder, msg.getMsgtype());

        // 根据消息类型展示视图
        switch (msg.getMsgtype())
        {
            // Like the left side, type -1 falls through to case 21 and shows its text only in the
            // date tag, with both halves hidden.
            case -1:// 构造系统消息，用于显示提示
            	
            case 21:
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setText(msg.getContent());
                holder.chatLeft.setVisibility(View.GONE);
                holder.chatRight.setVisibility(View.GONE);
                break;
            case 0:// 构造文本类消息
            	String content = msg.getContent();
            	SpannableString ss = EmotionUtil.getEmotionString(this.context, content);
                holder.tvRightContent.setText( ss );
                break;
            case 1:// 构造图片消息
                // Remote images load a derived _s thumbnail URL. Local paths are scaled into a
                // saved thumbnail file first and decoded from there.
                if(msg.getContent().startsWith("http"))
                {
                    String start = msg.getContent().substring(0, msg.getContent().length() - 4);
                    String end = msg.getContent().substring(msg.getContent().length() - 4, msg.getContent().length());
                    String str = start + "_s" + end;
                    
                    LetterApplication.imageLoader.displayImage(str, holder.ivRightContent, LetterApplication.options);
                }
                else
                {
                    // Each bind of a local image writes a new timestamped thumbnail file and
                    // decodes it. A null path from createThumbnail leaves decodeFile with nothing
                    // to read.
                    String strThumb = createThumbnail( msg.getContent(), (byte)msg.getMsgtype() );
                    Bitmap bmp = BitmapFactory.decodeFile(strThumb );
                    holder.ivRightContent.setImageBitmap(bmp);
                }
                // Opens the zoom viewer over all type 1 images of the chat, starting at this one,
                // exactly as on the left side.
                holder.ivRightContent.setOnClickListener(new View.OnClickListener() 
                {
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(context, ImageZoomActivity.class);
                        int index = 0;
                        List<ImageItem> item = new ArrayList<ImageItem>(  );
                        for( int i = 0; i < chatList.size(); i++ )
                        {
                            if( chatList.get( i ).getMsgtype() == 1 )
                            {
                                ImageItem image = new ImageItem();
                                image.setSourcePath( chatList.get( i ).getContent() );
                                item.add( image );
                                
                                if( chatList.get( i ).getMessageID() == msg.getMessageID() )
                                { 
                                    index = item.size() - 1; 
                                }
                               
                            }
                        }
                        
                        intent.putExtra("image_list", (Serializable)item );
                        intent.putExtra("current_img_position",index );
                        context.startActivity(intent);
                    }
                });
                break;
                
            case 2:// 构造语音消息
                holder.tvRightContent.setText(msg.getTimeLen() + "'" + "         ");
                holder.rightBubble.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v)
                    {
                            // Stopping the player and resetting the previous bubble's animation to
                            // frame 2 keeps only the newly tapped bubble animating.
                            if (player.isPlaying())
                            {
                                player.stop();
                                if (animation != null)
                                {

                                    animation.stop();
                                    animation.selectDrawable(2);
                                    animation = null;
                                }
                            }

                            // The drawable set by initRightHolder becomes the shared animation
                            // that playVoice starts and its completion listener resets.
                            animation = (AnimationDrawable) holder.ivRightContent.getDrawable();
                            playVoice(msg.getContent(),holder.ivRightContent  );
                    }
                });
                break;
            case 3:
                String imagethumb  = msg.getContent();
                // Remote content downloads the _s.jpg thumbnail into the pictures folder; local
                // content is scaled here instead.
                if(imagethumb.startsWith("http"))
                {
                    String videoPath = msg.getContent();
                    if (videoPath != null)
                    {
                        String strThumb = videoPath.substring(0, videoPath.length() - 4) + "_s.jpg";
                        man.download( strThumb, PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD, new SimpleOnFileDownLoaderListener(){

                            public void onDownloadSuccess(String localSavePath)
                            {
                                Bitmap bmp = BitmapFactory.decodeFile(localSavePath );
                                holder.ivRightContent.setImageBitmap(bmp);
                            }
                        });
                    }
                }
                else
                {
                    if(imagethumb != null)
                    {
                        // Passes type 1, so the local file is scaled as an image by
                        // createThumbnail rather than taking the 200 by 200 video-frame path.
                        String strThumb = createThumbnail( msg.getContent(), (byte)1 );
                        Bitmap bmp = BitmapFactory.decodeFile(strThumb );
                        holder.ivRightContent.setImageBitmap(bmp);
                    }
                }
                
                break;
             
           case 4:
               try
               {
                   JSONObject obj_response = new JSONObject( msg.getContent() );
                   double latitude = obj_response.getDouble("lat");
                   double longitude = obj_response.getDouble("lng");
                   String address = obj_response.getString("address");
                   
                   LatLng point = new LatLng( latitude, longitude);
                   mbaiduMap = holder.tvRightLocation.getMap();
                   holder.tvRightAddress.setText(address);
                   
                   // add marker
                   BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource( R.drawable.yuan );
                   MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).title( "图标" );
                   mbaiduMap.addOverlay(option);

                   // Hides the MapView's second child when it is an ImageView or ZoomControls, as
                   // on the left side.
                   View child = holder.tvRightLocation.getChildAt(1);
                   if ((child instanceof ImageView || child instanceof ZoomControls))
                   {
                       child.setVisibility(View.INVISIBLE);
                   }
                   
                   // open
                   mbaiduMap.setMyLocationEnabled(true);
                   MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18).build());
                   mbaiduMap.setMapStatus(mMapStatusUpdate);
                   
               }
               catch( JSONException e)
               {
                   e.printStackTrace();
               } 
                break;
             // Type 5 has nothing to fill on the right side.
             case 5:
                     break;
             case 20:
                     holder.tvRightContent.setText("我发起了位置共享");
             	break;
             case 6:
                 // Same naming as the left side: current user ID, underscore, message ID, .mp4.
                 File file = new File( PathUtil.VIDEO_PATH_IN_SDCARD + Web.getgUserID() + "_" + msg.getMessageID() + ".mp4" );
                 final File file1 = new File( PathUtil.VIDEONOW_PATH_IN_SDCARD + Web.getgUserID() + "_" + msg.getMessageID() + ".mp4" );
                 
                 holder.reRightVideolayout.setOnClickListener( new View.OnClickListener() {
                     public void onClick(View v) {
                         holder.rightvideoplay.resume();
                         if(!file.exists())
                         {  

                             Toast.makeText( context, "视屏未下载,请稍后", Toast.LENGTH_SHORT).show();
                         }
                         else{
                             holder.rightvideoplay.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {

                                 @Override
                                 public void onPrepared(MediaPlayer mp) {

                                     if (holder.rightvideoplay.getTag().equals("noVoume")) {
                                         mp.setVolume( am
                                                 .getStreamVolume(AudioManager.STREAM_MUSIC), am
                                                 .getStreamVolume(AudioManager.STREAM_MUSIC) );
                                         mp.start();
                                         holder.rightvideoplay.start();
                                         holder.rightvideoplay.setTag( "Voume" );
                                     } else if (holder.rightvideoplay.getTag().equals("Voume")) {
                                         mp.setVolume( 0, 0 );
                                         mp.start();
                                         holder.rightvideoplay.start();
                                         holder.rightvideoplay.setTag( "noVoume" );
                                     }
                                 }
                             });
                         }

                     }
                 });
                 LetterApplication.imageLoader.displayImage(msg.getContent().substring(0, msg.getContent().length() - 4) + "_s.jpg", holder.videoRightimage, LetterApplication.options);
                 // The existence check is made at bind time; the click listener checks again when
                 // tapped.
                 if( file.exists() ) //视频存在
                 { 
                     holder.videoRightimage.setVisibility(View.GONE);
                     holder.rightvideoplay.requestFocus();
                     // Builds the same path as the file object above rather than reading it from
                     // that object.
                     holder.rightvideoplay.setVideoPath( PathUtil.VIDEO_PATH_IN_SDCARD + Web.getgUserID() + "_" + msg.getMessageID() + ".mp4" );
                     holder.rightvideoplay.start();
                     holder.rightvideoplay.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
                         @Override
                         public void onPrepared(MediaPlayer mp) {
                             // Each prepare sets the tag to noVoume and mutes, so the first tap
                             // after binding turns sound on.
                             holder.rightvideoplay.setTag("noVoume");
                             mp.setVolume( 0, 0 );
                             mp.start();
                             holder.rightvideoplay.start();
                         }
                     });
                     holder.rightvideoplay.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                         public boolean onError(MediaPlayer mp, int what, int extra)
                         {
                             // Returning false means the error is not reported as handled, so
                             // VideoView applies its default error handling.
                             return false;
                         }
                     });
                 }else 
                 { 
                     if(!file.exists()&&!file1.exists())
                     {
                         // Unlike the left side, a download is queued only for messages with
                         // status 1, which marks a message sent successfully.
                         if(msg.getStatus() == 1)
                         {
                             //下载
                             if( msg.getContent().startsWith("http:") )
                             {    
                                 DownloadMgr.getInstance().download( msg );  
                             }
                         }
                         
                     }
                     
                 }
                 
                 // On completion the video is muted again, its tag goes back to noVoume and
                 // playback restarts, so a looping video always restarts silently.
                 holder.rightvideoplay.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {

                     @Override
                     public void onCompletion(MediaPlayer mp) {
                         holder.rightvideoplay.setTag("noVoume");
                         mp.setVolume( 0, 0 );
                         mp.start();
                         holder.rightvideoplay.start();
                         
                     }
                 });
                 break;
        }

    }
    /**
     * Makes a thumbnail bitmap (an image thumbnail for type 1, a 200 by 200 video frame for type
     * 3), saves it as a timestamped JPEG in the pictures folder and returns its path. Any other
     * type, a null bitmap or a failed save returns null.
     */
    private String createThumbnail(String path, byte msgType)
    {
        String filepath =null;
        Bitmap thrumBmp = null;
        if(msgType == 1)
            thrumBmp = BitmapUtil.createImageThumbnail( path );
        else if(msgType == 3)
        {
            thrumBmp = BitmapUtil.getVideoThumbnail(path, 200, 200, Thumbnails.MICRO_KIND);
        }
        
        // No thumbnail could be made, or msgType was neither 1 nor 3, so there is no file to save.
        if(thrumBmp == null)
            return filepath;
        
        // The millisecond timestamp in the name gives each call its own file.
        filepath = PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD+"/temp"+System.currentTimeMillis()+".jpg";
        if(BitmapUtil.saveBitmap2file(thrumBmp, filepath))
        {
            // The bitmap is recycled only after a successful save, because its data is already in
            // the file and the caller decodes from there.
            if(!thrumBmp.isRecycled())
                thrumBmp.recycle();
            return filepath;
        }
        
        filepath = null;
        return filepath;
    }
    
    /**
     * Plays a voice clip from path on the shared player and drives the animation held in the field
     * when the call was made. Callers must set the animation field first.
     */
    private void playVoice(String path, ImageView view)
    {
         try
         {
             // reset returns the shared player to the idle state, which setDataSource requires
             // even if a previous clip is loaded or playing.
             player.reset();
             player.setAudioStreamType(AudioManager.STREAM_MUSIC);
             player.setDataSource(path);
             // prepareAsync() returns at once; playback and the animation start when the source
             // is ready.
             final AnimationDrawable anim = animation;
             player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
             {
                 public void onPrepared(MediaPlayer mp)
                 {
                     mp.start();
                     anim.start();
                 }
             });
             // Preparation runs in the background, so the row's click handler returns at once. Any
             // exception from setDataSource is caught below, and then no clip or animation starts.
             player.prepareAsync();
             player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
             {
                 public void onCompletion(MediaPlayer mp)
                 {
                     // Reads the animation field at completion time, not the captured anim. If
                     // another bubble was tapped meanwhile, that newer animation is the one
                     // stopped and reset to frame 2.
                     animation.stop();
                     animation.selectDrawable( 2 );
                     player.stop();
                 }
             });
         }
         catch (Exception e)
         {
             e.printStackTrace();
         }    
    }
    
    /**
     * <p>Title: initRightHolder</p>
     * <p>Description: 设置显示不同样式的布局</p>
     * @param holder 持有者
     * @param type 布局类型
     */
    @SuppressLint("NewApi")
	private void initRightHolder(ViewHolder holder, int type)
    {

        // Mirrors initLeftHolder: shows the right half and sets every right sub-view's visibility
        // for the type, so recycled rows carry nothing over.
        holder.chatLeft.setVisibility(View.GONE);
        holder.chatRight.setVisibility(View.VISIBLE);

        switch (type)
        {
            case 0:

                holder.tvRightContent.setVisibility(View.VISIBLE);
                holder.rightBubble.setBackgroundResource(R.drawable.chat_background);

                holder.ivRightContent.setVisibility(View.GONE);
                holder.livVideoRight.setVisibility(View.GONE);

                holder.tvRightLocation.setVisibility(View.GONE);
                holder.positionRightImage.setVisibility(View.GONE);

                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reRightlayout.setVisibility(View.GONE);
                
                holder.reRightVideolayout.setVisibility( View.GONE );

                break;
                
            case 1:// 显示时，需把字布局隐藏

                // Image bubbles use their own background and a fixed 280 by 400 pixel image size.
                holder.rightBubble.setBackgroundResource(R.drawable.chat_background1);
                holder.ivRightContent.setVisibility(View.VISIBLE);
                holder.ivRightContent.setBackgroundColor(Color.TRANSPARENT);
                holder.ivRightContent.setLayoutParams( new LinearLayout.LayoutParams(280, 400) );

                holder.tvRightContent.setVisibility(View.GONE);
                holder.livVideoRight.setVisibility(View.GONE);
                
                holder.tvRightLocation.setVisibility(View.GONE);
                holder.positionRightImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reRightlayout.setVisibility(View.GONE);
                
                holder.reRightVideolayout.setVisibility( View.GONE );

                break;
                
            case 2:// 加载语音布局

                holder.rightBubble.setBackgroundResource(R.drawable.chat_background);
                holder.ivRightContent.setVisibility(View.VISIBLE);
                holder.ivRightContent.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.ivRightContent.setImageResource( R.anim.voice_right );
                AnimationDrawable animation = (AnimationDrawable) holder.ivRightContent.getDrawable();
                animation.stop();
                animation.selectDrawable(2);

                holder.tvRightContent.setVisibility(View.VISIBLE);
                holder.livVideoRight.setVisibility(View.GONE);
                
                holder.tvRightLocation.setVisibility(View.GONE);
                holder.positionRightImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reRightlayout.setVisibility(View.GONE);
                
                holder.reRightVideolayout.setVisibility( View.GONE );
                break;
                
            case 3:

                holder.rightBubble.setBackgroundResource(R.drawable.chat_background);
                holder.ivRightContent.setVisibility(View.GONE);
                holder.tvRightContent.setVisibility(View.GONE);
                holder.livVideoRight.setVisibility(View.VISIBLE);
                
                holder.tvRightLocation.setVisibility(View.GONE);
                holder.positionRightImage.setVisibility(View.GONE);
                
                holder.tvRightAddress.setVisibility(View.GONE);
                holder.reRightlayout.setVisibility(View.GONE);
                
                holder.reRightVideolayout.setVisibility( View.GONE );
                
                break;
                 
            case 4:
                
                holder.rightBubble.setBackgroundColor( Color.TRANSPARENT );
                holder.tvRightContent.setVisibility(View.GONE);
                holder.ivRightContent.setVisibility(View.GONE);
                holder.livVideoRight.setVisibility(View.GONE);
                holder.tvRightLocation.setVisibility(View.VISIBLE);
                holder.positionRightImage.setVisibility(View.GONE);
               
                holder.tvRightAddress.setVisibility(View.VISIBLE);
                holder.reRightlayout.setVisibility(View.VISIBLE);
                holder.reRightVideolayout.setVisibility( View.GONE );
                break;
                
             case 6:
                 
                 holder.tvRightContent.setVisibility(View.GONE);
                 // Video rows have no bubble background; the video layout and its thumbnail are
                 // made visible, and displayRightContent hides the thumbnail once the file exists.
                 holder.rightBubble.setBackground( null );
                 
                 holder.ivRightContent.setVisibility(View.GONE);
                
                 holder.livVideoRight.setVisibility(View.GONE);
                
                 holder.tvRightLocation.setVisibility(View.GONE);
                 holder.positionRightImage.setVisibility(View.GONE);
                
                 holder.tvRightAddress.setVisibility(View.GONE);
                 holder.reRightlayout.setVisibility(View.GONE);
                 
                 holder.reRightVideolayout.setVisibility( View.VISIBLE );
                 holder.videoRightimage.setVisibility( View.VISIBLE );
                 break;
             case 20:
                 holder.tvRightContent.setVisibility( View.VISIBLE );
                 holder.rightBubble.setBackgroundResource(R.drawable.chat_background);
                 holder.ivRightContent.setVisibility(View.GONE);

                 holder.livVideoRight.setVisibility(View.GONE);
                
                 holder.tvRightLocation.setVisibility(View.GONE);
                 holder.positionRightImage.setVisibility(View.VISIBLE);
                
                 holder.tvRightAddress.setVisibility(View.GONE);
                 holder.reRightlayout.setVisibility(View.GONE);
                 holder.reRightVideolayout.setVisibility( View.GONE );
            	break;
            // Types without a case, including -1, 21 and 5, leave the sub-views as they were. For
            // -1 and 21, displayRightContent then hides both halves.
            default:

                break;
        }
    }

    /**
     * <p>Title: showSendStatus</p>
     * <p>Description: 设置消息状态</p>
     * @param rHolder 持有者
     * @param msg 内容
     */
    private void showSendStatus(ViewHolder rHolder, final ChatMessage msg)
    {
        // Clears any indicator added by an earlier bind of this recycled row, so indicators never
        // pile up.
        rHolder.llSendStatus.removeAllViews();

        // Status 1 hides the area, 3 shows a spinner, and 2 shows a tappable retry icon. Any other
        // status leaves the area empty with its previous visibility.
        switch (msg.getStatus())
        {
            case 1:// 成功发送

                rHolder.llSendStatus.setVisibility(View.GONE);
                break;
                
            case 3:// 正在发送
            	{
            		rHolder.llSendStatus.setVisibility(View.VISIBLE);
                    rHolder.llSendStatus.setClickable(false);
                    // A 40 by 40 pixel spinner while sending; the area is made unclickable so a
                    // message in flight cannot be resent.
                    ProgressBar pb = new ProgressBar(this.context);
                    pb.setLayoutParams( new LinearLayout.LayoutParams( 40, 40 ));
                    rHolder.llSendStatus.addView(pb);
            	}
                break;
                
            case 2:// 发送失败   
                {
                    rHolder.llSendStatus.setVisibility(View.VISIBLE);
                    // Only the failed state is clickable, and its listener resends the message.
                    rHolder.llSendStatus.setClickable(true);
                    ImageView iv = new ImageView(this.context);
                    iv.setBackgroundResource(R.drawable.bg_count);
                    rHolder.llSendStatus.setOnClickListener(new View.OnClickListener() 
                    {
                        @Override
                        public void onClick(View v) 
                        {
                            // 重新发送消息
                            msg.setStatus(3);
                            // The status is set to sending before calling sendMsg, so the next
                            // redraw shows the spinner instead of the retry icon.
                            context.sendMsg(msg, true );
                        }
                    });
                    rHolder.llSendStatus.addView(iv);
                    break;
                }
        }
    }

    /**
     * 内部类，减少findViewById次数.
     */
    class ViewHolder
    {
        /**
         * ListView Item顶部时间.
         */
        TextView tvTag;

        // Start
        /**
         * 左半边聊天布局.
         */
        RelativeLayout chatLeft;

        /**
         * 左边头像.
         */
        CircleImageView hvLeftHead;

        /**
         * 左气泡.
         */
        LinearLayout leftBubble;

        /**
         * 左边文本内容.
         */
        TextView tvLeftContent;
        
        /**
         * 左边图片内容.
         */
        ImageView ivLeftContent;
        
        /**
         * 左边视频内容.
         */
        VideoImageView livVideoLeft;
        
        /**
         * 左边定位图标.
         */
        ImageView positionLrftImage;
        
        /** 左边定位地址. */
        MapView tvLeftLocation;
        
        /** 左边定位地址. */
        TextView tvLeftAddress;
        
        /** 左边地址layout. */
        RelativeLayout reLeftlayout;

        /**
         * Container for type 5 note rows; liuyan takes the note text and clocktime takes the
         * hour-and-minute label.
         */
        LinearLayout llLeftClock;
        TextView liuyan;
        TextView clocktime;
        
        /**
         * Tapping this container toggles the video's sound; initLeftHolder shows it only for type
         * 6.
         */
        RelativeLayout reLeftVideolayout;
        
        /**
         * Plays the local mp4 muted when it exists. Its tag holds noVoume or Voume to track
         * whether sound is on.
         */
        VideoView leftvideoplay; 
        /**
         * Thumbnail shown over the video until the local file exists, and loaded from the _s.jpg
         * URL.
         */
        ImageView videoLeftimage;
        // End
        MediaPlayer mediaPlayer;

        // Start
        /**
         * 右半边布局.
         */
        RelativeLayout chatRight;

        /**
         * 右边头像.
         */
        CircleImageView hvRightHead;

        /**
         * 右气泡.
         */
        LinearLayout rightBubble;
        
        /**
         * 右边定位图标.
         */
        ImageView positionRightImage;

        /**
         * 右边文本内容.
         */
        TextView tvRightContent;

        /**
         * 右边图片内容.
         */
        ImageView ivRightContent;
        
        /**
         * 右边视频内容.
         */
        VideoImageView livVideoRight;
        
        /** 右边定位地址. */
        MapView tvRightLocation;
        
        /** 右边定位地址. */
        TextView tvRightAddress;

        /**
         * 右边图标状态.
         */
        LinearLayout llSendStatus;
        
        /** 右边地址layout. */
        RelativeLayout reRightlayout;
        
        /**
         * Right-side counterparts of the type 6 video views: the tap container, the VideoView
         * whose tag tracks sound, and the thumbnail.
         */
        RelativeLayout reRightVideolayout;
        VideoView rightvideoplay; 
        ImageView videoRightimage;
        // End

    }

    /**
     * Receives download progress for a message; only a value of exactly 100 triggers a redraw, and
     * other values are just printed.
     */
    @Override
    public void getDownload(ChatMessage downloadDest, int progress)
    {
        System.out.println("--------------" + progress);
        // A redraw makes each display method check again for the downloaded file and switch the
        // row from thumbnail to video.
        if(progress == 100)
        {
            for(int idx = 0; idx < chatList.size(); idx++)
            {
                // Redraws once for each row whose message ID matches, so duplicate IDs cause
                // repeated redraws of the whole list.
                if(chatList.get(idx).getMessageID() == downloadDest.getMessageID())
                {    
                    notifyDataSetChanged();
                }
            }
        }
    }
}
