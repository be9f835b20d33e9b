/*
 * Shows and edits the signed-in user's profile. On creation it reads the cached User from
 * Web.getInfo(), resolves region names through PublicDataBaseManager into the static Common
 * fields, and starts a background fetch of the receiving address; onResume then fills the views
 * from user and Common. Edits live only in the views and in sexId, brithday, imagePath and
 * head_url, set through prompt dialogs, a date picker, an address activity and a photo picker.
 * Leaving by the title bar or the back key compares the views with Web.getInfo(); any difference
 * opens a save prompt that builds a UserInfo, uploads a new head image first if one was picked,
 * and runs update_run.
 */
package com.elmetec.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.UserInfoPopupWindow;
import com.bigkoo.pickerview.UserInfoPopupWindow.OnTimeSelectListener;
import com.bigkoo.pickerview.UserInfoPopupWindow.Type;
import com.google.zxing.WriterException;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.User;
import com.elmetec.bean.UserInfo;
import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.db.PublicDataBaseManager;
import com.elmetec.fileloader.SimpleOnFileUploaderListener;
import com.elmetec.imagemanager.IImageFileManager;
import com.elmetec.imagemanager.ImageFileManager;
import com.elmetec.userInfo.UserInfoUtil;
import com.elmetec.util.ActivityJump;
import com.elmetec.util.Common;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.DateUtil;
import com.elmetec.util.PromptDialog;
import com.elmetec.util.PromptDialog.Dialogcallback;
import com.elmetec.util.PromptDialog.Dialogsexcallback;
import com.elmetec.util.ScreenShot;
import com.elmetec.util.SelectPicPopupWindow;
import com.elmetec.view.RectangleImageView;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.zxing.encoding.EncodingHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 *个人信息界面
 */
public class UserInfoActivity extends BaseActivity implements OnClickListener,OnDismissListener,OnLongClickListener{
	
	private ImageView back;
	private RelativeLayout username,sex,birthday,shenggao,tizhong,email,erweima;
	private LinearLayout address,headportrait,ll_activity,receive_address;
	private TextView user_Name,address1,gender,birthday1,shenggao1,number1,tizhong1,title_name,coin,level;
	private TextView email1,left;
	private RectangleImageView user_headPortrait;
	private UserInfoPopupWindow timeWindow;
	private PromptDialog dialog;
	private Dialog dia,long_dia;
	private CustomProgressDialog progressDialog = null;
	private String head_url=null;
	private String province,city,area;
	/**
	 * 1 for male and 2 for female, as set by initData and showMyDia; sent unchanged in the save
	 * request.
	 */
	private int provinceId,cityId,areaId,sexId;
	private TextView receive_address1;
	private IImageFileManager imageFileManager;
	private PublicDataBaseManager baseManager;
	private PopupWindow menuWindow;
	private ImageView mine_erweima;
	/**
	 * Profile snapshot that initData displays; update_run replaces it with a new User after a
	 * successful save.
	 */
	private User user;
	/**
	 * Request payload built by the save prompt and read by update_run on its own thread.
	 */
	private UserInfo user2;
	/**
	 * Birthday in epoch milliseconds, the form Date.getTime gives; the date picker updates it and
	 * the exit check compares it with the cached value.
	 */
	private long brithday;
	/**
	 * Non-null while a picture or QR popup is open; getPopupWindow uses it as a toggle, so it must
	 * be cleared whenever the popup closes.
	 */
	private SelectPicPopupWindow poupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_userinfo);
		LetterApplication.addActivity(this);
		imageFileManager = ImageFileManager.getInstance();
		baseManager = PublicDataBaseManager.getInstance(this);
		// baseManager must be set before initView, because initView looks up region names through
		// it.
		initView();
	}

	/**
	 * The progress dialog started here is stopped by initData from onResume or by run_re's success
	 * callback, whichever comes first; stopProgressDialog nulls the field, so the second call does
	 * nothing.
	 */
	private void initView() {
		startProgressDialog();
		ll_activity=(LinearLayout)findViewById(R.id.ll_activity);
		back=(ImageView)findViewById(R.id.title_img);
		headportrait=(LinearLayout)findViewById(R.id.headportrait);
		user_headPortrait=(RectangleImageView)findViewById(R.id.user_headPortrait);
		left = (TextView)findViewById(R.id.left_tv);
		title_name = (TextView)findViewById(R.id.title_name);
		erweima = (RelativeLayout)findViewById(R.id.erweima);
		coin = (TextView)findViewById(R.id.healthy_coin);
		level = (TextView)findViewById(R.id.level);
		
		username=(RelativeLayout)findViewById(R.id.username);
		address=(LinearLayout)findViewById(R.id.address);
		sex=(RelativeLayout)findViewById(R.id.sex);
		birthday=(RelativeLayout)findViewById(R.id.birthday);
		shenggao=(RelativeLayout)findViewById(R.id.shenggao);
		tizhong=(RelativeLayout)findViewById(R.id.tizhong);
		email=(RelativeLayout)findViewById(R.id.email);
		receive_address=(LinearLayout)findViewById(R.id.receive_address);
		mine_erweima = (ImageView)findViewById(R.id.mine_erweima);
		
		
		
		user_Name=(TextView)findViewById(R.id.user_Name);
		address1=(TextView)findViewById(R.id.address1);
		gender=(TextView)findViewById(R.id.gender);
		birthday1=(TextView)findViewById(R.id.birthday1);
		shenggao1=(TextView)findViewById(R.id.shenggao1);
		tizhong1=(TextView)findViewById(R.id.tizhong1);
		number1=(TextView)findViewById(R.id.number1);
		email1=(TextView)findViewById(R.id.email1);
		receive_address1=(TextView)findViewById(R.id.receive_address1);
		
		left.setVisibility(left.VISIBLE); 
		left.setText("我的");
		title_name.setText("个人信息");
		left.setOnClickListener(this);
		back.setOnClickListener(this);
		headportrait.setOnClickListener(this);
		user_headPortrait.setOnClickListener(this);
		erweima.setOnClickListener(this);
		
		username.setOnClickListener(this);
		address.setOnClickListener(this);
		sex.setOnClickListener(this);
		birthday.setOnClickListener(this);
		shenggao.setOnClickListener(this);
		tizhong.setOnClickListener(this);
		email.setOnClickListener(this);
		receive_address.setOnClickListener(this);
		
		// Common holds static region state shared with onActivityResult case 5 and initData; here
		// it is seeded from the cached profile's province, city and county numbers, with names
		// looked up in the local database.
		user = Web.getInfo();
		head_url=user.getHeadPortrait();
		LetterApplication.imageLoader.displayImage(user.getHeadPortrait(), user_headPortrait, LetterApplication.options);
		Common.provinceId=user.getProvinceNo();
		Common.cityId=user.getCityNo();
		Common.areaId=user.getCountryNo();
		Common.provinceName=baseManager.getProvinceName(Common.provinceId);
		Common.cityName=baseManager.getCityName(Common.cityId);;
		Common.areaName=baseManager.getAreaName(Common.areaId);;
		// The receiving address is loaded off the UI thread; its callback writes receive_address1
		// and reports failure with a toast.
		new Thread(run_re).start();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onActivityResult when returning from a picker, so a region stored into Common
		// by case 5 appears here.
		initData();
	}
	
	/**
	 * Null strings, a zero height and a zero weight are all shown as placeholder text rather than
	 * as empty or zero values.
	 */
	private void initData() {
		stopProgressDialog();
		user_Name.setText(user.getUserName()==null?"未设置":user.getUserName());
		address1.setText(user.getAddress()==null?"未填写":user.getAddress());
		email1.setText(user.getEmail()==null?"未填写":user.getEmail());
		coin.setText(String.valueOf(user.getHeathdayCoin())==null?"0枚":String.valueOf(user.getHeathdayCoin())+"枚");
		level.setText(String.valueOf(user.getLevels())==null?"0级":String.valueOf(user.getLevels())+"级");
		// The region is shown only when all three ids are non-zero; for example provinceId 11 with
		// cityId 0 shows the placeholder.
		if(Common.provinceId==0||Common.cityId==0||Common.areaId==0){
			address1.setText("未设置");
		}else{
			province = Common.provinceName;
			city = Common.cityName;
			area = Common.areaName;
			address1.setText(province+" "+city+" "+area);
		}
		// A sex value other than 1 or 2 leaves the gender label at whatever the layout or an
		// earlier call set.
		sexId=user.getSex();
		if(user.getSex()==1){
			gender.setText("男");
		 }else if(user.getSex()==2){
			 gender.setText("女");
		 }
		
		brithday = user.getBirthday();
		birthday1.setText(DateUtil.brithday(user.getBirthday()));
		
		
		if(user.getWeight()==0){
			tizhong1.setText("未设置");
		}else{
			tizhong1.setText(user.getWeight()+"kg");
		}
		System.out.println(user.getHeight()+"身高");
		if(user.getHeight()==0){
			shenggao1.setText("未设置");
		}else{
			shenggao1.setText(user.getHeight()+"cm");
		}
		number1.setText(Web.getPhone());
		// The QR code encodes a fixed page address with the user id appended as the no query
		// parameter; if encoding throws, only the stack trace is printed and the image stays
		// empty.
		String text = "http://qrcode.example/bcard.html?no="+Web.getgUserID();
		try {
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(text, 40);
			mine_erweima.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	//退出前弹出是否保存修改的提示框
	private void showDialogPick() {
		// Builds the save-or-discard prompt that both exit paths show when the exit check finds a
		// difference.
		View view = LayoutInflater.from(this).inflate(R.layout.item_clear_cache, null);
		TextView tv=(TextView)view.findViewById(R.id.title_message);
		view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {	//点击取消退出界面

			@Override
			public void onClick(View arg0) {
				// Cancel discards every edit by finishing without any request.
				dia.dismiss();
				finish();
			}
		});
		view.findViewById(R.id.sure).setOnClickListener(new OnClickListener() {	//点击确认修改信息并退出

			@Override
			public void onClick(View arg0) {
				// The payload is built from the displayed text and the edit fields, not from user,
				// so changes made in the dialogs are included.
				dia.dismiss();
				startProgressDialog();
				user2=new UserInfo();
				user2.setUserId(user.getUserId());
				user2.setHeadPortrait(user.getHeadPortrait());
				user2.setUserName(user_Name.getText().toString());
				user2.setSex(sexId);
				// Spaces are stripped, matching the form the exit check compares; for example "A B
				// C" is sent as "ABC".
				user2.setAddress(address1.getText().toString().replace(" ", ""));
				user2.setBirthday(brithday);
				user2.setProvinceId(Common.provinceId);
				user2.setCityId(Common.cityId);
				user2.setCountryId(Common.areaId);
				// Height and weight labels carry a unit suffix that is removed before parsing, for
				// example "170cm" becomes 170 and "62.5kg" becomes 62.5; the placeholder text maps
				// to 0.
				if(shenggao1.getText().toString().equals("未设置"))
					user2.setBodyHeight(0);
				else
					user2.setBodyHeight(Integer.parseInt(shenggao1.getText().toString().replace("cm", "")));
				if(tizhong1.getText().toString().equals("未设置"))
					user2.setBodyWeight(0);
				else
					user2.setBodyWeight(Float.parseFloat(tizhong1.getText().toString().replace("kg", "")));
				user2.setEmail(email1.getText().toString());
				user2.setSportTarget(user.getSportTarget());
				// imagePath is set only after a gallery pick or a camera shot in onActivityResult;
				// without it the existing portrait URL is sent as is.
				if(imagePath!=null){
					System.out.println("head_url"+head_url);
					// 上传指定路径的文件
					imageFileManager.upload(imagePath, new SimpleOnFileUploaderListener()
							{
						/**
						 * status 为上传结果 0为成功
						 * fileUrl 上传成功的文件URL
						 * imgUrl 图片URL
						 * */
						@Override
						public void onUploadSuccess(int status, String fileUrl, String imgUrl) {
							// Status 0 with a non-null fileUrl counts as success; any other
							// outcome stops the progress dialog and sends no update.
							if(status == 0) {
								if( fileUrl ==null ) {
									stopProgressDialog();
									Toast.makeText(UserInfoActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
									System.out.println("上传图片失败");
								} else {
									String urlStr = fileUrl;
									user2.setHeadPortrait(urlStr);
									// The uploaded URL replaces the portrait in user2 before
									// update_run reads it.
									new Thread(update_run).start();
								}
							} else {
								stopProgressDialog();
							}
						}

						@Override
						public void onNoFileError() {
							stopProgressDialog();
						}

						@Override
						public void onFailure(Exception e) {
							stopProgressDialog();
							Toast.makeText(UserInfoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
							System.out.println("上传失败onFailure");
						}

						@Override
						public void onLoading(long fileSize, long uploadSize) {
							super.onLoading(fileSize, uploadSize);
						}
					});
				}else{
					new Thread(update_run).start();
				}
				}
		});
		tv.setText("是否保存此次个人信息的修改?");
		// The dialog is centred horizontally and made 160 pixels narrower than the display;
		// touching outside cancels it and leaves the activity open.
		dia = new Dialog(this, R.style.transparentFrameWindowStyle); 
		dia.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		Window window = dia.getWindow(); 
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL); 
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes(); 
		wl.width=display.getWidth()-160;
		dia.onWindowAttributesChanged(wl);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
	}
	
	// 日期转化
	public static String getTime(Date date) {
		// Formats a picked date as month, day and then year in brackets, with unit characters
		// after each part; used for the birthday label after a date is picked.
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日(yyyy年)");
		return format.format(date);

	}
	
	@SuppressLint("ResourceAsColor") @Override
	public void onClick(View v) {
		// Ids outside the main layout, such as delete, cancel_1, camera, choose_picture, cancel
		// and user_head, come from dialogs and popups that were given this activity as their click
		// listener.
		switch (v.getId()) {
		case R.id.delete:
			long_dia.dismiss();
			// loadImageSync loads the head image on the calling thread; the bitmap is then written
			// to the gallery and the returned path is shown in a toast.
			Bitmap bitmap = LetterApplication.imageLoader.loadImageSync(user.getHeadPortrait());
			if(bitmap==null){
				Toast.makeText(UserInfoActivity.this, "图片原图为空......", Toast.LENGTH_SHORT).show();
				break;
			}
			String path = ScreenShot.saveImageToGallery(UserInfoActivity.this, bitmap);
			Toast.makeText(UserInfoActivity.this, "图片保存到"+path, Toast.LENGTH_SHORT).show();
			break;
		case R.id.title_img:
		case R.id.left_tv:
			// Compares each cached value with its displayed form in order; the first difference
			// shows the save prompt, otherwise the screen finishes. Height and weight are skipped
			// when the cached value is 0; for example, a cached height of 170 with the label
			// "175cm" compares "170" with "175" and opens the prompt.
			User info = Web.getInfo();
			if((info.getHeadPortrait()!=null&&!info.getHeadPortrait().equals(head_url))){
				showDialogPick();
			}else if(info.getUserName()!=null&&!info.getUserName().equals(user_Name.getText().toString())){
				showDialogPick();
			}else if(info.getAddress()!=null&&!info.getAddress().equals(address1.getText().toString().replace(" ", ""))){
				showDialogPick();
			}else if(sexId!=info.getSex()){
				showDialogPick();
			}else if(info.getBirthday()!=brithday){
				showDialogPick();
			}else if(info.getHeight()!=0&&!String.valueOf(info.getHeight()).equals(shenggao1.getText().toString().replace("cm",""))){
				showDialogPick();
			}else if(info.getWeight()!=0&&!String.valueOf(info.getWeight()).equals(tizhong1.getText().toString().replace("kg", ""))){
				showDialogPick();
			}else if(info.getEmail()!=null&&!info.getEmail().equals(email1.getText().toString())){
				showDialogPick();
			}else{
				finish();
			}
			
			break;
		case R.id.camera:
			// 激活相机拍照
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 1 is handled by the camera branch of onActivityResult.
			startActivityForResult(intent, 1);
			closePopupWindow();
			break;
		case R.id.username:
			showMyDialog(1);
			break;
		case R.id.address:// 所在地        
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			// Request code 5 with type 1 returns province, city and district names, handled in
			// onActivityResult case 5.
			ActivityJump.jumpforResultActivity(this, AddressInfoActivity.class, bundle, 5);
			break;
		case R.id.headportrait:
			getPopupWindow(2);
			break;
		case R.id.user_headPortrait:
			showHpWindow();
			break;
		case R.id.erweima:
			getPopupWindow(3);
			break;
		case R.id.sex:
			showMyDia();
			
			break;
		case R.id.birthday:
			// The picker starts at the current date; a selection updates both the label and
			// brithday, and only brithday reaches the save request.
			timeWindow = new UserInfoPopupWindow(this, Type.YEAR_MONTH_DAY, 0);
			timeWindow.setTime(new Date());
			timeWindow.setOnTimeSelectListener(new OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					birthday1.setText(getTime(date));
					brithday=date.getTime();
				}
			});
			timeWindow.showAtLocation(birthday, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.shenggao:
			showMyDialog(5);
			break;
		case R.id.tizhong:
			showMyDialog(6);
			break;
		case R.id.email:
			showMyDialog(3);
			break;
		case R.id.receive_address:
			// Request code 2 returns the receiving address numbers, handled in onActivityResult
			// case 2.
			ActivityJump.jumpforResultActivity(this, ReceiveAddressActivity.class, 2);
			break;
		case R.id.cancel:
			closePopupWindow();
			break;
		case R.id.cancel_1:
			long_dia.dismiss();
			break;
		case R.id.choose_picture:
			// 激活系统图库，选择一张图片
			Intent intent1 = new Intent(
					Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 0 is handled by the gallery branch of onActivityResult.
			startActivityForResult(intent1, 0);
			closePopupWindow();
			break;
		//点击大图时关闭
		case R.id.user_head:
			menuWindow.dismiss();
			break;
		}
	}
	
	//点击头像进入图片处理界面
	private void showHpWindow() {
		View view = LayoutInflater.from(UserInfoActivity.this).inflate(R.layout.popup_click_hd, null);
		ImageView user_head = (ImageView)view.findViewById(R.id.user_head);
		user_head.setOnClickListener(this);
		user_head.setOnLongClickListener(this);
		System.out.println("head_url------------"+head_url);
		LetterApplication.imageLoader.displayImage(head_url, user_head, LetterApplication.options);
		menuWindow = new PopupWindow(view);
		menuWindow.setWidth(LayoutParams.FILL_PARENT);
		menuWindow.setHeight(LayoutParams.FILL_PARENT);
		menuWindow.setAnimationStyle(R.style.main_menu_animstyle);// 设置动画
		ColorDrawable backgroundDrawable = new ColorDrawable(0);
		menuWindow.setBackgroundDrawable(backgroundDrawable);
		menuWindow.setFocusable(true);
		menuWindow.setTouchable(true);
		menuWindow.showAtLocation((View) findViewById(R.id.user_headPortrait), Gravity.NO_GRAVITY, 0, 50);
		view.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the key event continue after the popup is dismissed and its
				// field cleared.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&& (keyCode == KeyEvent.KEYCODE_BACK))// 按下返回键时
				{
					menuWindow.dismiss();// 取消菜单显示
					menuWindow = null;
				}
				return false;
			}
		});
	}
	
	private void showMyDia(){
		// The callback passes the chosen label and the id of the tapped option; R.id.sex maps to 1
		// and R.id.sex1 to 2, and any other id changes only the label.
		dialog = new PromptDialog(this);
		dialog.setDialogsexcallback(new Dialogsexcallback() {
			
			@Override
			public void dialogdo(String content,int id) {
				gender.setText(content);
				if(id==R.id.sex){
					sexId=1;
				}else if(id==R.id.sex1){
					sexId=2;
				}
			}
		});
		dialog.show();
	}
	/**
	 * Type 1 edits the name, 3 the email, 5 the height and 6 the weight; the unit suffixes added
	 * here are the ones the save prompt and the exit check strip again. Any other type does
	 * nothing.
	 */
	private void showMyDialog(int type){
		switch (type) {
		case 1:
			dialog = new PromptDialog(this, type);
			dialog.setDialogCallback(new Dialogcallback() {
				
				@Override
				public void dialogdo(String content) {
					user_Name.setText(content);
					
				}
			});
			dialog.show();
			break;
		case 3:
			dialog = new PromptDialog(this, type);
			dialog.setDialogCallback(new Dialogcallback() {
				
				@Override
				public void dialogdo(String content) {
					email1.setText(content);
					
				}
			});
			dialog.show();
			break;
		case 5:
			dialog = new PromptDialog(this, type);
			dialog.setDialogCallback(new Dialogcallback() {
				
				@Override
				public void dialogdo(String content) {
					shenggao1.setText(content+"cm");
					
				}
			});
			dialog.show();
			break;
		case 6:
			dialog = new PromptDialog(this, type);
			dialog.setDialogCallback(new Dialogcallback() {
				
				@Override
				public void dialogdo(String content) {
					tizhong1.setText(content+"kg");
					
				}
			});
			dialog.show();
			break;
		
		}
		
	}
	
	/**
	 * Acts as a toggle: a second call while a popup is open closes it instead of opening another.
	 */
	private void getPopupWindow(int type) {
		if (null != poupWindow) {
			closePopupWindow();
		} else {
			initPopuptWindow(type);
		}

	}
	
	//popuwindow关闭
	private void closePopupWindow() {
		System.out.println("-----------------------------调用了");
		if (poupWindow!=null || poupWindow.isShowing()) {
			poupWindow.dismiss();
			poupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1.0f;
			getWindow().setAttributes(params);
		}
	}
	
	//popuwindow初始化
	private void initPopuptWindow(int type) {
		switch (type) {
		case 2:
			poupWindow = new SelectPicPopupWindow(this, type, this);
			poupWindow.showAtLocation((View) this.findViewById(R.id.headportrait),
					Gravity.BOTTOM, 0, 0);
			// 改变屏幕亮度
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.6f;
			getWindow().setAttributes(lp);
			poupWindow.setOnDismissListener(this);
			break;
		case 3:
			poupWindow = new SelectPicPopupWindow(this, type, this);
			// 显示窗口
			 poupWindow.showAtLocation((View) this.findViewById(R.id.erweima),
			 Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			// 改变屏幕亮度
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 0.6f;
			getWindow().setAttributes(lp1);
			poupWindow.setOnDismissListener(this);
			break;
		}
	
		
	}
	//popuwindow恢复初始化
	@Override
	public void onDismiss() {
		System.out.println("-----------------------------调用了dismiss");
		// Clearing the field here keeps getPopupWindow's toggle correct when the popup is
		// dismissed by an outside touch rather than through closePopupWindow.
		poupWindow = null;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1f;
		getWindow().setAttributes(params);
		
	}
	
	/**
	 * Plain filesystem path of a newly picked head image, used for the upload; null means the
	 * current portrait is kept.
	 */
	private String imagePath=null;
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker usually returns no data, so every branch is skipped.
		if (data == null) {
			return;
		}
		Bitmap bitmap = null;
		switch (requestCode) {
		case 0: // 从图库中选择图片
			
			// With no returned URI the whole external image collection is queried and its first
			// row is used; the DATA column gives the file path.
			Uri uri_DCIM = data.getData();
			if(null==uri_DCIM){
				uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			Cursor cursor_DCIM = this.getContentResolver().query(uri_DCIM,
					new String[] { MediaStore.Images.Media.DATA }, null,
					null, null);
			if(cursor_DCIM.moveToFirst()){
				head_url = "file://"+cursor_DCIM.getString(cursor_DCIM
						.getColumnIndex(MediaStore.Images.Media.DATA));
				imagePath = cursor_DCIM.getString(cursor_DCIM.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			
			bitmap = BitmapFactory.decodeFile(imagePath);
			user_headPortrait.setImageBitmap(bitmap);
			cursor_DCIM.close();
			break;
		case 1: // 拍照
			// The camera returns a bitmap under the "data" extra; it is written to the gallery and
			// the saved path becomes the upload source.
			if(data.getExtras()!=null){
				bitmap =  (Bitmap) data.getExtras().get("data");
				user_headPortrait.setImageBitmap(bitmap);
				head_url = "file://"+ScreenShot.saveImageToGallery(UserInfoActivity.this, bitmap);
				imagePath = ScreenShot.saveImageToGallery(UserInfoActivity.this, bitmap);
			}
			break;
		
		case 2: {//设置收货地址
			// Missing numbers default to 0; any zero number or an empty address shows the
			// placeholder, otherwise the three names and the address are joined with no
			// separators.
			int provinceNo = data.getIntExtra("provinceNo",0);
			int cityNo =data.getIntExtra("cityNo", 0);
			int countryNo = data.getIntExtra("countryNo", 0);
			String address = data.getStringExtra("address");
			if(provinceNo==0||cityNo==0||countryNo==0||address.equals("")){
				receive_address1.setText("未填写");
			}else{
				String province = baseManager.getProvinceName(provinceNo);
				String city = baseManager.getCityName(cityNo);
				String area = baseManager.getAreaName(countryNo);
				receive_address1.setText(province+city+area+address);
			}
			break;
		}
		case 5://设置户籍所在地
			// The returned names are turned back into ids through the local database and stored
			// with the names in Common; onResume then shows them, and the save prompt sends the
			// ids.
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String district = data.getStringExtra("district");
			Common.provinceId=baseManager.getProvinceId(province);
			Common.cityId=baseManager.getCityId(city);
			Common.areaId=baseManager.getAreaId(district);
			Common.provinceName = province;
			Common.areaName = district;
			Common.cityName = city;

			break;
		}
	}
	
	/**
	 * Creates the dialog lazily; because stopProgressDialog discards it, each start after a stop
	 * builds a new one.
	 */
	public void startProgressDialog(){
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}
	
	public void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	/**
	 * Reads the user's receiving addresses and shows only the first; it is shown only when all
	 * three region names and the street address are non-null, and an empty list or a missing part
	 * shows the placeholder.
	 */
	Runnable run_re = new Runnable(){
		public void run() {
			UserInfoUtil userutil = new UserInfoUtil();
			userutil.getUserReceivingAddressInfo( Web.getgUserID() ,new OnResultListener() {

		    	@Override
				public void onResult(boolean success, int code, final Object object) {
		    		if(success){
		    			stopProgressDialog();
		    			@SuppressWarnings("unchecked")
						List<UserReceivingAddressInfo> reInfo = (List<UserReceivingAddressInfo>) object;
		    			if(reInfo.size()!=0){
		    				UserReceivingAddressInfo info = reInfo.get(0);
		    				String province = baseManager.getProvinceName(info.getProvinceNo());
		    				String city = baseManager.getCityName(info.getCityNo());
		    				String area = baseManager.getAreaName(info.getCountryNo());
		    				if(province!=null&&city!=null&&area!=null&&info.getAddress()!=null){
		    					receive_address1.setText(province+city+area+info.getAddress());
		    				}else{
		    					receive_address1.setText("未填写");
		    				}
		    			}else{
		    				receive_address1.setText("未填写");
		    			}
		    		}else{
		    			Toast.makeText(UserInfoActivity.this, "个人收货地址获取失败", Toast.LENGTH_SHORT).show();
		    		}
		    	}
		    });
		}
	};
	
	
	/**
	 * Sends user2 and, on success, rebuilds user from it and stores it with Web.setInfo, replacing
	 * the cached profile that the exit check reads; portrait and name are also pushed to Web
	 * separately. Success and failure both finish the activity, each with its own toast.
	 */
	Runnable update_run = new Runnable(){
		public void run() {
			UserInfoUtil updateUtil = new UserInfoUtil();
			updateUtil.updateUserInfo( user2, new OnResultListener() {

		    	@Override
				public void onResult(boolean success, int code, final Object object) {
		    		if(success){
		    			user = new User();
		    			user.setUserName(user2.getUserName());
		    			user.setUserId(user2.getUserId());
		    			
		    			user.setBirthday(user2.getBirthday());
		    			user.setHeight(user2.getBodyHeight());
		    			user.setWeight(user2.getBodyWeight());
		    			user.setCityNo(user2.getCityId());
		    			user.setCountryNo(user2.getCountryId());
		    			user.setEmail(user2.getEmail());
		    			user.setHeadPortrait(user2.getHeadPortrait());
		    			user.setProvinceNo(user2.getProvinceId());
		    			user.setSex(user2.getSex());
		    			user.setAddress(user2.getAddress());
		    			user.setSportTarget(user2.getSportTarget());
		    			
		    			Web.setPortrait(user2.getHeadPortrait());
		    			Web.setUserName(user2.getUserName());
		    			Web.setInfo(user);
		    			stopProgressDialog();
		    			Toast.makeText(UserInfoActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
		    			finish();
		    		}else{
		    			Toast.makeText(UserInfoActivity.this, "修改失败,请检查网络是否连接", Toast.LENGTH_SHORT).show();
		    			finish();
		    		}
		    	}
		    });
		}
	};
	//	按压图片时弹出对话框保存到本地
		@Override
		public boolean onLongClick(View v) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_choose_letter_count, null);
			view.findViewById(R.id.cancel_1).setOnClickListener(this);
			view.findViewById(R.id.delete).setOnClickListener(this);
			TextView tv = (TextView) view.findViewById(R.id.delete1);
			tv.setText("保存到手机");
			tv.setTextColor(getResources().getColor(R.color.user_name));
			long_dia = new Dialog(this, R.style.transparentFrameWindowStyle);
			long_dia.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			Window window = long_dia.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			wl.width = LayoutParams.MATCH_PARENT;
			wl.height = LayoutParams.WRAP_CONTENT;
			long_dia.onWindowAttributesChanged(wl);
			long_dia.setCanceledOnTouchOutside(true);
			long_dia.show();
			return false;
		}

		/**
		 * Maps the EXIF orientation tag to a clockwise angle, for example ORIENTATION_ROTATE_90 to
		 * 90; a normal or other orientation, or an IOException while reading, gives 0.
		 */
		public static int readPictureDegree(String path) {
			int degree = 0;
			try {
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
						ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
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
			} catch (IOException e) {
				e.printStackTrace();
			}
			return degree;
		}

		/**
		 * Returns a new bitmap rotated by angle with filtering on; the source is left as is. For
		 * example, angle 90 on a 400x300 bitmap gives 300x400.
		 */
		public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
			// 旋转图片 动作
			Matrix matrix = new Matrix();
			;
			matrix.postRotate(angle);
			System.out.println("angle2=" + angle);
			// 创建新的图片
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return resizedBitmap;
		}
		@SuppressWarnings("deprecation")
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键

				User info = Web.getInfo();
				if((info.getHeadPortrait()!=null&&!info.getHeadPortrait().equals(head_url))){
					showDialogPick();
				}else if(info.getUserName()!=null&&!info.getUserName().equals(user_Name.getText().toString())){
					showDialogPick();
				}else if(info.getAddress()!=null&&!info.getAddress().equals(address1.getText().toString().replace(" ", ""))){
					showDialogPick();
				}else if(sexId!=info.getSex()){
					showDialogPick();
				}else if(info.getBirthday()!=brithday){
					showDialogPick();
				}else if(info.getHeight()!=0&&!String.valueOf(info.getHeight()).equals(shenggao1.getText().toString().replace("cm",""))){
					showDialogPick();
				}else if(info.getWeight()!=0&&!String.valueOf(info.getWeight()).equals(tizhong1.getText().toString().replace("kg", ""))){
					showDialogPick();
				}else if(info.getEmail()!=null&&!info.getEmail().equals(email1.getText().toString())){
					showDialogPick();
				}else{
					finish();
				}

			} else {
				return super.onKeyDown(keyCode, event);
			}
			return false;
		}
}
