// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: what a finished request gives.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The reply body (send) or the downloaded file (download). */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
