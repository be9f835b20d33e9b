/*
 * Receiver interface for chat messages delivered one at a time.
 */
package com.rensabex.ndk;

import com.elmetec.db.ChatMessage;

public interface OnRecvChatMsgListener {

	void onRecvMsg(ChatMessage message);
}
