/*
 * Detail screen for one campaign, with a WebView page, a title bar with back and share buttons,
 * and a background fetch of the campaign by the activityId from the launching intent. onCreate
 * shows the progress dialog, builds the views, reads activityId and only then starts the fetch
 * thread, whose callback dismisses the dialog on success. The share button configures a ShareUitl
 * on a shared Umeng controller. onActivityResult passes sign-in results back to that controller's
 * SSO handler.
 */
package com.elmetec.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.application.LetterApplication;
import com.elmetec.bean.Informations;
import com.elmetec.bean.ShareInfo;
import com.elmetec.util.CustomProgressDialog;
import com.elmetec.util.ShareUitl;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 
 * 描述：活动详情
 *
 */
public class CampaignDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private TextView left;
	private TextView title_name;
	private ImageView right;
	private WebView webView;

	private ShareUitl shareUitl;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private CustomProgressDialog progressDialog = null;

	private int activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong_detail);
		LetterApplication.addActivity(this);
		startProgressDialog();
		initView();
		// A missing extra gives 0. The value is read before the thread starts, so run sees it.
		activityId = getIntent().getIntExtra("activityId", 0);
		new Thread(run).start();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.title_img);
		right = (ImageView) findViewById(R.id.right_iv);
		left = (TextView) findViewById(R.id.left_tv);
		title_name = (TextView) findViewById(R.id.title_name);
		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("http://www.baidu.com/");
		
		stopProgressDialog();
		
		WebSettings webSettings = webView.getSettings();
		// Saved passwords and form data are off, JavaScript is on and zoom is off.
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);

		// Uses the inner client below, so followed links load inside this WebView.
		webView.setWebViewClient(new WebViewClient());

		left.setVisibility(View.VISIBLE);

		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.huodong_share);

		left.setText("活动");
		title_name.setText("详情");

		back.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

	}

	/**
	 * This class has the same simple name as the platform class, so its superclass is written with
	 * the full name.
	 */
	private class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a request code with a registered SSO handler is forwarded there. Every result still
		// reaches super.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
		case R.id.left_tv:
			finish();
			break;
		case R.id.right_iv:
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.laixinxuanzhong);
			// Listeners left by an earlier tap are cleared before a new ShareUitl sets up the
			// controller.
			mController.getConfig().cleanListeners();
			shareUitl = new ShareUitl(CampaignDetailActivity.this, mController,
					bm);
			shareUitl.configPlatforms();
			shareUitl.setShareContent(new ShareInfo("nicai", "分享", Web
					.getPortrait(), "http://www.baidu.com/"));
			shareUitl.addCustomPlatforms();
			break;
		}
	}

	Runnable run = new Runnable() {

		@Override
		public void run() {
			// The dialog is dismissed only when the call reports success.
			new ActivityUtil().getActivityDetail(Web.getgUserID(), activityId,
					new OnResultListener() {

						@Override
						public void onResult(boolean flag, int errorCode,
								Object result) {
							if (flag) {
								stopProgressDialog();
								Informations activity = (Informations) result;
							}
						}
					});
		}
	};

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Dismisses at most once. Later calls find the field null and do nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
