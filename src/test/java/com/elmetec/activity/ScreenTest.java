/*
 * Gives screen tests the steps a user takes: log in through LoginActivity, open a me-tab entry,
 * follow the screen that an activity started, and return a finished screen's result to its caller.
 * next is the hub. Every step waits for the started intent, checks its class and builds the target
 * with setup, so each screen is created from the intent the app really sent. The Callable
 * factories supply UtilTest's waitFor with conditions on list counts, replaced adapters and
 * finishing screens.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.UtilTest;

/** Logging in and going from screen to screen, as a user does. */
abstract class ScreenTest extends UtilTest {

	/** Logs in on the login screen with the phone and "secret": the main screen. */
	protected static MainActivity login(String phone) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, phone);
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		MainActivity main = next(login, MainActivity.class).get();
		// Idling lets MainActivity's posted start-up work run before the caller looks at its
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The me tab's entry with this id: the screen it opens. */
	protected static <T extends Activity> ActivityController<T> meTab(MainActivity main, int id, Class<T> cls)
			throws Exception {
		// bottom_4 switches to the me tab; the idle lets the tab's views attach before the entry
		// is clicked.
		main.findViewById(R.id.bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(id).performClick();
		return next(main, cls);
	}

	/** The screen the activity started, once it has started it, created and shown. */
	protected static <T extends Activity> ActivityController<T> next(final Activity from, Class<T> cls)
			throws Exception {
		// The wait uses peek so the intent stays queued; getNextStartedActivity then takes it, and
		// the class check catches a screen that started something else.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The callee has finished: its result goes back to the caller. */
	protected static void result(Activity caller, Activity callee) {
		// A result is delivered only for a screen that has finished. The callee's own intent
		// serves as the request, which matches when the callee was built from the caller's started
		// intent.
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	protected static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// This uses getAdapter's count as it is, which includes header and footer rows
				// when the list wraps its adapter.
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	/** The screen has put a new adapter in place of this one. */
	protected static Callable<Boolean> replaced(final ListView list, final Object adapter) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares references: any new adapter ends the wait, even an equal one, while the
				// same adapter refilled does not.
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

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
