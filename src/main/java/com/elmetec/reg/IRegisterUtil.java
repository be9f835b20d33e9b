package com.elmetec.reg;

import com.elmetec.web.util.OnResultListener;

/**
 * Phone is a long, so leading zeros or a plus sign cannot be passed.
 */
public interface IRegisterUtil {
	/**
	 * 
	 * @param headPortrait 头像url
	 * @param userName	用户名
	 * @param phone	手机号码
	 * @param chCode	验证码
	 * @param password	登录密码
	 * @param listener	后续回调
	 */
	public void register(String headPortrait, String userName,
			long phone, String chCode, String password,
			OnResultListener listener);
}
