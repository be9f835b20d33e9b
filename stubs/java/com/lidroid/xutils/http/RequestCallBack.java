// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestCallBack: what a request reports, on the
// main thread.
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack<T> {
	/**
	 * This stub has no onCancelled: after cancel it sends no callback at all. xUtils 2 calls
	 * onCancelled once a request is cancelled.
	 */
	public void onStart() {
	}

	/**
	 * Bytes moved so far: current of total (total is -1 when a download's size is not known).
	 * Reported at the start, at most once a second while moving, and at the end.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
