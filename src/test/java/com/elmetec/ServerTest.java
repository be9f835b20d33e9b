/*
 * Base for tests that run the app under Robolectric against a stub backend and chat relay on ports
 * 18080 and 16800. Before each test it clears the singletons left by the last test and resets
 * shared flags. It then starts the server and creates the services the app asked for. After each
 * test it destroys those services first and then stops the server. waitFor is where the main
 * looper runs, so callbacks that requests post arrive only inside it.
 */
package com.elmetec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.elmetec.activity.WelcomeActivity;
import com.elmetec.db.ChatManager;
import com.elmetec.db.DatabaseManager;
import com.elmetec.util.Common;
import com.elmetec.util.ImageFetcher;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;

import stubserver.StubServer;

/**
 * The base of the tests: each test is a new start of the app against the backend and chat relay
 * stand-in, which runs on the ports of the app's server setting, and the main looper is run while
 * a test waits.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	/** The services the host created in this start. */
	private static final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	protected StubServer server;

	/**
	 * Robolectric keeps the app's static fields from test to test: the last test's database is
	 * closed and forgotten, and so are its chat manager with the screens that listened to it and
	 * the gallery with its application, as the end of its process would do; the chat's share and
	 * sound state and the diary flags start anew, and the launcher's preferences are this start's. Then the stand-in starts, and the host creates the services
	 * the application asked for.
	 */
	@Before
	public void startServer() throws Exception {
		// forget returns the old value, so the last test's database can still be closed after its
		// field is nulled.
		SQLiteDatabase db = (SQLiteDatabase) forget(DatabaseManager.class, "db");
		if (db != null) {
			db.close();
		}
		forget(DatabaseManager.class, "manager");
		forget(ChatManager.class, "instance");
		forget(ImageFetcher.class, "instance");
		// These statics outlive a test just as the singletons do, so each is set to a fixed
		// starting value and no test sees the last one's share, sound, location or diary state.
		Common.isMyShare = Common.isOtherShare = false;
		Common.shareId = -1;
		Common.isSound = true;
		Common.latlng = null;
		Web.setBoolean1(false);
		Web.setBoolean2(false);
		Web.setBoolean3(false);
		// Bound to this test's application; otherwise the field would still point at the previous
		// test's preferences.
		WelcomeActivity.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		server = new StubServer(18080, 16800);
		server.start();
		runStartedServices();
	}

	/**
	 * The end of the start: the host destroys the services it created, as the end of the process
	 * does, so the native chat library closes this start's connection before the stand-in stops.
	 */
	@After
	public void stopServer() {
		for (ServiceController<? extends Service> service : services) {
			service.destroy();
		}
		// The list is static and shared by every test, so it is emptied once its services are
		// destroyed.
		services.clear();
		server.stop();
	}

	/** Sets a static field to null; its value before. */
	private static Object forget(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object value = field.get(null);
		// Works only on static fields, because get and set receive null as the instance; a name
		// that does not exist throws NoSuchFieldException.
		field.set(null, null);
		return value;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before each round, so one that already holds returns without
		// running the looper. Each round runs the pending main-thread tasks and sleeps 5 ms so
		// that worker threads can progress.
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
		// Each call takes one start off the queue, so the loop ends when the queue is empty. A
		// service that starts another one during create adds it to the queue, and the same loop
		// picks it up.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(service, intent).create().startCommand(0, 0));
		}
	}

	/** The code the stand-in's SMS gateway logged last for a phone. */
	protected String smsCode(String phone) {
		String code = null;
		// Scans the whole log, so the last code wins: after two code requests for one phone, the
		// second code is returned. Returns null when there is none.
		for (String line : server.log()) {
			if (line.startsWith("SMS to " + phone + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** Records one result of a util's request. */
	public static class Result implements OnResultListener {
		/**
		 * A Boolean, so null means no result yet. obj is stored before success, so arrived never
		 * holds while obj is still unset.
		 */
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
