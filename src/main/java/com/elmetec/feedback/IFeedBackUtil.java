package com.elmetec.feedback;

import com.elmetec.web.util.OnResultListener;

/**
 * The result comes back through the listener, not as a return value.
 */
public interface IFeedBackUtil {
	
	/**
	 * 用户反馈
	 * @param userId 用户Id
	 * @param content 反馈内容
	 * @param listener 结果回调
	 */
	public void getFeedBack(int userId,String content,OnResultListener listener);

}
