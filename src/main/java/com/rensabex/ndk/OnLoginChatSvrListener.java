/*
 * Callback for the result of logging in to the chat server.
 */
package com.rensabex.ndk;

public interface OnLoginChatSvrListener {

	/**
	 * 登录聊天服务器结果
	 * @param ret 0 为成功
	 * @param error
	 */
	void onLogin(int ret, String error);
}
