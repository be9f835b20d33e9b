/*
 * Plain mutable holder that pairs an order type with its JSON text.
 */
package com.rensabex.ndk;

/**
 * 一条服务器推送的命令, 由本地库交给JNICallBack.callBackOrder.
 * type is the order type (see the constants in JNICallBack) and json its JSON text.
 */
public class NativeOrder {
	/** 命令类型 */
	public int type;
	/** 命令内容(JSON) */
	public String json;

	public NativeOrder(int type, String json) {
		this.type = type;
		this.json = json;
	}
}
