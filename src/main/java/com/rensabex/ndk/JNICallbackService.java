/*
 * Background service that connects the native chat library to app code. On creation it registers
 * itself with JNICallBack, so pushed orders reach its callbacks. Text messages and location
 * updates go to the ChatManager singleton; login results and send responses go to listeners that
 * other classes store in static fields. initLogin configures and logs in the native client, and
 * onDestroy releases it.
 */
package com.rensabex.ndk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elmetec.db.ChatManager;
import com.elmetec.db.ChatMessage;
import com.elmetec.web.util.Web;

public class JNICallbackService extends Service implements OnRecvOrderListener {

    private static OnLoginChatSvrListener onLoginChatSvrListener;

    private  static  ISendMsg iSendMsg;


    public void onCreate() {
        super.onCreate();
        JNICallBack.setOnRecvOrderListener(this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public static String CTRL_ACCESSSERVER_IP = "chat.server.example";

    public static int CTRL_ACCESSSERVER_PORT = 6800;


    public static boolean isOpenGlEs20 = true;

    /***
     * 初始化登陆
     *
     * @param ID
     * @param name
     * @param time
     */
    public static void initLogin(int ID, String name, long time) {

        // The server address and port are set before login is attempted.
        JNI.initJNI(CTRL_ACCESSSERVER_IP, CTRL_ACCESSSERVER_PORT, isOpenGlEs20);
        // login takes seconds as an int, so a time of 1,234,567,890,123 ms becomes 1,234,567,890.
        int timestmap = (int) (time / 1000);
        JNI.login(ID, 0, name, Web.getChcode(), timestmap);
    }
    /**
     * 释放登录
     */
    public void onDestroy() {
        super.onDestroy();
        JNI.releaseJNI();
    }

    /**
     * 登陆结果
     *
     * @param ret
     * @param info
     */
    @Override
    public void onLoginChatSvrResult(int ret, String info) {
        if (this.onLoginChatSvrListener != null) {
            this.onLoginChatSvrListener.onLogin(ret, info);
        }

    }

    /***
     * 接收消息
     *
     * @param msg
     */
    @Override
    public void onRecvTextMsg(ChatMessage msg) {

        ChatManager.getInstance().receiveChatMessage(msg);
    }

    /***
     * 设置监听登陆教室服务器
     */
    public static void setOnLoginTeachSvrListener(
            OnLoginChatSvrListener loginChatSvrListener) {
        onLoginChatSvrListener = loginChatSvrListener;
    }

    public static void setISendMsgListener(ISendMsg msgListern){
        iSendMsg = msgListern;
    }


    @Override
    public void onSendMsgResponse(int ret, int msgType, int msgId, long recvId) {
        iSendMsg.handleMsgResp(ret,msgType,msgId,recvId);
    }


    @Override
    public void getLocationRes() {
        ChatManager.getInstance().updateShare();
    }
}
