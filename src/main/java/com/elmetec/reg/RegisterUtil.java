/*
 * Registers a user by sending avatar, name, phone, verification code and password to "/register"
 * with command 10002 through the inherited query. A response with state 0 and a body yields the
 * parsed USERID as the result. Any other response yields false with the server message.
 */
package com.elmetec.reg;

import com.alibaba.fastjson.JSON;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

/**
 * 注册功能
 * 
 */
public class RegisterUtil extends Web implements IRegisterUtil {
	private final static String url = "/register";
	private final static int cmd = 10002;

	/**
	 * 构造方法
	 */
	public RegisterUtil() {
		super(url);
	}

	@Override
	public void register(String headPortrait, String userName, long phone,
			String chCode, String password, final OnResultListener listener) {
		// 设置请求参数
		IWebKVParam param = new WebParam();
		param.put("headPortrait", headPortrait);
		param.put("userName", userName);
		param.put("phone", phone);
		param.put("chCode", chCode);
		param.put("password", password);

		// 请求注册
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// A null body counts as failure even when state is 0.
				if (state == 0 && body != null) {
					// fastjson's getIntValue gives 0 if USERID is absent.
					int userId = JSON.parseObject(body).getIntValue("USERID");
					if (listener != null) {
						listener.onResult(true, state, userId);
					}

				} else {
					System.out.println("注册失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				}

			}
		});

	}

}
