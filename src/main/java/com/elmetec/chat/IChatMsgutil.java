/*
 * Declares the five asynchronous chat calls that ChatMsgutil implements; none returns a value, and
 * every outcome, success or failure, arrives through the OnResultListener passed last.
 */
package com.elmetec.chat;

import com.elmetec.web.util.OnResultListener;

public interface IChatMsgutil {
	
	void getSession(int userId,OnResultListener listener);
	
	void delSession(int userId,int type,int dstId,OnResultListener listener);
	
	void getChatMsg(int userId,int sessionType,int dstId,int inorder,int msgId,int pageSize, OnResultListener listener);
	
	void getUnreadMsg(int userId,int sessionType,int dstId, OnResultListener listener);
	
	void setMsgDisturb(int userid,int type,int dstId,int excuse,OnResultListener listener);

}
