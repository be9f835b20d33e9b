// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private int exceptionCode;

	/** An HTTP reply with an error status. */
	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** A transfer that broke off. */
	public HttpException(Throwable cause) {
		super(cause);
	}

	/** The HTTP status, or 0 when the transfer broke off. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
