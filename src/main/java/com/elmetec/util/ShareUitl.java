/*
 * Holds the share content for one activity and opens the share panel through the UMSocialService
 * passed in. The caller builds it with the activity, the controller and a fallback bitmap, then
 * calls configPlatforms, setShareContent and addCustomPlatforms in that order. The result toast
 * comes from one ShareResultListener kept in a static field and shared by every instance. It holds
 * the application context rather than the activity. configPlatforms registers it on a controller
 * only when that controller's config does not already list it.
 */
package com.elmetec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.elmetec.bean.ShareInfo;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

/**
 * 分享: callers run configPlatforms(), setShareContent(info) and then addCustomPlatforms(), which
 * opens the share. The bitmap given here is the share's picture when the ShareInfo names no image
 * of its own.
 */
public class ShareUitl {
	/** one listener for the whole app, so shares do not pile up toasts */
	private static ShareResultListener resultListener;

	/**
	 * Used for the UMImage, for the share panel, and in configPlatforms only for its application
	 * context.
	 */
	private Activity activity;
	private UMSocialService mController;
	private Bitmap bitmap;

	public ShareUitl(Activity activity, UMSocialService mController, Bitmap bitmap) {
		this.activity = activity;
		this.mController = mController;
		this.bitmap = bitmap;
	}

	/** Makes the share's result show as a toast. */
	public void configPlatforms() {
		// The lock makes the lazy creation happen once even if two instances configure at the same
		// moment.
		synchronized (ShareUitl.class) {
			if (resultListener == null) {
				resultListener = new ShareResultListener(activity.getApplicationContext());
			}
		}
		SocializeConfig config = mController.getConfig();
		// Without this check, calling configPlatforms again on the same controller would register
		// the listener a second time, and each share would then toast twice.
		if (!config.getListeners().contains(resultListener)) {
			mController.registerListener(resultListener);
		}
	}

	/** The text, and the picture carrying the title and the link. */
	public void setShareContent(ShareInfo shareInfo) {
		mController.setShareContent(shareInfo.getContent());
		UMImage image;
		// A non-empty image URL wins; for null or "" the picture is the constructor's bitmap.
		if (!TextUtils.isEmpty(shareInfo.getImageUrl())) {
			image = new UMImage(activity, shareInfo.getImageUrl());
		} else {
			image = new UMImage(activity, bitmap);
		}
		image.setTitle(shareInfo.getTitle());
		image.setTargetUrl(shareInfo.getTargetUrl());
		mController.setShareMedia(image);
	}

	/** Opens the share panel with the content set. */
	public void addCustomPlatforms() {
		mController.openShare(activity, false);
	}

	/**
	 * Static, so it keeps no reference to an enclosing ShareUitl or its activity.
	 */
	private static class ShareResultListener implements SnsPostListener {
		private final Context context;

		ShareResultListener(Context context) {
			this.context = context;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int eCode) {
			// Only the success code shows the first toast; any other status code shows the failure
			// toast.
			if (eCode == StatusCode.ST_CODE_SUCCESSED) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
