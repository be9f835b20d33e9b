/*
 * Client for the "/activity" path of the Web base class; it fetches a paged activity list or a
 * single activity's details. Each method packs its arguments into a WebParam and calls query with
 * its own command code. In the response callback, state 0 counts as success: the body is parsed
 * with fastjson and the result goes to the OnResultListener.
 */
package com.elmetec.activity;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.Informations;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class ActivityUtil extends Web implements IActivityUtil{
	
	private final static String url = "/activity";

	private final static int information_list_cmd = 100001;
	
	private final static int information_detail_cmd = 100002;
	
	protected ActivityUtil() {
		super(url);
	}

	@Override
	public void getActivityList(int userId, int maxId, int pageSize,
			OnResultListener listener) {
		
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("maxId", maxId);
		param.put("pageSize", pageSize);
		query(information_list_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				 // Any nonzero state is reported as failure with that state code and a null
				 // payload, and the body is not parsed.
				 if(state != 0){
					 if(listener != null){
						 listener.onResult(false, state, null);
					 }
				 }else{
				    	// The body is a JSON object whose ACTIVITYLIST field holds an array
				    	// string, which is turned into Informations objects. Parsing runs even
				    	// when no listener is set.
				    	String  s = JSON.parseObject(body).getString("ACTIVITYLIST");
				    	List<Informations> list = JSON.parseArray(s, Informations.class);
				    	 if(listener != null){
				    		 listener.onResult(true, state, list);
				    	 }
				 }
				
			}
		});
	}

	@Override
	public void getActivityDetail(int userId, int activityId,
			OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("activityId", activityId);
		query(information_detail_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				 if(state != 0){
					 if(listener != null){
						 listener.onResult(false, state, null);
					 }
				 }else{
				    	String  s = JSON.parseObject(body).getString("ACTIVITYINFO");
				    	Informations info = JSON.parseObject(s,Informations.class);
				    	 if(listener != null){
				    		 listener.onResult(true, state, info);
				    	 }
				 }
			}
		});
	}

}
