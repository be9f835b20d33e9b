/*
 * Holds app-wide constants and mutable static state. The constants cover contact role codes, popup
 * kinds, read and consent states, and group ids. The state holds a shared location and three
 * separate region selections: one for photo upload, one for adding an address and one for editing
 * an address.
 */
package com.elmetec.util;

import com.baidu.mapapi.model.LatLng;

public class Common {
	public static final int YISHENG_CODE = 1; // 医生
	public static final int XIAOHUOPAN_CODE = 2; // 小伙伴
	public static final int KEFU_CODE = 3; // 客服
	/**
	 * CODE shares the value 2 with XIAOHUOPAN_CODE and YISHENG_GROUP_ID. REUST_CODE shares 3 with
	 * KEFU_CODE and HUANZHE_GROUP_ID. A switch on these values cannot tell them apart.
	 */
	public static final int CODE = 2; // 发给服务器的值
	public static final int REUST_CODE = 3;// 请求的值
	public static final int JIANHUREN_CODE = 4; // 监护人
	public static final int BEI_JIANHUREN_CODE = 5; // 被监护人
	public static final int ALLERGY_CODE = 7;
	public static final int DISEASE_CODE = 8;
	public static final int POPUP_WINDOW_CONTACTS = 0; // 联系人列表显示
	public static final int POPUP_WINDOW_USER_SMS = 1;
	public static final int POPUP_WINDOW_BRACELET_MORE = 10; // 手环更多
	public static final int ISREAD = 0; // 未读
	public static final int ISREAD_OK = 1; // 已读
	public static final int REST_OK = 1; // 同意
	public static final int REST_REFUSE = 2; // 拒绝
	public static final int ChATLOG_REST = 5; // 聊天记录保留时间
	public static final int SERINFO_CODE = 6;
	/**
	 * These statics have no synchronization and no reset. Any code may read or overwrite them, and
	 * values persist for the life of the process.
	 */
	public static int shareId = -1;
	public static boolean isMyShare = false;
	public static boolean isOtherShare = false;
	public static boolean isSound = true;
	/**
	 * Stays null until some code assigns a location, so readers must check for null.
	 */
	public static LatLng latlng = null; // 经纬度
	public static int bracelet_fragment_position = 0; // 默认第一页
	public static final int HUANZHE_GROUP_ID = 3;
	public static final int YISHENG_GROUP_ID = 2;
	// 上传照片时地区
	public static String provinceName;
	public static String cityName;
	public static String areaName;
	public static int provinceId;
	public static int cityId;
	public static int areaId;
	// 添加新的地址时地区
	public static String provinceName_new;
	public static String cityName_new;
	public static String areaName_new;
	public static int provinceId_new;
	public static int cityId_new;
	public static int areaId_new;

	// 修改的地址地区
	public static String provinceName_update;
	public static String cityName_update;
	public static String areaName_update;
	public static int provinceId_update;
	public static int cityId_update;
	public static int areaId_update;
}
