/*
 * Singleton that sends messages through native JNI calls and registers itself with
 * JNICallbackService when built, so send responses come back through handleMsgResp to the listener
 * given in the latest sendMsg call.
 */
package com.elmetec.db;

import com.rensabex.ndk.ISendMsg;
import com.rensabex.ndk.JNI;
import com.rensabex.ndk.JNICallbackService;
import com.rensabex.ndk.OnResponseListener;

public class SendMsg implements ISendMsg {

	private OnResponseListener listener;

	private static SendMsg sendMsg;

	public static SendMsg getInstance() {
		if (sendMsg == null)
			sendMsg = new SendMsg();
		return sendMsg;
	}

	public SendMsg() {
		JNICallbackService.setISendMsgListener(this);
	}

	@Override
	public void sendMsg(OnResponseListener listener, int toId, int toType,
			int type, String message, int fileSize, int timeLen, int sequence) {
		// Only one listener is kept; a later send replaces it, so responses go to the newest
		// caller.
		this.listener = listener;
		System.out.println("-------------------------------type:" + toType);
		JNI.sendTextMessage(toId, toType, type, message, fileSize, timeLen,
				sequence);
		// 位置消息另外发送位置信息
		if (type == 20)
			JNI.sendLocationMsg(toId, toType, timeLen, fileSize);
	}

	@Override
	public void handleMsgResp(int status, int msgId, int sequence, long time) {
		listener.onResponse(status, msgId, sequence, time);
	}
}
