/*
 * Launches the app's welcome screen under the test runtime and prints the visible texts of each
 * screen, rather than asserting anything. When phone and password system properties are given, it
 * registers that account through the app's utils with the texted code. It then goes to the login
 * screen, logs in, and prints either the toast shown or the next screen. idle and next run the
 * main looper and build each started activity by hand.
 */
package com.elmetec;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetec.activity.WelcomeActivity;
import com.elmetec.chcode.ChcodeUtil;
import com.elmetec.reg.RegisterUtil;
import com.uns.util.MD5;

/**
 * The start command (README, "Start"): the stand-in backend and chat relay on 127.0.0.1, then the
 * launcher, WelcomeActivity, under Robolectric with the real LetterApplication; it prints what
 * each screen shows. Given -Dphone=... -Dpassword=..., the stand-in gets that account and the
 * login screen logs in with it.
 */
public class Start extends ServerTest {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		idle();
		show(screen);
		String phone = System.getProperty("phone");
		String password = System.getProperty("password");
		// Without both properties, only the first screen is printed.
		if (phone == null || password == null) {
			return;
		}
		Result code = new Result();
		new ChcodeUtil().getChcode(Long.parseLong(phone), 0, code);
		waitFor(arrived(code));
		Result user = new Result();
		// register receives the MD5 of the password, and the code comes from the server's log line
		// for the request before it.
		new RegisterUtil().register("", phone, Long.parseLong(phone), smsCode(phone), MD5.MD52String(password), user);
		waitFor(arrived(user));

		screen.findViewById(R.id.ll_jump).performClick();
		screen = next(screen);
		show(screen);
		((EditText) screen.findViewById(R.id.name)).setText(phone);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.login).performClick();
		// Polls by hand for either outcome, a started activity or a toast, for at most ten
		// seconds.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(screen).peekNextStartedActivity() == null && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(5);
		}
		// If a toast appeared, its text is printed instead of a next screen.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		show(next(screen));
	}

	/** Runs the main looper, and what it has queued for the next seconds. */
	private static void idle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		// idleFor moves the clock on two seconds, so tasks delayed within that span also run.
		looper.idleFor(Duration.ofSeconds(2));
	}

	/** Starts the activity that the screen started, as the host does. */
	private static Activity next(Activity screen) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
		idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints the activity's name and the texts of its visible TextViews and Buttons, in order. */
	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Views that are hidden or have no on-screen area are skipped together with their whole
		// subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in brackets, e.g. a hint "Phone" prints as
			// [Phone]. Other TextViews print their text, and results that are blank after trimming
			// are skipped.
			String shown = text.getText().length() > 0 || !(view instanceof EditText)
					? text.getText().toString() : "[" + text.getHint() + "]";
			if (shown.trim().length() > 0) {
				System.out.println("  " + shown);
			}
		}
		// Depth-first, children in index order, so the printed lines follow the layout order.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
