/*
 * Lets the user pick up to a caller-given number of local photos, either from all folders combined
 * or from one folder, and returns them to the caller as a result. onCreate loads the folder list
 * from ImageFetcher, builds either a flat list of every image or the chosen folder's list, then
 * wires the grid and buttons. The selection lives in a map keyed by image id, mirrored by each
 * item's isSelected flag that the grid adapters draw. Choosing a folder in the popup sets
 * selectedBucket and reruns onCreate; finishing returns the selection, swapping in upright JPEG
 * copies under /sdcard/myImage when any picked photo carries an EXIF rotation.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.adapter.ImageGridAdapter;
import com.elmetec.adapter.ImageGridAdapter2;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.ImageBucket;
import com.elmetec.bean.ImageItem;
import com.elmetec.util.ImageFetcher;
import com.elmetec.util.SelectPicPopupWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ImageChooseActivity extends BaseActivity implements OnItemClickListener{

	private ImageFetcher mHelper;
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private ImageGridAdapter2 mAdapter2;
	private TextView mBucketNameTv;
	private Button mFinishBtn;
	/**
	 * Cap on how many images may be selected, read from the launching intent with 9 as the
	 * default.
	 */
	private int availableSize;
	private TextView preview;
	private List<ImageItem> allImages;
	private List<ImageItem> bucketImages=new ArrayList<ImageItem>();
	private String mBucketName;
	private TextView cancelTv;
	private SelectPicPopupWindow menuWindow;
	private List<ImageBucket> bucketList=new ArrayList<ImageBucket>();
	/**
	 * Current selection keyed by imageId, so toggling the same item twice removes it, and its size
	 * is the count shown on the finish button.
	 */
	private HashMap<String, ImageItem> selectedImgs = new HashMap<String, ImageItem>();
	private LinearLayout choose_photos,photo_folder;
	/**
	 * 0 means all folders combined; a value n means bucketList entry n-1, matching the popup's
	 * item positions.
	 */
	private int selectedBucket = 0;
	RelativeLayout bottom_bar ;
	private TextView photos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		LetterApplication.addActivity(this);
		mHelper = ImageFetcher.getInstance(getApplicationContext());
		initData();
		// Clears the rotated-copies directory every time onCreate runs, including on folder
		// switches, so copies from an earlier finish do not pile up.
		this.deleteFile();
		if(selectedBucket==0){
			// Flattens every folder's images into one list in folder order; this list backs the
			// combined grid and is also handed to the popup.
			allImages=new ArrayList<ImageItem>();
			for(int i=0;i<bucketList.size();i++){
				for(int k=0;k<bucketList.get(i).imageList.size();k++){
					allImages.add(bucketList.get(i).imageList.get(k));
				}
			}
			
		}else{
			// Folder indexes are shifted by one because position 0 stands for the combined view,
			// so selectedBucket 3 reads bucketList entry 2.
			bucketImages=bucketList.get(selectedBucket-1).imageList;
			// A folder with no list gets an empty one so the adapter still has data to show.
			if(bucketImages==null){
				bucketImages=new ArrayList<ImageItem>();
			}
			mBucketName=bucketList.get(selectedBucket-1).bucketName;
		}
		initView();
		initListener();
	}

	private void initData(){
		bucketList=mHelper.getImagesBucketList(false);
		availableSize = getIntent().getIntExtra("can_add_image_size", 9);
	}
	
	private void initView(){
		mBucketNameTv = (TextView)findViewById(R.id.title);
		mBucketNameTv.setText("选择照片");
		mGridView = (GridView)findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		preview=(TextView)findViewById(R.id.preview);
		choose_photos=(LinearLayout)findViewById(R.id.choose_photos);
		bottom_bar=(RelativeLayout)findViewById(R.id.bottom_bar);
		if(selectedBucket==0){
			System.out.println(selectedBucket);
			mAdapter = new ImageGridAdapter(ImageChooseActivity.this, allImages);
			mGridView.setAdapter(mAdapter);
		}else{
			System.out.println(selectedBucket);
			mAdapter2 = new ImageGridAdapter2(ImageChooseActivity.this, bucketImages);
			mGridView.setAdapter(mAdapter2);
		}
	
		mFinishBtn = (Button)findViewById(R.id.finish_btn);
		cancelTv = (TextView)findViewById(R.id.action);
		photo_folder=(LinearLayout)findViewById(R.id.photo_folder);
		photos=(TextView)findViewById(R.id.photos);
		if(selectedBucket==0){
			photos.setText("全部");
		}else{
			photos.setText(mBucketName);
		}
		
		// The label shows selected count over the cap, e.g. 0/9 on first open, and is refreshed
		// after each accepted toggle.
		mFinishBtn.setText("发送("+selectedImgs.size()+"/"+availableSize+")");
		mAdapter.notifyDataSetChanged();
		
	}

	private void initListener(){
		preview.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(selectedImgs.isEmpty()){
					Toast.makeText(ImageChooseActivity.this, "没有预览图片", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent1 = new Intent(ImageChooseActivity.this,ImageZoomActivity.class);
				// The preview starts at the first image of a fresh list; HashMap value order is
				// not the order the user picked in.
				intent1.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
				intent1.putExtra("current_img_position", 0);
				startActivity(intent1);
				
			}
		});
		mFinishBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the isSelected flags on the picked items before leaving, since the flags
				// live on the item objects the adapters render.
				for (int i = 0; i < selectedImgs.size(); i++) {
					List<ImageItem> sl = new ArrayList<ImageItem>(selectedImgs.values());
					sl.get(i).isSelected = false;
				}
				if(selectedBucket==0){
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter2.notifyDataSetChanged();
				}
				
					List<ImageItem> s=new ArrayList<ImageItem>(selectedImgs.values()); 
					boolean boo=false;
					// Stops at the first picked image whose EXIF reports a rotation; a single hit
					// switches the whole selection to written copies.
					for(int i=0;i<s.size();i++){
						
						   if(readPictureDegree(s.get(i).getSourcePath())!=0){
							   boo=true;
							   break;
						   }else{
							   boo=false;
						   }
						}
					
					Intent intent = new Intent(ImageChooseActivity.this,WriteDiaryActivity.class);
					if(boo==true){
						// Some images carry an EXIF rotation: write upright copies and return those instead
						List<ImageItem> qmlist=new ArrayList<ImageItem>();
						for(int i=0;i<s.size();i++){
							String path=null;
							Bitmap bm=getLoacalBitmap(s.get(i).getSourcePath());
							// An image that cannot be decoded is passed on as its original item.
							if(bm==null){
								qmlist.add(s.get(i));
								continue;
							}
							 // The angle and the pixels both come from the source file.
							 path=rotaingImageView(readPictureDegree(s.get(i).getSourcePath()), bm, i);
								// Each copy is returned as a new item carrying only its path; its
								// other fields stay at ImageItem defaults.
								ImageItem pa=new ImageItem();
								   pa.setSourcePath(path); 
									qmlist.add(pa);}
								   intent.putExtra("image_list", (Serializable)qmlist); 
						}else{
							 intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
							}
							 
					// Result code 200 with the image_list extra; the intent serves only as the
					// result carrier for setResult.
					setResult(200, intent);
					finish(); 

			}
		});
	
		photo_folder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh popup is built on each open so it reflects the current bucket list.
				menuWindow=null;
				showPoupWindow();
			}
		});
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(selectedBucket==0){
					// In the combined grid the first cell does nothing and every other position is
					// shifted by one, so position 5 maps to allImages index 4.
					if(position == 0){
						
					}else{
						ImageItem item2 = allImages.get(position-1);
					if(item2.isSelected){
						item2.isSelected = false;
						selectedImgs.remove(item2.imageId);
					}else{
						// At the cap a new pick is refused with a toast and returns before the
						// label or grid is refreshed; unselecting is always allowed.
						if(selectedImgs.size() < availableSize){
							item2.isSelected = true;
							selectedImgs.put(item2.imageId, item2);
						}else{
							Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
							return;
						}
							
					}
					mFinishBtn.setText("发送("+selectedImgs.size()+"/"+availableSize+")");
					mAdapter.notifyDataSetChanged();}
				}else{
					// The folder grid has no leading cell, so the position indexes bucketImages
					// directly.
					ImageItem item = bucketImages.get(position);
					if(item.isSelected){
						item.isSelected = false;
						selectedImgs.remove(item.imageId);
					}else{
						if(selectedImgs.size() < availableSize){
							item.isSelected = true;
							selectedImgs.put(item.imageId, item);
						}else{
							Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize+"张图片", Toast.LENGTH_SHORT).show();
							return;
						}
							
					}
					mFinishBtn.setText("发送("+selectedImgs.size()+"/"+availableSize+")");
					mAdapter2.notifyDataSetChanged();
				}
				
			}
		});
		
		cancelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		choose_photos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels: clears the flags and closes without setting a result.
				for (int i = 0; i < selectedImgs.size(); i++) {
					List<ImageItem> sl = new ArrayList<ImageItem>(selectedImgs.values());
					sl.get(i).isSelected = false;
				}
				if(selectedBucket==0){
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter2.notifyDataSetChanged();
				}
				finish();
			}
		});
	}

	
	private void showPoupWindow() {
		int[] location = new int[2];
		photos.getLocationOnScreen(location);
		// The popup's height comes from the choose_photos height plus twice the bottom bar height,
		// and this activity receives its item clicks.
		menuWindow=new SelectPicPopupWindow(ImageChooseActivity.this, 0, bucketList, allImages, 0,choose_photos.getHeight()+(2*bottom_bar.getHeight()),ImageChooseActivity.this);
		menuWindow.showAtLocation(photos, Gravity.BOTTOM, 0,photo_folder.getHeight());
		System.out.println("duos"+photo_folder.getHeight());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The popup position becomes the bucket index, with 0 meaning all; rerunning onCreate with
		// a null bundle reloads the folders and rebuilds views and listeners, while the
		// selectedImgs field keeps its entries.
		selectedBucket=position;
		menuWindow.dismiss();
		menuWindow=null;
		this.onCreate(null);
	}
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; an empty path, any other
	 * orientation value, or any exception while reading the file gives 0.
	 */
	public static int readPictureDegree(String path) {  
		  int degree = 0;  
		  if(TextUtils.isEmpty(path)){
		   return degree;
		   }
		  try {  
		   ExifInterface exifInterface = new ExifInterface(path);  
		   int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
		   switch (orientation) {  
		   case ExifInterface.ORIENTATION_ROTATE_90:  
		    degree = 90;  
		    break;  
		   case ExifInterface.ORIENTATION_ROTATE_180:  
		    degree = 180;  
		    break;  
		   case ExifInterface.ORIENTATION_ROTATE_270:  
		    degree = 270;  
		    break;  
		   }  
		  } catch (Exception e) {  
		  }  
		  return degree;  
		 }  
		 public static String rotaingImageView(int angle , Bitmap bitmap,int i) {  
		     
		   //旋转图片 动作  
		   Matrix matrix = new Matrix();;  
		   matrix.postRotate(angle);  
		   System.out.println("angle2=" + angle);  
		   // 创建新的图片  
		   Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
		     bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
		   String name=null;
		    DateFormat df = new DateFormat();
		    Calendar cal = Calendar.getInstance(Locale.CHINA);
		    // The index i is appended to the pattern so copies made in the same second get
		    // different names; hh is a 12-hour field.
		    name =df.format("yyyyMMdd_hhmmss"+i, cal)+".jpg";
		    FileOutputStream b = null;
			File file = new File("/sdcard/myImage/");  
			file.mkdirs();// 创建文件夹  
			String fileName = "/sdcard/myImage/"+name;  
			
			  // A failed open is only logged, and the path is returned whether or not the file was
			  // written.
			  try {  
				  b = new FileOutputStream(fileName);  
				  resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件  
			  } catch (FileNotFoundException e) {  
				  e.printStackTrace();  
			  } finally {  
				  try {  
					  if (b != null) {
						  b.flush();  
						  b.close();  
					  }
				  } catch (IOException e) {  
					  e.printStackTrace();  
				  }  
			  } 
		   // The source bitmap is recycled here, so callers must not use it after this call.
		   bitmap.recycle();
		   return fileName;  
		 } 
		  // 加载本地图片
		 public static Bitmap getLoacalBitmap(String url) {
			 FileInputStream fis;
			 Bitmap bitmap=null;
			try {
				fis = new FileInputStream(url);
				 // Decodes the whole file at full size; a missing file gives null, and
				 // decodeStream also returns null for data it cannot decode.
				 bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}  

		      return bitmap;
		 }
		 /**
		  * Deletes each entry in the copies directory and then the directory itself; a failed
		  * delete, such as on a non-empty subdirectory, is ignored.
		  */
		 public void deleteFile() {
			   File dirFile = new File("/sdcard/myImage/");
			   if(!dirFile.exists()){
			    return;
			   }
			   if (dirFile.isDirectory()) {
			    String[] children = dirFile.list();
			    for (int i=0; i<children.length; i++) {
			    new File(dirFile, children[i]).delete();
			    }
			   }
			   dirFile.delete();
			  }
		
}
