/*
 * Changes a user's account phone number by sending userId, phone and chCode to "/register" with
 * command 10008 through the inherited query. Both outcomes pass the server message as the result;
 * only the boolean and state tell success from failure.
 */
package com.elmetec.updateAccount;

import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

public class UpdateAccountUtil extends Web implements IUpdateAccountUtil {
	/**
	 * Shares the registration path; command 10008 selects the account change.
	 */
	private final static String url = "/register";
	private final static int cmd = 10008;

	/**
	 * 构造方法
	 */
	public UpdateAccountUtil() {
		super(url);
	}

	@Override
	public void updateAccount(int userId, long phoneNumber, String Chcode,
			final OnResultListener listener) {
		// 设置请求参数
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("phone", phoneNumber);
		param.put("chCode", Chcode);
		// 请求更换账号
		query(cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// Any nonzero state is failure, and the server msg is forwarded either way.
				if (state != 0) {
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				} else {
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}

			}
		});

	}
}
