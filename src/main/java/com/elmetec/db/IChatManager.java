/*
 * Declares a chat service contract: five nested callback interfaces, one per kind of event, each
 * registered through its own setter, plus methods to set the current user and session, take in and
 * send chat messages, trigger a share update and store a message locally.
 */
package com.elmetec.db;

public interface IChatManager {
    
    public interface OnReceivedChatMsgListener{
        public void onReceivedChatMsg(ChatMessage msg);
    }
    
    public interface onReciveCommPaireListener{
        //收到日记评论
        public void onUpdatediaryComm();
    }
    
    //刷新session
    public interface OnSetSessionRefreshListener{
        public void onSetSessionRefresh();
    }
    
    public interface OnSendChatMessageListener{
        public void onSendChatMessage(boolean success,ChatMessage msg);
    }
    
    public interface OnUpdateShareListener{
    	public void  onUpdateShare();
    }
    
    public void setId(int userId, int sessionId, String nickname, String portraitFid);
    
    public void receiveChatMessage(ChatMessage msg);
    /**
     * The outcome of a send comes back through the listener's success flag together with the
     * message, not as a return value.
     */
    public void sendChatMessage(ChatMessage msg, boolean reconnect, OnSendChatMessageListener listener);
    
    public void setOnUpdateShareListener(OnUpdateShareListener listener);
    public void updateShare();

    
    
    public void setOnReceivedChatMsgListener(OnReceivedChatMsgListener listener); 
    
    public void setOnSetSessionRefreshListener(OnSetSessionRefreshListener listener); 
    
	public void setOnReciveCommPaireListener(onReciveCommPaireListener listener); 
	//消息进行本地保存
	public int savemsg(ChatMessage msg);
    
}
