/*
 * Tests the band integration against Robolectric's Bluetooth shadows: scanning and binding a found
 * device, reading and writing a GATT descriptor through the library controller, and the settings
 * screens sending their modes to the band. The tests share static state on MainActivity, namely
 * libraryController and connect_flag, so the @After hook clears connect_flag and one test swaps in
 * a recording controller. Screens opened by another screen are built from the intent it started
 * with started(), views without ids are found by their text with find(), and turn() measures how
 * long one pass of the main looper takes in real time.
 */
package com.elmetec.bracelet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.ServerTest;
import com.elmetec.activity.MainActivity;
import com.elmetec.bean.User;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.web.util.Web;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.Band;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.LibraryController;

public class BraceletDeviceTest extends ServerTest {

	@After
	public void disconnect() {
		// connect_flag is static; left true, it would make the next test's screens behave as if a
		// band were connected.
		MainActivity.connect_flag = false;
	}

	@Test
	public void aBandFoundByTheScanIsListedChoosingItBindsItAndARescanReconnectsOnlyIt() throws Exception {
		// MainActivity is set up first so its static libraryController exists before the scan and
		// the search screen use it.
		Robolectric.buildActivity(MainActivity.class).setup();
		BluetoothDevice band = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(band).setName("IF-Band");
		BluetoothDevice other = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
		shadowOf(other).setName("Other");
		// Two results with different signal strengths are queued, so the list must show both and
		// binding must pick the named one.
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(band, null, -50, 0));
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -60, 0));

		SearchBindActivity search = Robolectric.buildActivity(SearchBindActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.listView1);
		// Bluetooth is turned on in the background while the dialog shows, and the search then
		// fills the list; the main thread stays free all along: no turn of its looper takes a second.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// longest holds the slowest real-time pass of the looper seen while the dialog shows.
		long longest = 0;
		// The ten-second limit ends the loop even if the dialog never closes; the assertions below
		// then report what happened.
		long end = System.currentTimeMillis() + 10000;
		while (progress.isShowing() && System.currentTimeMillis() < end) {
			// turn(0) runs only tasks already due, without moving the looper's clock.
			longest = Math.max(longest, turn(0));
			// The short sleep gives the background work time to post its next result.
			Thread.sleep(5);
		}
		// A final pass that moves the clock two seconds flushes any delayed posts, and its
		// duration counts toward the limit too.
		longest = Math.max(longest, turn(2000));
		assertTrue("longest turn " + longest + " ms", longest < 1000);
		assertEquals(2, list.getAdapter().getCount());
		// The scan results may list in either order, so the row is chosen by its shown name.
		int row = "IF-Band".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_device_name))
				.getText().toString()) ? 0 : 1;
		shadowOf(list).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
		// Binding stores the chosen device's address under the bluetooth_addr preference.
		assertEquals("00:11:22:33:44:55", PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "bluetooth_addr"));
		assertTrue(search.isFinishing());
		// One GATT connection shows that choosing the row also connected to the band.
		assertEquals(1, shadowOf(band).getBluetoothGatts().size());

		// The scan the app repeats while the band is away connects the bound band and no other.
		MainActivity.libraryController.scanSensorDevice(null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The rescan opens a second connection to the bound address and none to the other device.
		assertEquals(2, shadowOf(band).getBluetoothGatts().size());
		assertEquals(0, shadowOf(other).getBluetoothGatts().size());
	}

	@Test
	public void aDescriptorReadOrWrittenThroughTheLibraryReachesTheBand() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		BluetoothDevice band = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		// Scan, select and connect run in this order because the connect call works on the device
		// chosen by select.
		MainActivity.libraryController.scanSensorDevice(null, null);
		MainActivity.libraryController.selectSensorDevice(band);
		MainActivity.libraryController.connectSensorDevice();
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
		// Random UUIDs match none of the vendor's service UUIDs, so only the service added below
		// can be found.
		UUID service = UUID.randomUUID(), characteristic = UUID.randomUUID(), descriptor = UUID.randomUUID();
		BluetoothGattService offered = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic chara = new BluetoothGattCharacteristic(characteristic,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		BluetoothGattDescriptor desc = new BluetoothGattDescriptor(descriptor,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		// The descriptor starts as {1, 0}, so a read that reaches the band returns exactly these
		// bytes.
		desc.setValue(new byte[] { 1, 0 });
		chara.addDescriptor(desc);
		offered.addCharacteristic(chara);
		// The band's services become known without the controller's discovery handler, whose
		// lookups by the vendor's own service UUIDs this tree cannot make.
		BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).addDiscoverableService(offered);
		// With the callback removed, discoverServices finds the added service without invoking the
		// controller's discovery handler; putting it back keeps later reads and writes reporting
		// through the controller.
		shadowOf(gatt).setGattCallback(null);
		gatt.discoverServices();
		shadowOf(gatt).setGattCallback(callback);

		MainActivity.libraryController.readDescriptor(service.toString(), characteristic.toString(), descriptor.toString());
		// The controller found the descriptor by the three UUID strings and read it from the band.
		assertArrayEquals(new byte[] { 1, 0 }, shadowOf(gatt).getLatestReadBytes());
		MainActivity.libraryController.writeDescriptor(service.toString(), characteristic.toString(), descriptor.toString(),
				new byte[] { 2, 0 });
		assertArrayEquals(new byte[] { 2, 0 }, shadowOf(gatt).getLatestWrittenBytes());
	}

	@Test
	public void theSettingsScreensSendTheirModesToTheBand() throws Exception {
		// An empty User is set before MainActivity starts, so the screens find user info present.
		Web.setInfo(new User());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final List<String> sent = new ArrayList<String>();
		// The static controller is replaced by one that records the four overridden calls as
		// strings in order; any other call goes to LibraryController's own code.
		MainActivity.libraryController = new LibraryController() {
			@Override
			public void setHrWorkModel(int mode) {
				sent.add("hr " + mode);
			}

			@Override
			public void setSensorPhoneMode(int mode) {
				sent.add("phone " + mode);
			}

			@Override
			public void setSensorTime(Calendar calendar, int mode) {
				sent.add("clock " + mode);
			}

			@Override
			public void startReceiveData(ArrayList<BleConstants.NotificationDataType> types) {
				sent.add("receive " + types);
			}
		};
		// A power report before the battery screen was ever opened goes unseen.
		main.callbackOnSensorDataReceived(Band.power(50), null);
		// Idling delivers the power report now, while no battery screen exists to show it.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.bottom_2).performClick();
		// Executing pending transactions attaches the tab's fragment so ll_more exists for the
		// click.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.ll_more).performClick();
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.ll_bracelet_setting).performClick();
		// started consumes the intent the more menu's entry started and builds the settings screen
		// from it.
		Activity settings = started(main);

		// Disconnected, a mode is kept back and the screen offers to connect.
		settings.findViewById(R.id.xinlv_layout).performClick();
		Activity heart = started(settings);
		heart.findViewById(R.id.gaoyuan_btn).performClick();
		// Saving while disconnected sends nothing to the band.
		heart.findViewById(R.id.hr_set_save).performClick();
		assertEquals("[]", sent.toString());
		// The default passed is 1, so a reading of 1 means the kept-back mode has not yet replaced
		// the stored one.
		assertEquals(1, PreferencesUtils.getInt(heart, "heartMode", 1));
		// Cancelling the offer to connect leaves the heart-rate screen open for the connected save
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel).performClick();

		// With connect_flag true, saving sends the mode and stores 2 under heartMode.
		MainActivity.connect_flag = true;
		heart.findViewById(R.id.hr_set_save).performClick();
		assertEquals(2, PreferencesUtils.getInt(heart, "heartMode", 1));
		heart.findViewById(R.id.richang_btn).performClick();
		heart.findViewById(R.id.hr_set_save).performClick();

		main.findViewById(R.id.ll_more).performClick();
		more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.getContentView().findViewById(R.id.ll_manual_test).performClick();
		Activity test = started(main);
		// Tapping the progress ring starts a manual measurement, whose calls are recorded in sent.
		test.findViewById(R.id.roundProgressBar).performClick();
		test.finish();

		settings.findViewById(R.id.xunzhao_layout).performClick();
		started(settings).finish();

		settings.findViewById(R.id.naozhong_layout).performClick();
		Activity alarm = started(settings);
		// The every-day switch is turned on here and off again after the time is set, and each
		// toggle sends its own call.
		alarm.findViewById(R.id.everyday_img).performClick();
		alarm.findViewById(R.id.time1).performClick();
		Dialog time = ShadowDialog.getLatestDialog();
		((CheckBox) find(time.getWindow().getDecorView(), "每天")).setChecked(true);
		find(time.getWindow().getDecorView(), "确定").performClick();
		assertEquals("每天", ((TextView) alarm.findViewById(R.id.day_type1)).getText().toString());
		alarm.findViewById(R.id.everyday_img).performClick();

		// The battery screen asks the band for its power state and shows what the band reports.
		settings.findViewById(R.id.dlxianshi_layout).performClick();
		Activity battery = started(settings);
		main.callbackOnSensorDataReceived(Band.power(85), null);
		shadowOf(Looper.getMainLooper()).idle();
		// The report of 85 reaches the open battery screen once the looper has run.
		assertEquals("85 %", ((TextView) battery.findViewById(R.id.dl_display)).getText().toString());

		// The full sequence of recorded calls is checked in order; the report of 50 sent before
		// the battery screen opened left no entry.
		assertEquals("[hr 2, hr 3, hr 1, hr 3, phone 2, phone 3, clock 48, clock 12, clock 36, receive [POWER_STATE]]",
				sent.toString());
	}

	/** How many ms one turn of the main looper takes that lets the given ms of its clock pass. */
	private static long turn(long millis) {
		// Wall-clock time is measured, not looper time, so a slow task shows even when no looper
		// time passes.
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return System.currentTimeMillis() - start;
	}

	/** The screen the activity opened last. */
	private static Activity started(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call takes the next screen
		// started.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent's component; asSubclass makes a non-Activity class fail
		// here, and setup runs create, start and resume.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
	}

	/** The view showing the text (the time dialog's views have no ids). */
	private static View find(View view, String text) {
		// Each view is checked before its children, so the first match in depth-first child order
		// is returned.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// null means no TextView under this view shows exactly the given text.
		return null;
	}
}
