// Stand-in for the Umeng Social SDK's com.umeng.socialize.sso.UMSsoHandler: the handler of a share
// platform's sign-in result.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	/**
	 * The stand-in starts no platform sign-in (SocializeConfig.getSsoHandler finds no handler), so
	 * no sign-in result ever reaches here.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
