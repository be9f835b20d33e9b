// Stand-in for the Umeng Social SDK's com.umeng.socialize.controller.UMSocialService: the share
// controller. Instead of posting to a social platform it records the share in
// UMServiceFactory.getShares() and reports success to the registered listeners.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

public interface UMSocialService {
	SocializeConfig getConfig();

	/** The text of the next share. */
	void setShareContent(String text);

	/** The image of the next share, with its title and link. */
	void setShareMedia(UMImage image);

	/** Adds a listener told of every share (kept in getConfig(), cleared by cleanListeners). */
	void registerListener(SnsPostListener listener);

	/**
	 * Shares the content set. The stand-in has no share panel (there are no platform apps to
	 * pick from), so the share is posted at once whatever forceShowSharePanel says; then each
	 * registered listener gets onStart and onComplete(200) on the main thread.
	 */
	void openShare(Activity activity, boolean forceShowSharePanel);
}
