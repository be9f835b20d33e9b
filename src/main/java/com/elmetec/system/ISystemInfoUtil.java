/*
 * Declares paged fetching and deletion of a user's system info messages, with results delivered
 * through OnResultListener.
 */
package com.elmetec.system;

import com.elmetec.web.util.OnResultListener;

public interface ISystemInfoUtil {
	public void getSystemInfo(int userId, int inorder, int sysId,
			int pageSize, OnResultListener listener);

	public void getDeleteSystemInfo(int userId, String ids,
			OnResultListener listener);
}
