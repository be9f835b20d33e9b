/*
 * Contract for sending a chat message and handling the server's send response.
 */
package com.rensabex.ndk;

public interface ISendMsg {
	void sendMsg(OnResponseListener onResponseListener,int msgTypre ,int sendId ,int recId,String content ,int contentType,int messageId,int exceptionDays);

	void handleMsgResp(int ret,int msgType,int msgId,long recvId);
}
