package com.elmetec.resetPassword;

import com.elmetec.web.util.OnResultListener;

/**
 * ressetPassword proves identity with a verification code; updatePassword uses the old password
 * instead.
 */
public interface IRessetPasswordUtil {

	/**
	 * 忘记密码或重置密码
	 * @param account	账号
	 * @param chCode	验证码
	 * @param newPassword	新密码
	 * @param listener	后续回调
	 */
	public void ressetPassword(String account, String chCode,
			String newPassword, OnResultListener listener);

	/**
	 * 修改密码
	 * @param account	账号
	 * @param oldPassword	旧密码
	 * @param newPassword	新密码
	 * @param listener	后续回调
	 */
	public void updatePassword(String account, String oldPassword,
			String newPassword, OnResultListener listener);
}
