package com.elmetec.bean;

/** 
 * 常量类
 */

public class Constants {

	//是否有声音提醒
	public static boolean isSound = false;
	//是否有通知
	public static boolean isSound2 = false;
	
}
