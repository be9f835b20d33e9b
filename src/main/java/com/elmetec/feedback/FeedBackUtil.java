/*
 * Sends a user's feedback text to the server as command 10007 through the inherited query call,
 * and reports the outcome to an optional listener.
 */
package com.elmetec.feedback;

import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

public class FeedBackUtil extends Web implements IFeedBackUtil {

	private static final String url = "/register";
	
	private static final int feedback_cmd = 10007;

	public FeedBackUtil() {
		super(url);
	}

	@Override
	public void getFeedBack(int userId, String content,
			final OnResultListener listener) {

		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("content", content);

		query(feedback_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String resu;
				// A nonzero state passes the server's state and message through; state 0 reports
				// success with a fixed message.
				if (state != 0) {
					if (listener != null)
						listener.onResult(false, state, msg);
				} else {
					resu = "反馈成功";
					if (listener != null)
						listener.onResult(true, state, resu);
				}

			}
		});

	}

}
