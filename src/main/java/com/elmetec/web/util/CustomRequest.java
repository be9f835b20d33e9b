/*
 * Sends one command to the backend as a JSON POST and hands the server's reply to a listener.
 * Web.query builds each request and runs it on a pool thread. run wraps cmd and the parameter map
 * as {"cmd":…, "param":…} and reads the whole reply. It then splits the reply into state, msg and
 * body and posts exactly one onResponse to the main looper, success or not.
 */
package com.elmetec.web.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * One POST of a command to the backend. The request runs off the main thread and the reply
 * reaches the listener on the main thread.
 */
public class CustomRequest implements Runnable {
	public interface OnRespListener {
		public void onResponse(int cmd, int state, String msg, String body);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private final int cmd;
	private final WebParam param;
	private final OnRespListener listener;

	public CustomRequest(String url, int cmd, WebParam param, OnRespListener listener) {
		this.url = url;
		this.cmd = cmd;
		this.param = param;
		this.listener = listener;
	}

	@Override
	public void run() {
		// These defaults mean failure, and the catch sets them again, so a reply that fails
		// halfway through parsing reaches the listener as state -1 with NETWORK_ERROR and no body.
		int state = -1;
		String msg = Web.NETWORK_ERROR;
		String body = null;
		try {
			JSONObject request = new JSONObject();
			request.put("cmd", cmd);
			request.put("param", JSON.toJSON(param.getValues()));
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(request.toJSONString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads to the end of the stream and decodes as UTF-8 only after all bytes are in, so
			// a multi-byte character split across two buffers stays whole.
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = JSON.parseObject(reply.toString("UTF-8"));
			// getIntValue gives 0 when the reply has no "state".
			state = json.getIntValue("state");
			msg = json.getString("msg");
			Object replyBody = json.get("body");
			// A null or string body passes as it is; an object or array is written back to JSON
			// text, e.g. {"USERID":7} becomes the string "{\"USERID\":7}".
			body = replyBody == null || replyBody instanceof String ? (String) replyBody : JSON.toJSONString(replyBody);
		} catch (Exception e) {
			state = -1;
			msg = Web.NETWORK_ERROR;
			body = null;
		}
		final int fState = state;
		final String fMsg = msg;
		final String fBody = body;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResponse(cmd, fState, fMsg, fBody);
			}
		});
	}
}
