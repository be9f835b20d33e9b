package com.elmetec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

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
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.provider.Settings;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.UtilTest;
import com.elmetec.bean.User;
import com.elmetec.bracelet.BraceletUtil;
import com.elmetec.userInfo.UserInfoUtil;
import com.elmetec.util.Common;
import com.elmetec.web.util.Web;

/** The account and settings screens (issue 10) against the stand-in. */
public class AccountSettingsTest extends UtilTest {
	private static final String PHONE = "13800000101";

	@Test
	public void savedNameSexAndBirthdayComeBackAfterANewLogin() throws Exception {
		int ann = register(PHONE, "Ann");
		Result target = new Result();
		new BraceletUtil().setMovingTarget(ann, 8000, 480, 60, target);
		done(target);
		login(ann);
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.username).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.editText)).setText("Anna");
		name.findViewById(R.id.sure).performClick();
		info.findViewById(R.id.sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sex1).performClick();
		info.findViewById(R.id.birthday).performClick();
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((NumberPicker) picker.findViewWithTag("year")).setValue(1990);
		((NumberPicker) picker.findViewWithTag("month")).setValue(5);
		((NumberPicker) picker.findViewWithTag("day")).setValue(17);
		picker.findViewWithTag("ok").performClick();
		info.findViewById(R.id.title_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		waitFor(finished(info));
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());

		login(Web.getgUserID());
		info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("Anna", text(info, R.id.user_Name));
		assertEquals("女", text(info, R.id.gender));
		assertEquals("05月17日(1990年)", text(info, R.id.birthday1));
		assertEquals(8000, Web.getInfo().getSportTarget()); // the bracelet's steps target stays
	}

	@Test
	public void provinceCityAndDistrictChosenShowInTheProfile() throws Exception {
		login(register(PHONE, "Ann"));
		ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
		info.get().findViewById(R.id.address).performClick();
		AddressInfoActivity provinces = next(info.get(), AddressInfoActivity.class).get();
		pickRegion(provinces, "浙江省", "杭州市", "西湖区");
		assertTrue(provinces.isFinishing());
		info.pause();
		shadowOf(info.get()).receiveResult(provinces.getIntent(), shadowOf(provinces).getResultCode(),
				shadowOf(provinces).getResultIntent());
		info.resume();
		assertEquals("浙江省 杭州市 西湖区", text(info.get(), R.id.address1));
		assertEquals(330106, Common.areaId);
	}

	@Test
	public void addressAddedEditedAndDeletedShowsInTheList() throws Exception {
		login(register(PHONE, "Ann"));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.receive_address).performClick();
		ActivityController<ReceiveAddressActivity> list = next(info, ReceiveAddressActivity.class);
		list.get().findViewById(R.id.right_iv).performClick();
		ActivityController<NewAddressActivity> form = next(list.get(), NewAddressActivity.class);
		NewAddressActivity add = form.get();
		type(add, R.id.name, "王芳");
		type(add, R.id.phone, "13900000001");
		type(add, R.id.address_detail, "文三路1号");
		add.findViewById(R.id.rl_address).performClick();
		pickRegion(next(add, AddressInfoActivity.class).get(), "浙江省", "杭州市", "西湖区");
		form.pause().resume();
		assertEquals("浙江省 杭州市 西湖区", text(add, R.id.province1));
		add.findViewById(R.id.right_tv).performClick();
		waitFor(finished(add));
		list.pause().resume();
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
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows.getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void feedbackOverTheLimitOrEmptyIsRefused() throws Exception {
		int ann = register(PHONE, "Ann");
		login(ann);
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.tijiao).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		EditText content = (EditText) feedback.findViewById(R.id.content);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 128; i++) {
			text.append('好');
		}
		content.setText(text);
		content.setSelection(128);
		content.getText().insert(128, "多");
		assertEquals("最多只能输入128个字", ShadowToast.getTextOfLatestToast());
		assertEquals(text.toString(), content.getText().toString());
		assertTrue(server.log().toString().indexOf("Feedback from") < 0);

		feedback.findViewById(R.id.tijiao).performClick();
		waitFor(finished(feedback));
		assertTrue(server.log().contains("Feedback from " + ann + ": " + text));
	}

	@Test
	public void noNetworkPageOpensAndClosesWithTheConnection() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(NotNetActivity.class.getName(), page.getComponent().getClassName());
		NotNetActivity notNet = Robolectric.buildActivity(NotNetActivity.class, page).setup().get();
		notNet.findViewById(R.id.setting_network).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(notNet).getNextStartedActivity().getAction());

		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(notNet.isFinishing());
	}

	/** Logs the app in as LoginUtil does for the profile: the session and the user's info. */
	private void login(int userId) throws Exception {
		Web.setUserID(userId);
		Web.setPhone(PHONE);
		Result user = new Result();
		new UserInfoUtil().getUserInfo(userId, user);
		Web.setInfo((User) done(user));
	}

	/** The province, city and district lists, from the screen given. */
	private static void pickRegion(AddressInfoActivity provinces, String province, String city, String district) {
		pick(provinces, province);
		CityActivity cities = next(provinces, CityActivity.class).get();
		pick(cities, city);
		AreaActivity districts = next(cities, AreaActivity.class).get();
		pick(districts, district);
		assertTrue(cities.isFinishing() && districts.isFinishing());
	}

	private static void pick(Activity screen, String name) {
		ListView list = (ListView) screen.findViewById(R.id.pro_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.tv_province)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail(name);
	}

	/** Taps the first address and then the choice of the sheet (修改 or 删除). */
	private static void choose(ReceiveAddressActivity screen, int choice) {
		ListView list = (ListView) screen.findViewById(R.id.re_listview);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	private static Callable<Boolean> row(final ReceiveAddressActivity screen, final String address) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ListView list = (ListView) screen.findViewById(R.id.re_listview);
				return list.getAdapter() != null && list.getAdapter().getCount() == 1
						&& address.equals(text(list.getAdapter().getView(0, null, list), R.id.address));
			}
		};
	}

	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	private static Callable<Boolean> finished(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
