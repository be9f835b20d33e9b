package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.db.DatabaseManager;

/** Logging in and going from screen to screen, for the care clock and care letter tests. */
abstract class CareTest extends UtilTest {

	/**
	 * A new start of the app: Robolectric keeps the last test's database manager; the preferences
	 * WelcomeActivity opens.
	 */
	@Before
	public void newProcess() throws Exception {
		Field manager = DatabaseManager.class.getDeclaredField("manager");
		manager.setAccessible(true);
		manager.set(null, null);
		WelcomeActivity.sharedPreferences = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		runStartedServices();
	}

	/** Logs in on the login screen with the phone and "secret": the main screen. */
	protected static MainActivity login(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.name)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("secret");
		login.findViewById(R.id.login).performClick();
		waitFor(started(login));
		MainActivity main = next(login, MainActivity.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The me tab's entry with this id: the screen it opens. */
	protected static <T extends Activity> ActivityController<T> meTab(MainActivity main, int id, Class<T> cls) {
		main.findViewById(R.id.bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(id).performClick();
		return next(main, cls);
	}

	/** The screen the activity started last, created and shown. */
	protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The callee has finished: its result goes back to the caller. */
	protected static void result(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	protected static Callable<Boolean> started(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		};
	}

	protected static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/** The screen has put a new adapter in place of this one. */
	protected static Callable<Boolean> replaced(final ListView list, final Object adapter) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != adapter;
			}
		};
	}

	protected static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
