/*
 * Wraps five chat operations as asynchronous requests through the Web base class, and each is
 * built the same way. A WebParam of integer fields is filled, query is called with a fixed command
 * code, and an anonymous response listener translates the reply for the caller's OnResultListener.
 * A nonzero state goes to the caller as failure along with the server message. State zero counts
 * as success, and for sessions and chat history the reply body is first parsed from JSON into
 * typed lists. A null listener means the outcome is dropped.
 */
package com.elmetec.chat;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.ChatMsg;
import com.elmetec.bean.Sessions;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class ChatMsgutil extends Web implements IChatMsgutil{
/**
 * Path handed to the Web base constructor, and every command below is sent through it.
 */
private static final String url = "/chat";

/**
 * Command codes passed to query; each public method uses exactly one of them, so changing a value
 * here redirects that method's request.
 */
private static final int session_cmd          	= 50001;
private static final int delete_session_cmd   = 50002;
private static final int check_message_record_cmd    	= 50003;
private static final int unread_message_cmd      	= 50004;
private static final int set_disturb_cmd = 50005;

public ChatMsgutil(){
	super(url);
}
@Override
public void getSession(int userId,final OnResultListener listener) {
	IWebKVParam param = new WebParam();
    param.put("userId", userId);
    // The listener runs when the response arrives, so getSession returns before any result exists;
    // cmd is ignored because each listener serves a single command.
    query(session_cmd, param, new CustomRequest.OnRespListener() {

        @Override
        public void onResponse(int cmd, int state, String msg, String arg3) {
        	// Any nonzero state counts as failure, and the raw message goes to the listener
        	// unparsed.
        	if(state!=0){
        		 if(listener!=null){
                 	listener.onResult(false, state, msg);
                 }
        	}else{
        		// On success arg3 holds a JSON object whose SESSIONLIST field is itself a JSON
        		// array, which is parsed into a list of Sessions objects.
        		String json = JSON.parseObject(arg3).getString("SESSIONLIST");
        		List<Sessions> session = JSON.parseArray(json,Sessions.class);
        		if (listener!=null) {
					listener.onResult(true, state, session);
				}
        	}
        }
    });
	
}

@Override
public void delSession(int userId,int type,int dstId,final OnResultListener listener) {
	IWebKVParam param = new WebParam();
    param.put("userId", userId);
    param.put("sessionType", type);
    param.put("dstId", dstId);
    query(delete_session_cmd, param, new CustomRequest.OnRespListener() {

        @Override
        public void onResponse(int cmd, int state, String msg, String arg3) {
        	if(state!=0){
        		System.out.println("删除会话失败");
        		if(listener!=null){
                   	listener.onResult(false, state, msg);
                }
        	}else{
        		// The server message is replaced by a fixed success text before it reaches the
        		// listener, so callers never see the server's own success message.
        		msg = "删除会话成功";
        		if(listener!=null){
                   	listener.onResult(true, state, msg);
                }
        	}
        }
    });
	
}

@Override
public void getChatMsg(int userId,int sessionType,int dstId,int inorder,int msgId,int pageSize, final OnResultListener listener) {
	IWebKVParam param = new WebParam();
    param.put("userId", userId);
    param.put("sessionType", sessionType);
    param.put("dstId", dstId);
    // These three paging values are forwarded unchanged, and no check is made here on their range.
    param.put("inorder",inorder);
    param.put("msgId",msgId);
    param.put("pageSize",pageSize);
    query(check_message_record_cmd, param, new CustomRequest.OnRespListener() {

        @Override
        public void onResponse(int cmd, int state, String msg, String arg3) {
        	if(state!=0){
        		System.out.println("获取聊天消息记录");
        		if(listener!=null){
                   	listener.onResult(false, state, msg);
                }
        	}else{
        		
        		// History comes back in the CHATLIST field and is parsed into ChatMsg objects in
        		// the order the array lists them.
        		String json = JSON.parseObject(arg3).getString("CHATLIST");
        		List<ChatMsg> chat = JSON.parseArray(json,ChatMsg.class);
        		if (listener!=null) {
					listener.onResult(true, state, chat);
				}
        		
        	}
        }
    });
	
}

@Override
public void getUnreadMsg(int userId,int sessionType,int dstId, final OnResultListener listener) {
	IWebKVParam param = new WebParam();
    param.put("userId", userId);
    param.put("sessionType", sessionType);
    param.put("dstId", dstId);
    query(unread_message_cmd, param, new CustomRequest.OnRespListener() {

        @Override
        public void onResponse(int cmd, int state, String msg, String arg3) {
        	if(state!=0){
        		
        		if(listener!=null){
                   	listener.onResult(false, state, msg);
                }
        	}else{
        	
        		// Unlike the session and history calls, the success result here is the server
        		// message text itself, not a parsed body.
        		if (listener!=null) {
					listener.onResult(true, state, msg);
				}
        	}
        }
    });
	
}
@Override
public void setMsgDisturb(int userId,int type,int dstId,int excuse,final OnResultListener listener) {
	IWebKVParam param = new WebParam();
    param.put("userId", userId);
    // This call sends the session kind under the key type rather than sessionType as the other
    // calls do, so the key must match what the receiver reads; excuse is forwarded as given.
    param.put("type", type);
    param.put("dstId", dstId);
    param.put("excuse", excuse);
    query(set_disturb_cmd, param, new CustomRequest.OnRespListener() {

        @Override
        public void onResponse(int cmd, int state, String msg, String arg3) {
        	if(state!=0){
        		
        		if(listener!=null){
                   	listener.onResult(false, state, msg);
                }
        	}else{
        		
        		if(listener!=null){
                 	listener.onResult(true, state, msg);
                }
        	}
        }
    });
	
}

}
