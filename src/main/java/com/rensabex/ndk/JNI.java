package com.rensabex.ndk;

public class JNI {
	static {
		// This runs on first use of JNI, so every native method below needs libJNI.so. If the
		// library is missing, class loading fails.
		System.loadLibrary("JNI"); // 载入库,注意没有lib前缀和后缀.so的。
	}

	/**
	 * 初始化C++类中的全局变量
	 * @param ip
	 * @param port
	 * @param isOpenGlEs20
	 */
	public static native boolean initJNI(String ip, int port,
			boolean isOpenGlEs20);

	/**
	 * 登录聊天服务器
	 * @param userID
	 * @param teamID
	 * @param servName
	 * @param chcode
	 * @param actionid
	 */
	public static native void login(int userID, int teamID, String servName,
			String chcode, int actionid);

	/**
	 * 发送文本消息到远程聊天服务器
	 * @param sendId
	 * @param toId
	 * @param messageallrecv
	 * @param content
	 * @param contentType
	 * @param messid
	 * @param exceptionDays
	 */
	public static native void sendTextMessage(int sendId, int toId,
			int messageallrecv, String content, int contentType, int messid,
			int exceptionDays);
	/**
	 * 发送位置消息
	 * @param sendId
	 * @param toId
	 * @param latitude
	 * @param longitude
	 */
	public static native void sendLocationMsg(int sendId, int toId,
			int latitude,int longitude);
	/**
	 * 登出聊天服务器
	 */
	public static native void loginOutClassRoom();

	/**
	 * 释放资源
	 */
	public static native void releaseJNI();
	/**
	 * 另外一种消息格式
	 * @param fromId
	 * @param toId
	 * @param flag
	 */
	public static native void sendShareLocationRequest(int fromId, int toId,
			int flag);



}
