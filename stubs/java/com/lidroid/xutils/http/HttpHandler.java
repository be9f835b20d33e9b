// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler: the handle of a running request.
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	private volatile Thread thread;

	/** Called by HttpUtils on the request's thread. */
	public void attach(Thread thread, HttpURLConnection connection) {
		this.thread = thread;
		this.connection = connection;
		if (cancelled) {
			connection.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the transfer; no more callbacks follow. */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
		Thread t = thread;
		if (mayInterruptIfRunning && t != null) {
			t.interrupt();
		}
	}
}
