package com.rensabex.ndk;

import com.elmetec.db.ChatMessage;

/**
 * Package-private, so only classes in com.rensabex.ndk, such as JNICallbackService, can implement it.
 */
interface OnRecvOrderListener {

	abstract void onLoginChatSvrResult(int ret, String info);


	void onRecvTextMsg(ChatMessage msg);

	void onSendMsgResponse(int ret, int msgType, int msgId, long recvId);


	void getLocationRes();
}
