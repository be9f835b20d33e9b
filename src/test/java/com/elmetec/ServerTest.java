package com.elmetec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.elmetec.web.util.OnResultListener;

import stubserver.StubServer;

/**
 * The base of the tests: the backend and chat relay stand-in runs on the ports of the app's
 * server setting for each test, and the main looper is run while a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(18080, 16800);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** The host's part of starting a service: creates each service the app asked to start. */
	@SuppressWarnings("unchecked")
	protected static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(service, intent).create().startCommand(0, 0);
		}
	}

	/** The code the stand-in's SMS gateway logged last for a phone. */
	protected String smsCode(String phone) {
		String code = null;
		for (String line : server.log()) {
			if (line.startsWith("SMS to " + phone + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Records one result of a util's request. */
	public static class Result implements OnResultListener {
		public Boolean success;
		public Object obj;

		@Override
		public void onResult(boolean isSuccess, int errorCode, Object obj) {
			this.obj = obj;
			this.success = isSuccess;
		}

		public boolean arrived() {
			return success != null;
		}
	}

	protected static Callable<Boolean> arrived(final Result result) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result.arrived();
			}
		};
	}
}
