/*
 * Runs the start of the app as a user would, against the test server: the guide, login and
 * registration on LoginActivity, automatic login from saved preferences, and each tab of
 * MainActivity. Accounts are first made on the server through register and the util classes. The
 * tests then reach them through loginScreen, registerScreen, mainScreen or startAgain, which chain
 * WelcomeActivity, LoginActivity and MainActivity through next. State carries between steps in the
 * userInfo preferences and Web's static user fields; tests clear those fields to show that a
 * restart restores them. One test puts an HTTP proxy in front of the server to hold back the
 * profile reply and show that MainActivity waits for it.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.alibaba.fastjson.JSON;
import com.elmetec.R;
import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.ImageItem;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.diary.DiaryUtil;
import com.elmetec.prompt.LetterPromptUtil;
import com.elmetec.web.util.Web;

/**
 * The start against the stand-in: guide, login, automatic login, registration, and the
 * main screen's tabs.
 */
public class StartScreensTest extends ScreenTest {
	/**
	 * The phone most tests register; 13800000062 is the other account, used as the friend.
	 */
	private static final String PHONE = "13800000061";

	@Test
	public void skippingTheGuideOpensLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// ll_jump skips the guide.
		welcome.findViewById(R.id.ll_jump).performClick();
		next(welcome, LoginActivity.class);
	}

	@Test
	public void phoneAndPasswordOpenMainAndTheSavedAccountLogsInByItselfOnTheNextStart() throws Exception {
		int ann = register(PHONE, "Ann");
		LoginActivity login = loginScreen();
		type(login, R.id.name, PHONE);
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		next(login, MainActivity.class);
		// A successful login saves the user's id under userId in the userInfo preferences.
		assertEquals(ann, prefs().getInt("userId", 0));

		// Clearing Web's id shows that the id seen after startAgain comes from the saved account
		// and not from this login.
		Web.setUserID(0);
		startAgain();
		assertEquals(ann, Web.getgUserID());
	}

	@Test
	public void registrationWithTheTextedCodeOpensMainAndTheAccountStartsEvenOffline() throws Exception {
		LoginActivity login = registerScreen("Bob");
		// smsCode reads the code the server recorded for this phone.
		type(login, R.id.sms_code, smsCode(PHONE));
		login.findViewById(R.id.registered).performClick();
		next(login, MainActivity.class);
		assertEquals(PHONE, prefs().getString("account", null));
		// Ann becomes Bob's friend only after registration, so finding her name on the next start
		// shows that the start loaded the account's data.
		befriend(register("13800000062", "Ann"), Web.getgUserID());
		waitFor(shows(startAgain(), "Ann"));

		// without the network the saved user opens MainActivity with its own data
		server.stop();
		Web.setUserName(null);
		waitFor(shows(startAgain(), "Ann"));
		assertEquals("Bob", Web.getUserName());
	}

	/** Offline, a saved account whose profile was never saved goes back to the login screen. */
	@Test
	public void aSavedAccountWithoutItsSavedProfileStartsOfflineOnTheLoginScreen() throws Exception {
		register(PHONE, "Bob");
		mainScreen();
		// Only oAuth_1 is removed; the account stays saved, and with the server stopped the
		// welcome screen must fall back to login.
		prefs().edit().remove("oAuth_1").commit();
		server.stop();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// idleFor moves the looper's clock on by a second, which is enough for the welcome
		// screen's delayed step to run without a real wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		next(welcome, LoginActivity.class);
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		LoginActivity login = registerScreen("Bob");
		// Any code other than the one the server texted; the refusal arrives as a toast, and no
		// screen starts.
		type(login, R.id.sms_code, "0000");
		login.findViewById(R.id.registered).performClick();
		waitFor(toast());
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anEmptyOrShortPhoneIsRefused() throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.password, "secret");
		// An empty phone puts the refusal in the field's hint rather than in a toast.
		login.findViewById(R.id.login).performClick();
		assertEquals("手机号码不能为空", ((EditText) login.findViewById(R.id.name)).getHint().toString());

		login.findViewById(R.id.linear_regiest).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Seven digits, short of the eleven the screen requires.
		type(login, R.id.phone, "1380000");
		login.findViewById(R.id.verification_code).performClick();
		assertEquals("手机号码不足11位", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// No code was requested, because the server holds none for this number.
		assertNull(smsCode("1380000"));
	}

	@Test
	public void theRegisterTabsAgreementShowsTheAgreementText() throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.linear_regiest).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		login.findViewById(R.id.agreement).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// shows walks the popup's views for a shown TextView holding the full agreement string.
		assertTrue(shows(popup, login.getString(R.string.agreement_text)));
	}

	@Test
	public void aCareLetterShowsInTheMessagesTabWithItsBadge() throws Exception {
		int ann = register("13800000062", "Ann");
		Result added = new Result();
		// Ties Bob to Ann's letter prompts and sends one state message for Ann, which leaves Bob's
		// messages tab with exactly one letter.
		new LetterPromptUtil().getAddLetterPromptAccount(1, ann, register(PHONE, "Bob"), added);
		done(added);
		Result sent = new Result();
		new LetterPromptUtil().sendStatetoServer(1, ann, "手环电量低于20%", sent);
		done(sent);
		MainActivity main = mainScreen();
		waitFor(shows(main, "智能关爱"));
		TextView drop = (TextView) main.findViewById(R.id.drop);
		assertEquals(View.VISIBLE, drop.getVisibility());
		// The badge shows the count of the single message sent.
		assertEquals("1", drop.getText().toString());
	}

	@Test
	public void aSessionDeletedFromTheMessagesTabLeavesTheFriendInTheContactsTab() throws Exception {
		befriend(register("13800000062", "Ann"), register(PHONE, "Bob"));
		MainActivity main = mainScreen();
		waitFor(shows(main, "Ann"));
		ListView sessions = (ListView) main.findViewById(R.id.listView_letter);
		// item_right on the first session row deletes it; the count is checked at once, so the
		// deletion needs no server reply.
		sessions.getChildAt(0).findViewById(R.id.item_right).performClick();
		assertEquals(0, sessions.getAdapter().getCount());
		main.findViewById(R.id.letter_fragemt_contacts).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The contacts tab shows ll_erweima and still lists Ann, so deleting a session leaves the
		// friendship in place.
		assertTrue(main.findViewById(R.id.ll_erweima).isShown());
		waitFor(shows(main, "Ann"));
		main.findViewById(R.id.letter_fragemt_letter).performClick();
		// Back on the messages tab the empty-list text shows, so the deleted session did not
		// return.
		waitFor(shows(main, "暂无消息"));
	}

	@Test
	public void theFamilyTabShowsTheFriendsDiaries() throws Exception {
		int ann = register("13800000062", "Ann");
		befriend(ann, register(PHONE, "Bob"));
		DiaryDetail diary = new DiaryDetail();
		diary.setUserId(ann);
		diary.setContent("今天去爬山了");
		Result write = new Result();
		new DiaryUtil().getWriteDiary(diary, write);
		done(write);
		MainActivity main = mainScreen();
		main.findViewById(R.id.bottom_3).performClick();
		waitFor(shows(main, "今天去爬山了"));
	}

	@Test
	public void theBraceletTabLoadsTheTargets() throws Exception {
		Result target = new Result();
		// 8000 steps is the value checked later; the other targets only fill in the request.
		new BraceletUtil().setMovingTarget(register(PHONE, "Bob"), 8000, 480, 60, target);
		done(target);
		final MainActivity main = mainScreen();
		main.findViewById(R.id.bottom_2).performClick();
		// The tab saves the loaded target in preferences, so target_steps reaching 8000 shows that
		// the load has finished.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PreferencesUtils.getInt(main, "target_steps", 0) == 8000;
			}
		});
		// Leaving for the me tab and coming back checks that the steps view shows again after a
		// tab switch.
		main.findViewById(R.id.bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.bottom_2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.mysteps).isShown());
	}

	@Test
	public void theMeTabShowsTheUser() throws Exception {
		register(PHONE, "Bob");
		MainActivity main = mainScreen();
		main.findViewById(R.id.bottom_4).performClick();
		waitFor(shows(main, "Bob"));
		// Back on the first tab the messages list is empty.
		main.findViewById(R.id.bottom_1).performClick();
		waitFor(shows(main, "暂无消息"));
	}

	@Test
	public void withTheProfileAnsweringLastMainOpensOnlyAfterItAndTheMeTabShowsTheUser() throws Exception {
		register(PHONE, "Bob");
		// profile stays closed until the test lets the held profile reply go; answered counts
		// every other reply.
		CountDownLatch profile = new CountDownLatch(1);
		AtomicInteger answered = new AtomicInteger();
		HttpServer proxy = holdingTheProfile(profile, answered);
		try {
			LoginActivity login = loginScreen();
			// Setting Web's base URL sends the login and every later request through the proxy.
			Web.setBaseUrl("http://127.0.0.1:" + proxy.getAddress().getPort());
			type(login, R.id.name, PHONE);
			type(login, R.id.password, "secret");
			login.findViewById(R.id.login).performClick();
			// The answers to the login, the other five jobs and the diary's have come and been handled.
			Field executor = Web.class.getDeclaredField("executor");
			executor.setAccessible(true);
			final ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(null);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// Seven answers with one active thread means that everything except the
					// profile request is done, and that one thread is blocked in the proxy.
					return answered.get() == 7 && requests.getActiveCount() == 1;
				}
			});
			// Idling delivers the answers already received; if MainActivity started on any of
			// them, peek would see it here.
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(login).peekNextStartedActivity());
			// Letting the profile reply through is what allows MainActivity to start.
			profile.countDown();
			MainActivity main = next(login, MainActivity.class).get();
			main.findViewById(R.id.bottom_4).performClick();
			waitFor(shows(main, "Bob"));
		} finally {
			// Opening the latch again in finally keeps a failed test from leaving a proxy thread
			// waiting forever; countDown on an open latch does nothing.
			profile.countDown();
			proxy.stop(0);
		}
	}

	/** Passes the app's requests on to the stand-in, holding the profile's (20001) until it is let go. */
	private static HttpServer holdingTheProfile(final CountDownLatch profile, final AtomicInteger answered)
			throws Exception {
		// Port 0 lets the system choose a free port, which getAddress reads back.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The body is read once and kept, because it is forwarded to the server unchanged
				// below.
				byte[] request = exchange.getRequestBody().readAllBytes();
				int cmd = JSON.parseObject(new String(request, "UTF-8")).getIntValue("cmd");
				try {
					if (cmd == 20001) {
						// Blocks only this handler's thread; the cached pool serves the other
						// requests meanwhile.
						profile.await();
					}
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				// Forwards to the server on its fixed port 18080 with the same path and body, and
				// returns the reply with status 200 whatever status the server gave.
				HttpURLConnection server = (HttpURLConnection) new URL("http://127.0.0.1:18080"
						+ exchange.getRequestURI()).openConnection();
				server.setDoOutput(true);
				server.getOutputStream().write(request);
				byte[] reply = server.getInputStream().readAllBytes();
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
				// Counted only after the reply has been written, so answered reaching 7 means the
				// app can already have all seven replies.
				if (cmd != 20001) {
					answered.incrementAndGet();
				}
			}
		});
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.start();
		return proxy;
	}

	@Test
	public void theCameraButtonTakesAPhotoIntoANewDiary() throws Exception {
		register(PHONE, "Bob");
		MainActivity main = mainScreen();
		main.findViewById(R.id.bottom_camera).performClick();
		CameraAty camera = next(main, CameraAty.class).get();
		// CameraAty starts the system camera for a result with EXTRA_OUTPUT. No camera runs, so
		// the test creates the file itself and reports RESULT_OK.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// the camera writes its photo where it was asked to
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		new FileOutputStream(photo).close();
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		Intent diary = shadowOf(camera).getNextStartedActivity();
		assertEquals(WriteDiaryActivity.class.getName(), diary.getComponent().getClassName());
		// image_list is a serialized list whose first ImageItem must point at that photo.
		List<?> images = (List<?>) diary.getSerializableExtra("image_list");
		assertEquals(photo.getPath(), ((ImageItem) images.get(0)).getSourcePath());
		assertTrue(camera.isFinishing());
	}

	/** MainActivity, reached by logging in with the registered phone. */
	private MainActivity mainScreen() throws Exception {
		LoginActivity login = loginScreen();
		type(login, R.id.name, PHONE);
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		MainActivity main = next(login, MainActivity.class).get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Whether a shown TextView of the screen has the text. */
	private static Callable<Boolean> shows(final Activity activity, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The search starts at the decor view, so text in any tab or fragment of the
				// window counts.
				return shows(activity.getWindow().getDecorView(), text);
			}
		};
	}

	private static boolean shows(View view, String text) {
		// isShown also checks ancestors, so a view under a hidden parent never matches and its
		// children are not searched.
		if (!view.isShown()) {
			return false;
		}
		// Needs the whole text to be equal; a TextView that only contains the text does not match.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The login screen, reached from the guide. */
	private LoginActivity loginScreen() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.ll_jump).performClick();
		return next(welcome, LoginActivity.class).get();
	}

	/** The register tab filled in but for the code, which the stand-in has texted. */
	private LoginActivity registerScreen(String name) throws Exception {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.linear_regiest).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(login, R.id.white, name);
		type(login, R.id.phone, PHONE);
		type(login, R.id.password, "secret");
		login.findViewById(R.id.verification_code).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return smsCode(PHONE) != null;
			}
		});
		return login;
	}

	/** The launcher again, with the saved account: after a second it opens MainActivity. */
	private MainActivity startAgain() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return next(welcome, MainActivity.class).get();
	}

	private static SharedPreferences prefs() {
		// userInfo is the preferences file in which the app keeps the account; reading it through
		// the application context sees what any screen wrote.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	private static Callable<Boolean> toast() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any toast at all ends the wait; the caller then checks its text.
				return ShadowToast.getLatestToast() != null;
			}
		};
	}
}
