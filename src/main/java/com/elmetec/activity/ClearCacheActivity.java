/*
 * Shows how much space the voice, video and image caches take and deletes them on request.
 * initData measures each cache folder with GetFileSizeUtil and writes the formatted size in
 * brackets next to its row. Each row, and a clear-all row, opens a confirmation dialog built by
 * showDialogPick, where type codes 1 to 4 mean video, voice, image and everything. Clear-all also
 * empties the chat-message and last-message tables. The `dialog` field is shared between
 * showDialogPick and the cancel handler in onClick.
 */
package com.elmetec.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.db.DBMChatMessage;
import com.elmetec.db.DBMLastMessage;
import com.elmetec.db.DatabaseManager;
import com.elmetec.db.IDatabaseManager;
import com.elmetec.util.GetFileSizeUtil;
import com.elmetec.util.PathUtil;

import java.io.File;

/**
 * 清理界面
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {
	private ImageView back;
	private TextView left, titlt_name, clear_video, clear_voice, clear_picture;
	private LinearLayout video, voice, picture, clear;
	private GetFileSizeUtil fileUtil;
	/**
	 * Used only by the clear-all action, which deletes every chat message.
	 */
	private DBMChatMessage DBchatMessage;
	/**
	 * Used only by the clear-all action, which deletes every conversation entry.
	 */
	private DBMLastMessage DBlastMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearacahe);
		DBlastMessage = DatabaseManager.queryInterface(
				DBMLastMessage.class, IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
		DBchatMessage =
				DatabaseManager.queryInterface(
						DBMChatMessage.class, IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		LetterApplication.addActivity(this);
		initView();

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		left = (TextView) findViewById(R.id.left_tv);
		titlt_name = (TextView) findViewById(R.id.title_name);
		clear_video = (TextView) findViewById(R.id.clear_video);
		clear_voice = (TextView) findViewById(R.id.clear_voice);
		clear_picture = (TextView) findViewById(R.id.clear_picture);
		video = (LinearLayout) findViewById(R.id.video);
		voice = (LinearLayout) findViewById(R.id.voice);
		picture = (LinearLayout) findViewById(R.id.picture);
		clear = (LinearLayout) findViewById(R.id.clear);
		left.setVisibility(View.VISIBLE);
		left.setText("设置");
		titlt_name.setText("清理");
		initData();
		back.setOnClickListener(this);
		left.setOnClickListener(this);
		video.setOnClickListener(this);
		voice.setOnClickListener(this);
		picture.setOnClickListener(this);
		clear.setOnClickListener(this);

	}

	/**
	 * 遍历获取文件大小
	 */
	private void initData() {
		fileUtil = GetFileSizeUtil.getInstance();
		// For measuring, the last character of each path constant is dropped; deletion later uses
		// the full constant.
		File audio_file = new File(PathUtil.AUDIO_PATH_IN_SDCARD.substring(0,
				PathUtil.AUDIO_PATH_IN_SDCARD.length() - 1));// 语音文件
		File video_file = new File(PathUtil.VIDEO_PATH_IN_SDCARD.substring(0,
				PathUtil.VIDEO_PATH_IN_SDCARD.length() - 1));// 视频文件
		File image_file = new File(PathUtil.IMAGE_PATH_IN_SDCARD.substring(0,
				PathUtil.IMAGE_PATH_IN_SDCARD.length() - 1));// 图片文件
		System.out.println("路径" + image_file);
		try {
			// A failure reading any size jumps to the catch, so the labels after it keep their
			// layout text.
			long file_audio = fileUtil.getFileSize(audio_file);// 得到该文件大小
			String audio_size = fileUtil.FormetFileSize(file_audio);
			// When FormetFileSize returns ".00B", the label is left blank instead of showing a
			// size.
			if (audio_size.equals(".00B")) {
				clear_voice.setText("");
			} else {
				clear_voice.setText("(" + audio_size + ")");
			}

			long file_video = fileUtil.getFileSize(video_file);// 得到该文件大小
			String video_size = fileUtil.FormetFileSize(file_video);
			if (video_size.equals(".00B")) {
				clear_video.setText("");
			} else {
				clear_video.setText("(" + video_size + ")");
			}

			long file_image = fileUtil.getFileSize(image_file);// 得到该文件大小
			String image_size = fileUtil.FormetFileSize(file_image);
			if (image_size.equals(".00B")) {
				clear_picture.setText("");
			} else {
				clear_picture.setText("(" + image_size + ")");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video:
			showDialogPick(1);
			break;
		case R.id.voice:
			showDialogPick(2);
			break;
		case R.id.picture:
			showDialogPick(3);
			break;
		case R.id.clear:
			showDialogPick(4);
			break;
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		// The cancel button inside the dialog is routed here, so `dialog` must already hold the
		// dialog that is showing.
		case R.id.cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Reassigned on every showDialogPick call, so it refers to the latest dialog.
	 */
	private Dialog dialog;

	/**
	 * type 1 is video, 2 voice, 3 image, and any other value clears all three plus the chat
	 * tables.
	 */
	private void showDialogPick(final int type) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_clear_cache, null);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断进行哪些文件的清理工作
				if (type == 1) {
					File video_file = new File(PathUtil.VIDEO_PATH_IN_SDCARD);// 视频文件
					fileUtil.deleteFile(video_file);
					clear_video.setText("");
					Toast.makeText(ClearCacheActivity.this, "清理完成",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else if (type == 2) {
					File audio_file = new File(PathUtil.AUDIO_PATH_IN_SDCARD);// 语音文件
					fileUtil.deleteFile(audio_file);
					clear_voice.setText("");
					Toast.makeText(ClearCacheActivity.this, "清理完成",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else if (type == 3) {
					File image_file = new File(PathUtil.IMAGE_PATH_IN_SDCARD);// 图片文件
					fileUtil.deleteFile(image_file);
					clear_picture.setText("");
					Toast.makeText(ClearCacheActivity.this, "清理完成",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					File audio_file = new File(PathUtil.AUDIO_PATH_IN_SDCARD);// 语音文件
					File video_file = new File(PathUtil.VIDEO_PATH_IN_SDCARD);// 视频文件
					File image_file = new File(PathUtil.IMAGE_PATH_IN_SDCARD);// 图片文件
					fileUtil.deleteFile(audio_file);
					fileUtil.deleteFile(video_file);
					fileUtil.deleteFile(image_file);
					clear_video.setText("");
					clear_voice.setText("");
					clear_picture.setText("");
					DBlastMessage.deleteAll();//删除首页所有的会话内容
					DBchatMessage.deleteAll();//删除所有的聊天内容
					Toast.makeText(ClearCacheActivity.this, "清理完成",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

			}
		});
		TextView titile = (TextView) view.findViewById(R.id.title_message);
		// No title is set for type 4, so the layout's own title text shows.
		if (type == 1) {
			titile.setText("将清空视频缓存");
		} else if (type == 2) {
			titile.setText("将清空语音缓存");
		} else if (type == 3) {
			titile.setText("将清空图片缓存");
		}
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(
				view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		Display display = window.getWindowManager().getDefaultDisplay();
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog is 160 pixels narrower than the display, e.g. 920 on a 1080-pixel-wide
		// screen.
		wl.width = display.getWidth() - 160;
		// Applies the changed width and animation to the window before it is shown.
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围可取消
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
