/*
 * Declares the contract for requesting a verification code by phone number.
 */
package com.elmetec.chcode;

import com.elmetec.web.util.OnResultListener;

public interface IChcodeUtil {
	/**
	 * @功能描述 ：获取验证码的接口
	 */
	public void getChcode(long phone,int type,OnResultListener listener);
}
