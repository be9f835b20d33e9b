/*
 * Entry point for server-pushed orders. callBackOrder converts each NativeOrder into an
 * android.os.Message and hands it to one shared OrderHandler, which holds the listener registered
 * through setOnRecvOrderListener. The integer constants are order type codes carried in
 * Message.what.
 */
package com.rensabex.ndk;

import android.os.Message;
import android.util.Log;

public class JNICallBack {
	public static final int PHONE_ELECTRICITY = 1; //电量预警
	public static final int BIRTHDAY_REMINDER = 2;
	public static final int NEW_USER_GREETING = 3;
	public static final int HEART_RATE_UNSTABLE = 4;//心率不稳定
	public static final int THEY_COUNT = 5;//比较
	public static final int SYSTEM_ACTIVITY_REMIND = 6;//活动提醒
	public static final int DAILY = 7;//日报
	public static final int WEEKLY = 8;//周报
	
	public static final int TEXT_MSG = 22;//文本消息

	public static final int SEND_RESPONSE = 23; // 发送消息响应

	public static final int GET_RESPONSE = 24; // 获取消息响应

	public static final int GET_REQUEST = 25; // 发送请求

	public static final int GET_LOCATION=27;//定位

	public static final int GET_NOTIFY = 28;//系统消息

	public static final int GET_LETTER = 28;//推送消息

	public static final  int GET_PRAISE = 81 ;//点赞

	public static final int GET_UPDATE = 80; //小沙发更新

	public static final int LOGIN_CHAT=3;
	/**
	 * 解锁 新增加好友
	 */
	public static final int ADD_FRIEND=102;
	//创建群
	public static final int CREATE_GROUP=61;
	//编辑群
	public static final int CREATE_DELETE=62;
	//添加群成员
	public static final int ADD_MEMBER=63;
	//删除群成员
	public static final int DELETE_MEMBER=64;
	//退出群聊
	public static final int EXIT_GROUP=65;
	//修改群名
	public static final int UPDATE_GROUPNAME=66;

	/**
	 * 受信息处理类
	 */
	private static OrderHandler mOrderHandler = new OrderHandler();

	/**
	 * 设置受信息类
	 * @param l
	 */
	public static void setOnRecvOrderListener(OnRecvOrderListener l) {
		// The handler is created once at class load, so every registration goes to the same
		// instance.
		if (null != mOrderHandler) {
			mOrderHandler.setOnRecvOrderListener(l);
		}
	}

	/**
	 * 接收处理服务器推过来的数据
	 *
	 * @param order
	 */
	public static void callBackOrder(final NativeOrder order) {
		System.out.println("------------------------JNICallBack1");
		if (null != order) {

			// A null order is dropped silently. The type becomes what and the raw JSON string
			// becomes obj. The order is delivered through the handler's message queue rather than
			// on the calling thread.
			Message msg = new Message();
			msg.what = order.type;
			msg.obj = order.json;
			System.out.println("------------------------JNICallBack");
			Log.w("JNICB", "order->type:" + order.type + " json:" + order.json);
			if (null != mOrderHandler) {
				mOrderHandler.sendMessage(msg);
			}
		}
	}
}
