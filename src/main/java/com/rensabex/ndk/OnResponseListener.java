/*
 * Callback that reports the server's acknowledgement of each sent chat message.
 */
package com.rensabex.ndk;

public interface OnResponseListener {

	/**
	 * 发送消息响应, one per sent message.
	 * @param status 0 为成功
	 * @param msgid 服务器消息id, -1 为失败
	 * @param sequence 发送时的序号
	 * @param time 服务器时间(秒)
	 */
	void onResponse(int status, int msgid, int sequence, long time);
}
