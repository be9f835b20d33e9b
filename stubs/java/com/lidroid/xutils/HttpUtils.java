// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: a multipart/form-data request and a file
// download on HttpURLConnection, each on its own thread, reporting to a RequestCallBack on the
// main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	private static final long RATE_MS = 1000;
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Sends the body parameters as multipart/form-data (a File as a file part named by its key,
	 * with the file's name; anything else as a text part) to url with the query-string parameters
	 * appended. The reply body is the result.
	 */
	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		// Each request gets a new thread, with no limit on how many run at once, whereas xUtils 2
		// queues requests on a shared thread pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliverStart(handler, callBack);
				try {
					String boundary = "----xutils" + Long.toHexString(System.nanoTime());
					List<byte[]> heads = new ArrayList<byte[]>();
					List<Object> values = new ArrayList<Object>();
					long total = 0;
					// Every body is sent as multipart/form-data, even when it has no file part.
					// xUtils 2 sends a body with only text parameters as a URL-encoded form, and
					// uses multipart only when a file has been added.
					for (Object[] p : params.getBodyParams()) {
						String name = (String) p[0];
						Object value = p[1];
						String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
						if (value instanceof File) {
							head += "; filename=\"" + ((File) value).getName()
									+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
							total += ((File) value).length();
						} else {
							head += "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n";
							value = String.valueOf(value).getBytes("UTF-8");
							total += ((byte[]) value).length;
						}
						byte[] h = head.getBytes("UTF-8");
						heads.add(h);
						values.add(value);
						total += h.length + 2;
					}
					byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
					total += end.length;

					HttpURLConnection conn = open(withQuery(url, params));
					handler.attach(Thread.currentThread(), conn);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					conn.setFixedLengthStreamingMode(total);
					Progress progress = new Progress(handler, callBack, total, true);
					OutputStream out = conn.getOutputStream();
					byte[] crlf = "\r\n".getBytes("UTF-8");
					for (int i = 0; i < heads.size(); i++) {
						out.write(heads.get(i));
						progress.add(heads.get(i).length);
						Object value = values.get(i);
						if (value instanceof File) {
							InputStream in = new FileInputStream((File) value);
							try {
								copy(in, out, progress, handler);
							} finally {
								in.close();
							}
						} else {
							out.write((byte[]) value);
							progress.add(((byte[]) value).length);
						}
						out.write(crlf);
						progress.add(crlf.length);
					}
					out.write(end);
					out.close();
					progress.add(end.length);
					progress.finish();

					int code = conn.getResponseCode();
					if (code >= 300) {
						deliverFailure(handler, callBack, new HttpException(code, conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					try {
						copy(in, body, null, handler);
					} finally {
						in.close();
					}
					deliverSuccess(handler, callBack, new ResponseInfo<String>(body.toString("UTF-8")));
				} catch (IOException e) {
					deliverFailure(handler, callBack, new HttpException(e), e.getMessage());
				}
			}
		}, "xutils-send").start();
		return handler;
	}

	/** Fetches url with a GET into the file at target (its folder is made); the file is the result. */
	public HttpHandler<File> download(final String url, final String target,
			final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				deliverStart(handler, callBack);
				try {
					HttpURLConnection conn = open(url);
					handler.attach(Thread.currentThread(), conn);
					int code = conn.getResponseCode();
					if (code >= 300) {
						deliverFailure(handler, callBack, new HttpException(code, conn.getResponseMessage()),
								conn.getResponseMessage());
						return;
					}
					File file = new File(target);
					File dir = file.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					Progress progress = new Progress(handler, callBack, conn.getContentLengthLong(), false);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						copy(in, out, progress, handler);
					} finally {
						out.close();
						in.close();
					}
					progress.finish();
					deliverSuccess(handler, callBack, new ResponseInfo<File>(file));
				} catch (IOException e) {
					deliverFailure(handler, callBack, new HttpException(e), e.getMessage());
				}
			}
		}, "xutils-download").start();
		return handler;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	private static String withQuery(String url, RequestParams params) throws IOException {
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') >= 0 ? '&' : '?';
		for (String[] p : params.getQueryStringParams()) {
			sb.append(sep).append(URLEncoder.encode(p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : p[1], "UTF-8"));
			sep = '&';
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out, Progress progress, HttpHandler<?> handler)
			throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			if (handler.isCancelled()) {
				throw new IOException("cancelled");
			}
			out.write(buf, 0, n);
			if (progress != null) {
				progress.add(n);
			}
		}
	}

	private <T> void deliverStart(final HttpHandler<T> handler, final RequestCallBack<T> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
	}

	private <T> void deliverSuccess(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final ResponseInfo<T> info) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onSuccess(info);
				}
			}
		});
	}

	private <T> void deliverFailure(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
			final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					callBack.onFailure(error, msg);
				}
			}
		});
	}

	/** Counts the bytes moved and reports them at the start, at most once a second, and at the end. */
	private class Progress {
		private final HttpHandler<?> handler;
		private final RequestCallBack<?> callBack;
		private final long total;
		private final boolean uploading;
		private long current;
		private long lastReport;

		Progress(HttpHandler<?> handler, RequestCallBack<?> callBack, long total, boolean uploading) {
			this.handler = handler;
			this.callBack = callBack;
			this.total = total;
			this.uploading = uploading;
			report();
		}

		void add(long n) {
			current += n;
			if (System.nanoTime() / 1000000 - lastReport >= RATE_MS) {
				report();
			}
		}

		void finish() {
			report();
		}

		private void report() {
			lastReport = System.nanoTime() / 1000000;
			final long now = current;
			main.post(new Runnable() {
				@Override
				public void run() {
					if (!handler.isCancelled()) {
						callBack.onLoading(total, now, uploading);
					}
				}
			});
		}
	}
}
