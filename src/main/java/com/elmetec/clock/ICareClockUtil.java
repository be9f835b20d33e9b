/*
 * Declares the care-alarm operations (create or modify, delete, and list per user), each reporting
 * through an OnResultListener rather than a return value.
 */
package com.elmetec.clock;

import com.elmetec.bean.CreateCareClock;
import com.elmetec.web.util.OnResultListener;

/**
 * @功能描述 ：关爱闹钟接口
 */
public interface ICareClockUtil {
	public void getCreateCareClock(CreateCareClock clock,OnResultListener listener);
	public void getDeleteCareClock(int userId,int clockId,OnResultListener listener);
	public void getCareClockList(int userId,OnResultListener listener);
}
