/*
 * Shows the current user's avatar, name and a QR code, all taken from the static values held by
 * Web. init fills the title bar and header, falling back to a bundled drawable when no portrait
 * URL is set. CreateQRCode then encodes an address carrying the user id into a bitmap for the
 * image view. The back arrow and the left label both just finish.
 */
package com.elmetec.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.WriterException;
import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.view.CircleImageView;
import com.elmetec.web.util.Web;
import com.zxing.encoding.EncodingHandler;

/**
 * 我的二维码
 */
public class QrcodeActivity extends BaseActivity implements View.OnClickListener {
	private CircleImageView headPortrait;
	private TextView userName;
	private int userId;
	private ImageView mine_erwiema;
	private ImageView back;
	private TextView title_name;
	private TextView left_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_erweima);
		LetterApplication.addActivity(this);
		init();
		CreateQRCode();
	}

	private void init() {
		back = (ImageView) findViewById(R.id.title_img);
		title_name = (TextView) findViewById(R.id.title_name);
		left_tv = (TextView) findViewById(R.id.left_tv);
		left_tv.setVisibility(View.VISIBLE);
		left_tv.setText("通讯录");
		title_name.setText("我的二维码");

		headPortrait = (CircleImageView) findViewById(R.id.headPortrait);
		userName = (TextView) findViewById(R.id.userName);
		mine_erwiema = (ImageView) findViewById(R.id.mine_erwiema);
		// Only a null portrait falls back to the bundled image. Any other value is loaded
		// asynchronously by the shared image loader with the application's display options.
		if (Web.getPortrait() != null) {
			LetterApplication.imageLoader.displayImage(Web.getPortrait(), headPortrait, LetterApplication.options);
		} else {
			headPortrait.setImageResource(R.drawable.test_touxiang);
		}
		userName.setText(Web.getUserName());
		back.setOnClickListener(this);
		left_tv.setOnClickListener(this);
	}

	private void CreateQRCode() {
		try {
			JSONObject object = new JSONObject();

			// The user id is appended as the value of the "no" query parameter.
			String path = "http://qrcode.example/bcard.html?no=" + Web.getgUserID();
			// EncodingHandler is given the size argument 600, and the result is shown directly in
			// the image view.
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(path, 600);
			mine_erwiema.setImageBitmap(qrCodeBitmap);

		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;

		default:
			break;
		}
	}

}
