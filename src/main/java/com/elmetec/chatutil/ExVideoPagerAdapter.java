/*
 * Shows a single ViewPager page with a front camera preview and records a clip while a button is
 * held. instantiateItem inflates the page and wires two listeners: a surface callback that opens
 * the camera for preview, and a touch listener that drives recording. On press, the scroll view
 * slides up 300 px; when that slide ends, a once-per-second counter starts, the camera is reopened
 * and unlocked, and MediaRecorder writes to a new temp file. Finger movement sets the cancel flag.
 * On release, the view slides back, the file path and seconds go to ChatActivity if not cancelled,
 * and the recorder and camera are released.
 */
package com.elmetec.chatutil;

import android.animation.Animator;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.view.CreateCardPopupLayout;
import com.elmetec.view.ScrollViewExtend;
import com.elmetec.view.page.IconPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExVideoPagerAdapter extends PagerAdapter implements
		IconPagerAdapter {

	private ScrollViewExtend scrollviewextend;
	private boolean isEmotionMode = false;
	private PopupWindow popupWindow;
	private CreateCardPopupLayout layout;
	private LinearLayout layoutSurface;
	private ChatActivity context;
	private View view_bg;
	private Button btnPress,btnPress_activity;
	private TextView text_shiping;
	/**
	 * Touch-down position, compared against the later move position to decide whether the press
	 * counts as cancelled.
	 */
	private int in_x;
	private int in_y;
	private int out_x;
	private int out_y;
	/**
	 * Elapsed seconds of the current recording, reported to ChatActivity together with the file
	 * path on release.
	 */
	private int second = 0;
	private Handler handler = new Handler();
	/**
	 * Set on every move once recording has started; when true at release, the clip is not handed
	 * on.
	 */
	private boolean isCanle;
	/**
	 * True from the end of the upward slide, when recording starts, until the downward slide ends;
	 * move events are ignored while it is false.
	 */
	private boolean isStart;
	private RelativeLayout relativeSurface;
	private MediaRecorder mediarecorder;
	private Camera camera;
	private SurfaceView surface;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Starts at 176x144 and is replaced by the size that setCameraParams picks; it is kept across
	 * calls so a later call reuses it.
	 */
	private int cameraWidth;
	private int cameraHeight;
	private View convertView;
	
	/**
	 * Adds one to the duration reported with the clip every second while the button is held.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			second++;
			handler.postDelayed(this, 1000);
		}
	};
	/**
	 * Temp directory for recordings, created by the constructor if it does not exist.
	 */
	private File mRecVedioPath;
	/**
	 * Output of the current recording; null from touch-down until initRecord creates it.
	 */
	private File file;

	/**
	 * Last temp file made by createFile, which videoRename moves to its final name.
	 */
	private File mRecAudioFile;

	public boolean isEmotionMode() {
		return isEmotionMode;
	}

	public void setEmotionMode(boolean isEmotionMode) {
		this.isEmotionMode = isEmotionMode;
	}

	/**
	 * Builds the popup layout with the activity as its event listener and makes sure the temp
	 * video directory exists on external storage.
	 */
	public ExVideoPagerAdapter(ChatActivity context,
			ScrollViewExtend scrollviewextend, Button btnPress_activity) {
		this.context = context;
		layout = new CreateCardPopupLayout(context);
		layout.setOnViewTriggerEventListener(context);
		this.scrollviewextend=scrollviewextend;	
		this.btnPress_activity=btnPress_activity;
		cameraWidth=176;
		cameraHeight=144;
		mRecVedioPath=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/letters/video/temp");
		if(!mRecVedioPath.exists()){
			mRecVedioPath.mkdirs();
		}
	}

	@Override
	public int getCount() {

		// The adapter always holds exactly one page.
		return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == (View) object;
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Inflates the page and caches its views in fields, so the touch and surface callbacks work on
	 * the most recently created page.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.item_chat_video, null);
		surface=(SurfaceView) convertView.findViewById(R.id.surface);
		relativeSurface=(RelativeLayout) convertView.findViewById(R.id.relativeSurface);
		layoutSurface=(LinearLayout) convertView.findViewById(R.id.layoutSurface);
		btnPress=(Button) convertView.findViewById(R.id.btnPress);
		view_bg=convertView.findViewById(R.id.view_bg);
		text_shiping=(TextView) convertView.findViewById(R.id.text_shiping);
		mSurfaceHolder = surface.getHolder();
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback(){
			// Releases the preview camera and clears the surface and holder fields when the
			// surface goes away.
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if(camera!=null){
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				if(surface!=null){
					surface=null;
				}
				if(mSurfaceHolder!=null){
					mSurfaceHolder=null;
				}
	
			}
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mSurfaceHolder = holder;
				try
				{
	    			 // Opens the first front-facing camera; if there is none, Camera.open() falls
	    			 // back to the first back-facing one and a "no front camera" toast is shown.
	    			 Camera.CameraInfo info =   new Camera.CameraInfo();  
	                 int numCameras = Camera.getNumberOfCameras(); 
	                    
	                 for (int i = 0; i < numCameras; i++) {  
	                     Camera.getCameraInfo(i, info);  
	                     if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {  
	                    	 camera=Camera.open(i);
	                         break;   
	                     }  

	                 }   
	                 
	                 if (camera == null){
                 	   camera = Camera.open();
                 	   Toast.makeText(context, "没有前置摄像头", Toast.LENGTH_SHORT).show();
                 	   }
	                 // Rotates the preview by 90 degrees for portrait display.
	                 camera.setDisplayOrientation(90);
	                 try {
	                	 camera.setPreviewDisplay(holder);
	                 } catch (IOException e) {
	                	 e.printStackTrace();
	                 }
				}
				catch(Exception e)
				{
					// Any failure while opening shows a "failed to open camera" toast and leaves
					// camera null, so the parameter step below is skipped.
					Toast.makeText(context, "打开相机失败", Toast.LENGTH_SHORT).show();
				}


				if(null != camera)
				{       
		            setCameraParams();
				}
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {
				// Reapplies the size and focus parameters whenever the surface changes, then binds
				// the holder and starts the preview.
				setCameraParams(); 
				try {
					if(camera!=null){
						camera.setPreviewDisplay(holder);
						camera.startPreview();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		// Camera preview surfaces need push buffers on older Android releases; newer releases set
		// this type automatically.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		btnPress.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// Clearing file means a release before recording starts hands nothing to the
					// activity.
					file = null;
					in_x = (int) event.getX();
					in_y = (int) event.getY();
					
					btnPress_activity.setVisibility(View.VISIBLE);
					btnPress.setVisibility(View.GONE);
					text_shiping.setText("上滑取消");
					text_shiping.setTextColor(context.getResources().getColor(R.color.white));
					text_shiping.setBackgroundColor(context.getResources().getColor(R.color.text_shanghuaquxiao));
					
					// Slides the scroll view up 300 px over 500 ms; recording only starts once
					// this slide has finished.
					ViewPropertyAnimator b = scrollviewextend.animate()  
					          .setStartDelay(0)  
					          .setDuration(500)  
					          .translationYBy(-300); 
					b.start();
					b.setListener(new Animator.AnimatorListener(){
						@Override
						public void onAnimationStart(Animator animation) {}
						@Override
						public void onAnimationRepeat(Animator animation) {}
						@Override
						public void onAnimationEnd(Animator animation) {
							isStart=true;
							try {
								second = 0;
								// second is reset for each press and counts each second from the
								// start of recording until release.
								handler.postDelayed(task, 1000);
								// initCamera must run first, because it ends by unlocking the
								// camera, which MediaRecorder.setCamera in initRecord requires.
								initCamera();
								initRecord();
							} catch (IOException e) {
								e.printStackTrace();
							}catch (Exception e) {
								Toast.makeText(context, "没有quanxian", Toast.LENGTH_SHORT).show();
							}
							
						}
						@Override
						public void onAnimationCancel(Animator animation) {}
					}); 
					break;
				case MotionEvent.ACTION_MOVE:
					if(isStart){
						out_x = (int) event.getX();
						out_y = (int) event.getY();
						int dex_x = out_x - in_x;
						// Example: finger unmoved (dx 0, dy 0) or 100 px up with 10 px sideways
						// gives cancel; 300 px down, or 60 px sideways, clears it.
						if ((out_y - in_y) < 220 && Math.abs(dex_x) < 50) {
							isCanle = true;
							text_shiping.setText("松开取消");
							text_shiping.setTextColor(context.getResources().getColor(R.color.white));
							text_shiping.setBackgroundColor(context.getResources().getColor(R.color.text_shanghuaquxiao));
							
							view_bg.setBackgroundColor(context.getResources().getColor(R.color.text_sc_bg));
						} else {
							isCanle = false;
							text_shiping.setText("上滑取消");
							text_shiping.setTextColor(context.getResources().getColor(R.color.white));
							text_shiping.setBackgroundColor(context.getResources().getColor(R.color.text_shanghuaquxiao));
							
							view_bg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
						}
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Stops the seconds counter, so second holds the count at release.
					handler.removeCallbacks(task);
					text_shiping.setText("视频对讲");
					text_shiping.setTextColor(context.getResources().getColor(R.color.head_right));
					text_shiping.setBackgroundColor(context.getResources().getColor(R.color.text_shanghuaquxiao_bg));
					
					view_bg.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					// Slides the scroll view back down 300 px; only when that ends are the buttons
					// swapped back and isStart cleared.
					ViewPropertyAnimator a = scrollviewextend.animate()  
					          .setStartDelay(0)  
					          .setDuration(500)  
					          .translationYBy(300); 
					a.start();
					a.setListener(new Animator.AnimatorListener(){
						@Override
						public void onAnimationStart(Animator animation) {}
						@Override
						public void onAnimationRepeat(Animator animation) {}
						@Override
						public void onAnimationEnd(Animator animation) {
							isStart=false;
							a.cancel();
							scrollviewextend.clearAnimation();
							
							btnPress_activity.setVisibility(View.GONE);
							btnPress.setVisibility(View.VISIBLE);
							
						}
						@Override
						public void onAnimationCancel(Animator animation) {}
					}); 
					// file stays null if the press ends before recording has started
					if (!isCanle && file != null) {
						String path = file.getAbsolutePath();
						context.handleDuijiangVideoResult(path, second);
						context.setViewGone();
					}
					// MediaRecorder.stop throws a RuntimeException when no valid data was
					// recorded, for example on a very short press, so it is caught and the
					// recorder is still reset and released.
					if (mediarecorder != null) {
						try {
							mediarecorder.stop();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
						mediarecorder.reset();
						mediarecorder.release();
						mediarecorder = null;
					}
					if (camera != null) {
						camera.setPreviewCallback(null);
						camera.stopPreview();
						// lock() takes the camera back from the recorder before it is released.
						camera.lock();
						camera.release();
						camera = null;
					}
					break;
				}
					// Returning true for every event, including ACTION_DOWN, keeps the move and up
					// events coming to this listener.
					return true;
			}
		});
		((ViewPager) container).addView(convertView);
		return convertView;
	}
	/**
	 * Closes any open camera, then reopens the front or default one. If opening throws, it returns
	 * with camera null, and initRecord then does nothing. On success it sets parameters, starts
	 * the preview on the current holder and unlocks the camera for MediaRecorder.
	 */
	private void initCamera() throws IOException{
		if (camera != null){
			freeCameraResource();
		}
        try
        {
			 Camera.CameraInfo info =   new Camera.CameraInfo();  
	         int numCameras = Camera.getNumberOfCameras(); 
	            
	         for (int i = 0; i < numCameras; i++) {  
	             Camera.getCameraInfo(i, info);  
	             if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {  
	            	 camera=Camera.open(i);
	                 break;   
	             }  

	         }   
	         
	         if (camera == null){
          	   camera = Camera.open();
          	   Toast.makeText(context, "没有前置摄像头", Toast.LENGTH_SHORT).show();
          	   }
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		
		setCameraParams();
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(mSurfaceHolder);	
		camera.startPreview();
		camera.cancelAutoFocus();
		camera.unlock();
	}
	
	/**
	 * Drops the preview callback, stops the preview, re-locks and releases the camera, then nulls
	 * the field; it does nothing when no camera is open.
	 */
	private void freeCameraResource() {
		if (camera != null){
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Records into a new temp file only when initCamera left an unlocked camera. Sources are set
	 * before the output format and the encoders after it, as MediaRecorder requires. The output is
	 * set to 15 fps at 5,000,000 bit/s with a 270-degree orientation hint; errors in prepare or
	 * start are only logged.
	 */
	private void initRecord() throws IOException {
		if (camera != null){
			file = createFile();
			if(!file.exists()){
				file.delete();
			}
			file.mkdir();
				mediarecorder = new MediaRecorder();
				mediarecorder.setCamera(camera);
				mediarecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
				mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediarecorder.setVideoFrameRate(15);
				mediarecorder.setOrientationHint(270);
				mediarecorder.setVideoEncodingBitRate(5000000);
				mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mediarecorder.setOutputFile(file.getAbsolutePath());
				try {
					mediarecorder.prepare();
					mediarecorder.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	
	/**
	 * Picks the shared preview and picture size closest to 800x480, keeping a size only if its
	 * width and height gaps are both no larger than the best so far. Example: from 1280x720,
	 * 640x480 and 176x144, 1280x720 is kept first (gaps 480 and 240), then 640x480 (gaps 160 and
	 * 0), and 176x144 (gaps 624 and 336) is rejected, so 640x480 is chosen. With no shared sizes,
	 * nothing is changed.
	 */
	public void  setCameraParams()
	{
		if(camera==null)
		{
			return;
		}
		Camera.Parameters mParameters = camera.getParameters();
		mParameters.getSupportedFocusModes();
		List<Camera.Size> ySizeList = getSubCameraSize(mParameters); 
	    int nWidth = 800;  
	    int nHeight = 480;
    	int nTmpWidth = 0;
    	int nTmpHeight = 0;
    	int nMinWidth   = nWidth; 
    	int nMinHeight = nHeight;
    	Camera.Size curSize = null;
    	int nCount = ySizeList.size();
    	if(nCount != 0) {
    		for(int i=0; i<nCount; i++)  {
    			curSize = ySizeList.get(i);
    			if (null == curSize)
    				break;
    			nTmpWidth  = curSize.width - nWidth;
    			nTmpHeight = curSize.height - nHeight;
    			nTmpWidth  = Math.abs(nTmpWidth);
    			nTmpHeight = Math.abs(nTmpHeight);
    			System.out.println("tmpWidth:%f" + nTmpWidth + "height:%f" + nTmpHeight);
    			System.out.println("nMinWidth:%f" + nTmpWidth + "nMinHeight:%f" + nTmpHeight);
    			// Using <= means that on equal gaps the later size in the list wins.
    			if((nTmpWidth <= nMinWidth)&&(nTmpHeight <= nMinHeight)) {
	    			nMinWidth    = nTmpWidth;
	    			nMinHeight   = nTmpHeight;
	    			cameraWidth  = curSize.width; 
	    			cameraHeight = curSize.height;
	    			}
    		}
    		mParameters.setPreviewSize(cameraWidth, cameraHeight);
            mParameters.setPictureSize(cameraWidth, cameraHeight);
        	mParameters.set("orientation", "portrait");
        	mParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            // A rejected parameter set, such as an unsupported focus mode, is only logged, and the
            // camera keeps its previous settings.
            try { 
                System.out.println("----Camera size:" + cameraWidth + ":" + cameraHeight);
        	    camera.setParameters(mParameters);
            }catch (Exception ex){ 
                System.out.println("--Except--Pic size:" + cameraWidth + ":" + cameraHeight); 
            } 
    	}
	}
	
	/**
	 * Returns the preview sizes that also appear as picture sizes, in preview-list order. A null
	 * entry in either list ends that scan, and an empty list on either side gives an empty result.
	 */
	private List<Camera.Size> getSubCameraSize(Camera.Parameters params)
	{
		List<Camera.Size> ret = new ArrayList<Camera.Size>();
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes(); 
        List<Camera.Size> previreSizes = params.getSupportedPreviewSizes();
        
        int nCount = previreSizes.size();
        int nNum   = pictureSizes.size();
        if(nCount != 0 && nNum != 0)
        {
	    	Camera.Size csize = null;
	    	Camera.Size tmpSize = null;
	    	for(int i=0; i<nCount; i++) {
	    		csize = previreSizes.get(i);
	    		if(null == csize)
	    			break;
	    		for(int j=0; j<nNum; j++)
	    		{
	    			tmpSize = pictureSizes.get(j);
	    			if(null == tmpSize)
	    				break;
	    			if((csize.width == tmpSize.width) && (csize.height == tmpSize.height)) {
	    				ret.add(csize);
	    				break;
	    			}
	    		}
	    	}
        }		
		return ret;
	}
	
	
	

	/**
	 * Builds a yyyyMMddHHmmss .3gp name under the video directory, creates the directory if
	 * needed, moves the last temp file there if it exists, and returns the new path.
	 */
	private String videoRename() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/letters/video/"
				+ "/";
		String fileName = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date()) + ".3gp";
		File out = new File(path);
		if (!out.exists()) {
			out.mkdirs();
		}
		File out1 = new File(path, fileName);
		if (mRecAudioFile.exists())
			mRecAudioFile.renameTo(out1);
		return path + fileName;
	}

	/**
	 * createTempFile makes a new empty file with a unique name (prefix Video, suffix .3gp) in the
	 * temp directory, so each recording gets its own file.
	 */
	private File createFile() throws IOException {
		// 创建文件
		mRecAudioFile = File.createTempFile("Video", ".3gp", mRecVedioPath);
		return mRecAudioFile;
	}

	@Override
	public int getIconResId(int index) {

		// Every index uses the same tab icon.
		return R.drawable.perm_group_spot;
	}

	/**
	 * Removes the page view that instantiateItem added.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	

}
