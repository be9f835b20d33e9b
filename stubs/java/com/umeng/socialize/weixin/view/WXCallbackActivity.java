// Stand-in for the Umeng Social SDK's com.umeng.socialize.weixin.view.WXCallbackActivity: the
// screen WeChat returns to after a share. The stand-in shares without WeChat, so there is never a
// WeChat reply to hand on; the screen closes at once, as the SDK's does after handing one on.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
