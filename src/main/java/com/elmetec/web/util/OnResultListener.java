/*
 * Receives a request's outcome: success, server state, and the util's result.
 */
package com.elmetec.web.util;

/**
 * The result of a util's request: isSuccess, the server state and the object the util hands on.
 */
public interface OnResultListener {
	public void onResult(boolean isSuccess, int errorCode, Object obj);
}
