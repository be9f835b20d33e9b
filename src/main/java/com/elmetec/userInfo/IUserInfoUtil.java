/*
 * Declares the user profile and receiving-address operations. None of them returns a value: each
 * call reports its outcome later through the OnResultListener it is given.
 */
package com.elmetec.userInfo;

import com.elmetec.bean.UserInfo;
import com.elmetec.bean.UserReceivingAddressInfo;
import com.elmetec.web.util.OnResultListener;

public interface IUserInfoUtil {
	public void getUserInfo(int userId,OnResultListener listener);
	public void updateUserInfo(UserInfo user,OnResultListener listener);
	public void updateUserReceivingAddressInfo(UserReceivingAddressInfo user,OnResultListener listener);
	public void getUserReceivingAddressInfo(int userId,OnResultListener listener);
	public void deleteUserReceivingAddressInfo(long userId,int receiveId,OnResultListener listener);
}
