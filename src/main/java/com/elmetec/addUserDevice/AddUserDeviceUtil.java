/*
 * Sends a user's id, device type and device token to the server through the inherited query call,
 * then turns the reply code into a success flag for the caller's listener.
 */
package com.elmetec.addUserDevice;

import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

/** 
 * 添加用户设备号Util 
 */

public class AddUserDeviceUtil extends Web implements IAddUserDeviceUtil {
	
	//接口
	private static final String url = "/register";
	//cmd
	private static final int cmd = 10006;
	
	//构造
	public AddUserDeviceUtil() {
		super(url);
	}

	@Override
	public void addUserDevice(int userId, int deviceType, String deviceToken,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("deviceType", deviceType);
		param.put("deviceToken", deviceToken);
		// A respCode of 0 counts as success, and the server's message is replaced by a fixed text;
		// any other code is reported as failure with the server's own message. A null listener is
		// allowed and simply gets nothing.
		query(cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int respCode, String respMsg,
					String responseResult) {
				if(respCode != 0){
					System.out.println("添加用户设备号失败");
					if(listener != null) listener.onResult(false, respCode, respMsg);		
				}else{
					String msg = "添加用户设备号成功";
					if(listener != null) listener.onResult(true, respCode, msg);
				}
				
			}
		});
		
		
	}
	


}
