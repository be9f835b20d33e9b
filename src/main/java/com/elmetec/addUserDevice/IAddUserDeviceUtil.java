package com.elmetec.addUserDevice;

import com.elmetec.web.util.OnResultListener;

/** 
 * 添加用户设备
 */

public interface IAddUserDeviceUtil {
	
	/**
	 * 添加用户设备号
	 * @param userId
	 * @param deviceType
	 * @param deviceToken
	 * @param listener
	 */
	void addUserDevice(int userId, int deviceType, String deviceToken, OnResultListener listener);

}
