/*
 * Adds no code of its own; all behavior comes from WXCallbackActivity.
 */
package com.elmetec.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
