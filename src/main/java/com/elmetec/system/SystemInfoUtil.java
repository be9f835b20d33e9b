/*
 * Fetches and deletes system info messages through "/systeminfo", using command 80001 to fetch and
 * 80002 to delete. A fetch parses the response body into a list of SystemInfo. A delete returns a
 * fixed success string. Both report failure with a null result rather than the server message.
 */
package com.elmetec.system;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.SystemInfo;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class SystemInfoUtil extends Web implements ISystemInfoUtil {
	private final static String url = "/systeminfo";
	private final static int system_info_cmd = 80001;
	private final static int delete_system_info_cmd = 80002;

	/**
	 * 构造方法
	 */
	public SystemInfoUtil() {
		super(url);
	}

	@Override
	public void getSystemInfo(int userId, int inorder, int sysId,
			int pageSize, final OnResultListener listener) {
		// 请求参数
		IWebKVParam params = new WebParam();
		params.put("userId", userId);
		params.put("inorder", inorder);
		params.put("sysId", sysId);
		params.put("pageSize", pageSize);
		// Sends userId, inorder, sysId and pageSize as the paging request.
		query(system_info_cmd, params,
				new CustomRequest.OnRespListener() {

					@Override
					public void onResponse(int cmd, int state, String msg,
							String body) {
						// On failure the result is null, so callers get no server message here.
						if (state != 0) {
							if (listener != null) {
								listener.onResult(false, state, null);
							}
						} else {
							// On success the body is a JSON object whose MSGLIST field holds the
							// array of messages.
							String s = JSON.parseObject(body).getString(
									"MSGLIST");
							List<SystemInfo> list = JSON.parseArray(s,
									SystemInfo.class);
							if (listener != null) {
								listener.onResult(true, state, list);
							}
						}

					}
				});

	}

	@Override
	public void getDeleteSystemInfo(int userId, String ids,
			final OnResultListener listener) {
		// 请求参数
		IWebKVParam params = new WebParam();
		params.put("userId", userId);
		// The ids string goes under the key sysId, the same key the fetch uses for a single id.
		params.put("sysId", ids);
		query(delete_system_info_cmd, params,
				new CustomRequest.OnRespListener() {

					@Override
					public void onResponse(int cmd, int state, String msg,
							String body) {
						if (state != 0) {
							if (listener != null) {
								listener.onResult(false, state, null);
							}
						} else {
							// Success returns a fixed text; the body is not read.
							String str = "删除系统信息成功";
							if (listener != null) {
								listener.onResult(true, state, str);
							}

						}

					}
				});

	}

}
