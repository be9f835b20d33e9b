/*
 * Plays a second device of an account at the chat relay. A REST login gives the user id and check
 * code, and then a TCP socket carries newline-separated orders. A daemon reader thread queues
 * every incoming line. send writes lines; next and expect poll the queue inside
 * ServerTest.waitFor, so they fail after ten seconds. The constructor sends login and returns only
 * after a type 3 reply with ret 0.
 */
package com.elmetec;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensabex.ndk.JNICallbackService;

/**
 * Another device of an account: logged in over REST and at the chat relay, it speaks the relay's
 * line protocol over TCP ("name {json}" out, "type {json}" in). The stand-in closes it when it
 * stops.
 */
public class Peer {
	private final Writer out;
	private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	public Peer(String phone) throws Exception {
		JSONObject login = UtilTest.restLogin(phone);
		Socket socket = new Socket(JNICallbackService.CTRL_ACCESSSERVER_IP, JNICallbackService.CTRL_ACCESSSERVER_PORT);
		out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		Thread reader = new Thread() {
			public void run() {
				try {
					// Ends quietly when the socket closes or fails; lines already queued can still
					// be read.
					for (String line; (line = in.readLine()) != null;) {
						lines.add(line);
					}
				} catch (Exception e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		send("login", "{userId:" + login.getIntValue("USERID") + ",chcode:'" + login.getString("CHCODE") + "'}");
		assertEquals(0, expect(3).getIntValue("ret"));
	}

	/** Sends an order; its JSON may be written as fastjson reads it (unquoted names, 'strings'). */
	public void send(String name, String json) throws Exception {
		// The JSON is parsed and written out again, so lenient input such as {userId:5} goes on
		// the wire as {"userId":5}.
		out.write(name + " " + JSON.parseObject(json).toJSONString() + "\n");
		out.flush();
	}

	/** The next line the relay sends. */
	public String next() throws Exception {
		final String[] line = new String[1];
		ServerTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (line[0] = lines.poll()) != null;
			}
		});
		return line[0];
	}

	/** The next order of this type; other orders before it are passed over. */
	public JSONObject expect(final int type) throws Exception {
		final String[] found = new String[1];
		ServerTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Lines of other types are polled and dropped for good; the loop stops at the
				// first match, so later lines stay in the queue.
				for (String line; found[0] == null && (line = lines.poll()) != null;) {
					if (line.startsWith(type + " ")) {
						// Keeps the text after the first space, which is the order's JSON.
						found[0] = line.substring(line.indexOf(' ') + 1);
					}
				}
				return found[0] != null;
			}
		});
		return JSON.parseObject(found[0]);
	}
}
