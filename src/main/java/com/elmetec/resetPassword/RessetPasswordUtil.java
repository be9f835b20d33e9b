/*
 * Handles password reset with a verification code (command 10004) and password change with the old
 * password (command 10005). Both go to "/register". Each builds key-value parameters, calls the
 * inherited query and maps state 0 to success with a fixed message string. Any other state is a
 * failure carrying the server message. The response body is ignored, and a null listener simply
 * gets no callback.
 */
package com.elmetec.resetPassword;

import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

/**
 * 重置密码
 * 
 */
public class RessetPasswordUtil extends Web implements IRessetPasswordUtil {
	/**
	 * This is the same path as registration; the command number selects the operation.
	 */
	private final static String url = "/register";
	private final static int cmd = 10004;
	private final static int update_cmd = 10005;

	/**
	 * 构造方法
	 */
	public RessetPasswordUtil() {
		super(url);
	}

	@Override
	public void ressetPassword(String account, String chCode,
			String newPassword, final OnResultListener listener) {
		// 设置请求参数
		IWebKVParam param = new WebParam();
		param.put("account", account);
		param.put("chCode", chCode);
		param.put("newPassword", newPassword);

		// 请求重置密码
		query(cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {

				// Any nonzero state is treated as failure.
				if (state != 0) {
					System.out.println("重置密码失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				} else {
					// The success result is a fixed text, not taken from the response.
					String resu = "重置密码成功";
					if (listener != null) {
						listener.onResult(true, state, resu);
					}
				}

			}
		});

	}

	/**
	 * Mirrors ressetPassword but sends oldPassword instead of a code and uses update_cmd.
	 */
	@Override
	public void updatePassword(String account, String oldPassword,
			String newPassword, final OnResultListener listener) {
		// 设置请求参数
		IWebKVParam param = new WebParam();
		param.put("account", account);
		param.put("oldPassword", oldPassword);
		param.put("newPassword", newPassword);

		// 请求修改密码
		query(update_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {

				// The failure and success mapping matches ressetPassword.
				if (state != 0) {
					System.out.println("修改密码失败");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				} else {
					String resu = "修改密码成功";
					if (listener != null) {
						listener.onResult(true, state, resu);
					}
				}

			}
		});

	}

}
