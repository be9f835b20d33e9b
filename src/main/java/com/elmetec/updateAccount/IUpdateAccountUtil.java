/*
 * Declares changing a user's account phone number using a verification code, with the outcome sent
 * to a listener.
 */
package com.elmetec.updateAccount;

import com.elmetec.web.util.OnResultListener;

public interface IUpdateAccountUtil {
	public void updateAccount(int userId, long phoneNumber, String Chcode,
			OnResultListener listener);
}
