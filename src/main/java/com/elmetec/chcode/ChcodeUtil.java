/*
 * Asks the server for a verification code for a phone number: getChcode sends command 10001 with
 * phone and type through the inherited query on /register. It passes the outcome to the caller's
 * listener.
 */
package com.elmetec.chcode;

import com.alibaba.fastjson.JSON;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

public class ChcodeUtil extends Web implements IChcodeUtil{
	private static final String url = "/register";
	private static final int cmd = 10001;
	
	public ChcodeUtil() {
		super(url);
	}

	public void getChcode(long phone,int type,final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("phone", phone);
		param.put("type", type);
		query(cmd, param,new CustomRequest.OnRespListener() {
			public void onResponse(int cmd, int code, String errMsg, String body) {
				// Success requires code 0 and a non-null body; the JSON's CHCODE field is then
				// passed on, otherwise the server's code and errMsg are passed as a failure.
				if(code == 0&&body!=null){
					
					 String chCode = JSON.parseObject(body).getString("CHCODE");
					 if (listener != null) {
						 listener.onResult(true, code, chCode);
					 }
				}else {
					 System.out.println("验证码获取失败"+code+errMsg);
					if (listener != null) {
						listener.onResult(false, code, errMsg);
					}
				}
			}
		});
	}

}
