/*
 * Drives the account, profile, address, password, feedback, logout and no-network screens as a
 * user would, against the stub server. Each test registers one phone and enters the app through
 * meTab. It opens screens by tapping views and checks what they show, the toasts, the server's log
 * or the outcome of a fresh login. Results between screens are delivered explicitly through pause,
 * receiveResult and resume.
 */
package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.elmetec.R;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.login.LoginUtil;
import com.elmetec.util.Common;
import com.elmetec.web.util.Web;
import com.uns.util.MD5;

/** The account and settings screens from the me tab, against the stand-in. */
public class AccountSettingsTest extends ScreenTest {
	/**
	 * Every test registers this same phone; each test gets a new stub server, so each registration
	 * starts fresh.
	 */
	private static final String PHONE = "13800000101";

	@Test
	public void savedNameSexAndBirthdayComeBackAfterANewLogin() throws Exception {
		// The steps target is set first, so the last check shows that saving the profile leaves
		// the bracelet setting intact.
		int ann = register(PHONE, "Ann");
		Result target = new Result();
		new BraceletUtil().setMovingTarget(ann, 8000, 480, 60, target);
		done(target);
		UserInfoActivity info = open(meTab(), R.id.user_info, UserInfoActivity.class).get();
		info.findViewById(R.id.username).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.editText)).setText("Anna");
		name.findViewById(R.id.sure).performClick();
		info.findViewById(R.id.sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex1).performClick();
		info.findViewById(R.id.birthday).performClick();
		// The birthday picker is a popup window whose NumberPickers are found by tag; month 5 and
		// day 17 show as 05 and 17 after saving.
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) picker.findViewWithTag("year")).setValue(1990);
		((NumberPicker) picker.findViewWithTag("month")).setValue(5);
		((NumberPicker) picker.findViewWithTag("day")).setValue(17);
		picker.findViewWithTag("ok").performClick();
		info.findViewById(R.id.title_img).performClick();
		// The tap on the title image brings up a confirm dialog; its sure button leads to the
		// save, after which the screen finishes.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(finished(info));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

		// meTab runs again, now through the saved-account path, so the values shown come back from
		// a fresh login.
		info = open(meTab(), R.id.user_info, UserInfoActivity.class).get();
		assertEquals("Anna", text(info, R.id.user_Name));
		assertEquals("女", text(info, R.id.gender));
		assertEquals("05月17日(1990年)", text(info, R.id.birthday1));
		assertEquals(8000, Web.getInfo().getSportTarget()); // the bracelet's steps target stays
	}

	@Test
	public void provinceCityAndDistrictChosenShowInTheProfile() throws Exception {
		register(PHONE, "Ann");
		ActivityController<UserInfoActivity> info = open(meTab(), R.id.user_info, UserInfoActivity.class);
		AddressInfoActivity provinces = open(info.get(), R.id.address, AddressInfoActivity.class).get();
		pickRegion(provinces, "浙江省", "杭州市", "西湖区");
		assertTrue(provinces.isFinishing());
		// The profile is paused and handed the region screen's result by hand, then resumed to
		// show it.
		info.pause();
		shadowOf(info.get()).receiveResult(provinces.getIntent(), shadowOf(provinces).getResultCode(),
				shadowOf(provinces).getResultIntent());
		info.resume();
		assertEquals("浙江省 杭州市 西湖区", text(info.get(), R.id.address1));
		assertEquals(330106, Common.areaId);
	}

	@Test
	public void addressAddedEditedAndDeletedShowsInTheList() throws Exception {
		register(PHONE, "Ann");
		UserInfoActivity info = open(meTab(), R.id.user_info, UserInfoActivity.class).get();
		ActivityController<ReceiveAddressActivity> list = open(info, R.id.receive_address, ReceiveAddressActivity.class);
		ActivityController<NewAddressActivity> form = open(list.get(), R.id.right_iv, NewAddressActivity.class);
		NewAddressActivity add = form.get();
		type(add, R.id.name, "王芳");
		type(add, R.id.phone, "13900000001");
		type(add, R.id.address_detail, "文三路1号");
		pickRegion(open(add, R.id.rl_address, AddressInfoActivity.class).get(), "浙江省", "杭州市", "西湖区");
		// The form goes through pause and resume, as it would on returning from the region
		// screens.
		form.pause().resume();
		// Another province tapped, then the city and province lists left unpicked: the region stays.
		ActivityController<AddressInfoActivity> provinces = open(add, R.id.rl_address, AddressInfoActivity.class);
		pick(provinces.get(), "江苏省");
		CityActivity cities = next(provinces.get(), CityActivity.class).get();
		provinces.pause();
		cities.findViewById(R.id.title_img).performClick();
		provinces.resume().get().findViewById(R.id.title_img).performClick();
		form.pause().resume();
		assertEquals("浙江省 杭州市 西湖区", text(add, R.id.province1));
		add.findViewById(R.id.right_tv).performClick();
		waitFor(finished(add));
		list.pause().resume();
		// The list shows the region and the detail joined without spaces, unlike the form's spaced
		// region.
		waitFor(row(list.get(), "浙江省杭州市西湖区文三路1号"));

		choose(list.get(), R.id.tuichu);
		UpdateAddressActivity edit = next(list.get(), UpdateAddressActivity.class).get();
		type(edit, R.id.address_detail, "文三路2号");
		edit.findViewById(R.id.right_tv).performClick();
		waitFor(finished(edit));
		list.pause().resume();
		waitFor(row(list.get(), "浙江省杭州市西湖区文三路2号"));

		choose(list.get(), R.id.delete);
		final ListView rows = (ListView) list.get().findViewById(R.id.re_listview);
		// The deletion is confirmed only by the adapter's row count falling to 0.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void aChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		register(PHONE, "Ann");
		UpdatePasswordActivity update = passwordScreen();
		type(update, R.id.old_password, "secret");
		type(update, R.id.new_password, "secret2");
		update.findViewById(R.id.update).performClick();
		waitFor(finished(update));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Each logsIn sends its own login request, so both passwords are checked against the
		// server's current state.
		assertTrue(logsIn("secret2"));
		assertFalse(logsIn("secret"));
	}

	@Test
	public void aResetWithTheTextedCodeLogsIn() throws Exception {
		register(PHONE, "Ann");
		UpdatePasswordActivity update = passwordScreen();
		ResetPasswordActivity reset = open(update, R.id.fg_password, ResetPasswordActivity.class).get();
		type(reset, R.id.phone, PHONE);
		reset.findViewById(R.id.sms).performClick();
		// Waits for the code request's toast before typing the code, since smsCode needs the log
		// line to be there.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "发送成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		type(reset, R.id.sms_code, smsCode(PHONE));
		type(reset, R.id.password, "secret3");
		reset.findViewById(R.id.submit).performClick();
		waitFor(finished(reset));

		assertTrue(logsIn("secret3"));
		assertFalse(logsIn("secret"));
	}

	@Test
	public void feedbackOverTheLimitOrEmptyIsRefused() throws Exception {
		int ann = register(PHONE, "Ann");
		FeedbackActivity feedback = open(meTab(), R.id.feedback, FeedbackActivity.class).get();
		feedback.findViewById(R.id.tijiao).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) feedback.findViewById(R.id.content);
		StringBuilder text = new StringBuilder();
		// Exactly 128 characters, the limit, so the next insert is the first one past it.
		for (int i = 0; i < 128; i++) {
			text.append('好');
		}
		content.setText(text);
		// The cursor sits at the end, so the insert appends.
		content.setSelection(128);
		content.getText().insert(128, "多");
		assertEquals("最多只能输入128个字", ShadowToast.getTextOfLatestToast());
		assertEquals(text.toString(), content.getText().toString());
		// A paste that runs two past the limit is cut back too, the cursor where it ended.
		content.getText().insert(128, "多多");
		assertEquals(text.toString(), content.getText().toString());
		assertEquals(128, content.getSelectionStart());
		// Nothing has been sent yet: the server log has no feedback line before submit.
		assertTrue(server.log().toString().indexOf("Feedback from") < 0);

		feedback.findViewById(R.id.tijiao).performClick();
		waitFor(finished(feedback));
		// The log line carries the user id and the full 128-character text.
		assertTrue(server.log().contains("Feedback from " + ann + ": " + text));
	}

	@Test
	public void loggingOutOpensLoginForgetsThePasswordAndDeletesTheUsersDatabase() throws Exception {
		int ann = register(PHONE, "Ann");
		MainActivity main = meTab();
		// The user's database file is named after the user id; its existence shows that login
		// created it.
		File db = main.getDatabasePath("db_uu_" + ann + ".db");
		assertTrue(db.exists());
		SettingActivity setting = open(main, R.id.setting, SettingActivity.class).get();
		// Waits for three device updates so that the fourth, sent at logout, can be told apart.
		waitFor(() -> devices().size() == 3); // the welcome, login and settings screens' device updates
		setting.findViewById(R.id.quit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tuichu).performClick();
		assertTrue(main.isFinishing() && setting.isFinishing());
		assertFalse(db.exists());
		waitFor(() -> devices().size() == 4);
		// The fourth line shows that the logout's device update was answered with state 0.
		assertEquals("/register 10006 -> 0", devices().get(3)); // Ann's
		LoginActivity login = next(setting, LoginActivity.class).get();
		assertNull(login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("password", null));
		assertEquals("", text(login, R.id.password));

		// the next login starts a new database
		type(login, R.id.name, PHONE);
		type(login, R.id.password, "secret");
		login.findViewById(R.id.login).performClick();
		next(login, MainActivity.class);
		// The file exists again, so the new login recreated the database that logout deleted.
		assertTrue(db.exists());
	}

	@Test
	public void noNetworkPageOpensAndClosesWithTheConnection() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With mobile removed and wifi disconnected, no network is connected when the broadcast is
		// handled.
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The no-network page is started from the application, so its intent is read from the
		// application's shadow.
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(NotNetActivity.class.getName(), page.getComponent().getClassName());
		NotNetActivity notNet = Robolectric.buildActivity(NotNetActivity.class, page).setup().get();
		notNet.findViewById(R.id.setting_network).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(notNet).getNextStartedActivity().getAction());

		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A connected wifi and a fresh broadcast make the page finish itself.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notNet.isFinishing());
	}

	/**
	 * Starts the app and opens the me tab: the first time through the login screen with the phone
	 * and "secret", later by the automatic login with the saved account.
	 */
	private MainActivity meTab() throws Exception {
		// A saved account means an earlier login in this test. In that case the welcome screen
		// moves on by itself after a delay; otherwise the test taps through to the login screen.
		boolean saved = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE)
				.getString("account", null) != null;
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		MainActivity main;
		if (saved) {
			// One second of looper time lets the welcome screen's delayed move to the main screen
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			main = next(welcome, MainActivity.class).get();
		} else {
			welcome.findViewById(R.id.ll_jump).performClick();
			LoginActivity login = next(welcome, LoginActivity.class).get();
			type(login, R.id.name, PHONE);
			type(login, R.id.password, "secret");
			login.findViewById(R.id.login).performClick();
			main = next(login, MainActivity.class).get();
		}
		// Tapping bottom_4 switches to the me tab, and the idle runs what the switch posted.
		main.findViewById(R.id.bottom_4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The stand-in's log of the device updates (10006) so far. */
	private List<String> devices() {
		List<String> lines = new ArrayList<String>();
		for (String line : server.log()) {
			// Keeps only the device-update lines of the register endpoint, in log order.
			if (line.startsWith("/register 10006 ")) {
				lines.add(line);
			}
		}
		return lines;
	}

	/** Me tab, settings, account and security, change the password. */
	private UpdatePasswordActivity passwordScreen() throws Exception {
		SettingActivity setting = open(meTab(), R.id.setting, SettingActivity.class).get();
		AccountSafeActivity safe = open(setting, R.id.safe, AccountSafeActivity.class).get();
		return open(safe, R.id.update_password, UpdatePasswordActivity.class).get();
	}

	/** Whether the app's login request is accepted with this password. */
	private static boolean logsIn(String password) throws Exception {
		Result login = new Result();
		new LoginUtil().login(PHONE, MD5.MD52String(password), login);
		waitFor(arrived(login));
		// success is unboxed here; it is already set once arrived holds.
		return login.success;
	}

	/** The province, city and district lists, from the screen given. */
	private static void pickRegion(AddressInfoActivity provinces, String province, String city, String district)
			throws Exception {
		pick(provinces, province);
		CityActivity cities = next(provinces, CityActivity.class).get();
		pick(cities, city);
		AreaActivity districts = next(cities, AreaActivity.class).get();
		pick(districts, district);
		// Picking the district finishes both the city and district screens, and leaves the
		// province screen for the caller to check.
		assertTrue(cities.isFinishing() && districts.isFinishing());
	}

	private static void pick(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.pro_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row fresh from the adapter to read its name, then clicks the matching
			// position; a name that is not found fails the test with that name.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row, R.id.tv_province))) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail(name);
	}

	/** Taps the first address and then the choice of the sheet (修改 or 删除). */
	private static void choose(ReceiveAddressActivity screen, int choice) {
		ListView list = (ListView) screen.findViewById(R.id.re_listview);
		// Always acts on the first row; these tests keep a single address.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	private static Callable<Boolean> row(final ReceiveAddressActivity screen, final String address) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(R.id.re_listview);
				// A null adapter means the list has not loaded yet; exactly one row must show,
				// carrying the joined address.
				return list.getAdapter() != null && list.getAdapter().getCount() == 1
						&& address.equals(text(list.getAdapter().getView(0, null, list), R.id.address));
			}
		};
	}

	/** Taps the view and shows the screen it starts. */
	private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> cls)
			throws Exception {
		from.findViewById(id).performClick();
		return next(from, cls);
	}
}
