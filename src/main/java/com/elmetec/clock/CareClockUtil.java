/*
 * Sends care-alarm requests to /clock through the inherited query, using one command number per
 * operation: create or modify, delete, and list. Each method packs its arguments into a WebParam.
 * Its response callback treats server code 0 as success and any other code as failure with null
 * data. Create and delete report a fixed confirmation string on success, and list reports a List
 * of CareClockList parsed from the body.
 */
package com.elmetec.clock;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.CareClockList;
import com.elmetec.bean.CreateCareClock;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

/**
 * @功能描述 ：关爱闹钟的接口
 */
public class CareClockUtil extends Web implements ICareClockUtil{
	private static final String url = "/clock";
	private static final int add_clock_cmd = 90001;
	private static final int delete_clock_cmd = 90002;
	private static final int clock_list_cmd = 90003;
	
	public CareClockUtil() {
		super(url);
	}

	@Override
	public void getCreateCareClock(CreateCareClock cfc,
			final OnResultListener listener) {
		// cfc must be non-null; each of its fields is copied into the request unchanged.
		IWebKVParam param = new WebParam();
		param.put("userId", cfc.getUserId());
		param.put("dstId", cfc.getDstId());
		param.put("time", cfc.getTime());
		param.put("repeat", cfc.getRepeat());
		param.put("msg", cfc.getMsg());
		param.put("colockId", cfc.getColockId());
		query(add_clock_cmd, param,new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int code, String errMsg, String body) {
				if(code != 0){
					if (listener != null) {
						// The server's errMsg is not forwarded; callers see only the code and null
						// data.
						listener.onResult(false, code, null);
					}
				}else {
					String data = "创建或修改关爱闹钟成功";
					if (listener != null) {
						listener.onResult(true, code, data);
					}
				}
			}
		});
	}

	@Override
	public void getDeleteCareClock(int userId, int clockId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		// The clock id travels under the same key that create uses.
		param.put("colockId", clockId);
		query(delete_clock_cmd, param,new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int code, String errMsg, String body) {
				if(code != 0){
					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}else {
					String data = "删除关爱闹钟成功";
					if (listener != null) {
						listener.onResult(true, code, data);
					}
				}
			}
		});
	}

	@Override
	public void getCareClockList(int userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		query(clock_list_cmd, param,new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int code, String errMsg, String body) {
				if(code != 0){
					if (listener != null) {
						listener.onResult(false, code, null);
					}
				}else {
					// The clock array sits in the OCOLOCKLIST field of the JSON body and is parsed
					// into CareClockList objects.
					String jsonData = JSON.parseObject(body).getString("OCOLOCKLIST");
					List<CareClockList> data = JSON.parseArray(jsonData, CareClockList.class);
					if (listener != null) {
						listener.onResult(true, code, data);
					}
				}
			}
		});
	}

}
