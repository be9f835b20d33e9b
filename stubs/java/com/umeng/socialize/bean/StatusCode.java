// Stand-in for the Umeng Social SDK's com.umeng.socialize.bean.StatusCode: the codes a share
// reports in SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
}
