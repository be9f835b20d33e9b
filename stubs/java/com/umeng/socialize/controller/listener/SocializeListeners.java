// Stand-in for the Umeng Social SDK's com.umeng.socialize.controller.listener.SocializeListeners:
// the listener a share reports to.
package com.umeng.socialize.controller.listener;

public class SocializeListeners {
	/**
	 * The SDK's onComplete also receives the platform and the share entity; here it gets only the
	 * code.
	 */
	public interface SnsPostListener {
		/** The share is being posted. */
		void onStart();

		/** The share is done; eCode is StatusCode.ST_CODE_SUCCESSED (200) on success. */
		void onComplete(int eCode);
	}
}
