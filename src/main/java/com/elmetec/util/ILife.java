/*
 * Flags for the four life sections: live feed, science broadcasts, signature and album.
 */
package com.elmetec.util;

public interface ILife {
	// 时时动态
	public static final int FLAG_LIFE_DYNAMIC = 0;
	// 科普广播
	public static final int FLAG_LIFE_BROADCAST = 1;
	// 签名
	public static final int FLAG_LIFE_SIGN = 2;
	// 相册
	public static final int FLAG_LIFE_ALBUM = 3;

}
