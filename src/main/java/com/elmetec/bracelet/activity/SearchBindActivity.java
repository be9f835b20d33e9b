/*
 * Lists nearby bracelets and binds the one the user taps. If Bluetooth is off, an AsyncTask
 * enables it and waits 3 s behind a progress dialog before searching. do_search() clears the
 * device list and list adapter held on MainActivity and starts a scan, first sending a one-byte
 * {2} address when already connected. A tapped item is selected by position, and its address is
 * stored as bluetooth_addr before connecting. MainActivity.search_circle is true during a search
 * and is cleared on every finish.
 */
package com.elmetec.bracelet.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmetec.R;
import com.elmetec.activity.MainActivity;
import com.elmetec.application.LetterApplication;
import com.elmetec.bracelet.data.PreferencesUtils;
import com.elmetec.util.CustomProgressDialog;

public class SearchBindActivity extends Activity {
	private BluetoothAdapter bluetoothad;
	private ListView listview;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_listview);
		init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listView1);
		bluetoothad = MainActivity.libraryController.getBluetoothAdapter();
		// The search needs Bluetooth on, so it runs either directly or after Openbluetooth
		// finishes.
		if (!bluetoothad.isEnabled()) {
			new Openbluetooth().execute("");
		} else {
			do_search();
		}
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position is used as the index into MainActivity.getSensorList(), the
				// list cleared alongside devicelistadpt in do_search.
				MainActivity.libraryController.selectSensorDevice((BluetoothDevice) MainActivity
						.getSensorList().get(position));
				String address = ((BluetoothDevice) MainActivity.getSensorList().get(position))
						.getAddress();
				// The chosen address is saved in application-wide preferences before the connect
				// call.
				PreferencesUtils.putString(LetterApplication.getContext(),
						"bluetooth_addr", address);
				MainActivity.libraryController.connectSensorDevice();
				MainActivity.search_circle = false;
				finish();

			}
		});
	}
	
	@Override
	public void finish() {
		// The flag is cleared here as well as in the item click, so leaving through back also
		// resets it.
		MainActivity.search_circle = false;
		super.finish();
	}

	/**
	 * wait() must hold this object's monitor, hence synchronized; without it wait throws
	 * IllegalMonitorStateException.
	 */
	public synchronized void sleep(long msec) {

		try {
			this.wait(msec);
		} catch (InterruptedException e) {
			// 被打断时直接结束等待
		}
	}

	/** Attaches the device list, posted by do_search once the scan has had 2 seconds. */
	private final Runnable attachList = new Runnable() {
		@Override
		public void run() {
			listview.setAdapter(MainActivity.devicelistadpt);
		}
	};

	/**
	 * Called from init and onPostExecute, both on the main thread, so the 500 ms sleep here blocks
	 * that thread; the list is attached 2 s after the scan starts, through the list's handler.
	 */
	public void do_search() {
		MainActivity.getSensorList().clear();
		MainActivity.devicelistadpt.clear();
		MainActivity.search_circle = true;
		if (MainActivity.connect_flag == true) {
			// While connected, the {2} address is sent and the sensor list and adapter are cleared
			// again after the 500 ms wait, before the scan starts.
			byte[] bt = { 2 };
			MainActivity.libraryController.setBluetoothAddress(bt);
			sleep(500);
			MainActivity.getSensorList().clear();
			MainActivity.devicelistadpt.clear();
			MainActivity.libraryController.scanSensorDevice(null, null);

			listview.postDelayed(attachList, 2000);
		} else {
			MainActivity.getSensorList().clear();
			MainActivity.devicelistadpt.clear();
			MainActivity.libraryController.scanSensorDevice(null, null);

			listview.postDelayed(attachList, 2000);
		}
	}

	public void back(View v) {
		finish();
	}

	// 显示加载圈圈
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	// 关闭加载圈圈
	private void stopProgressDialog() {
		// The dialog is nulled after dismiss, so the next startProgressDialog builds a new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private class Openbluetooth extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// enable() only requests the change, so the state is checked again after the wait.
			bluetoothad.enable();
			// Gives Bluetooth 3 s to come on, here off the main thread, while the dialog shows.
			sleep(3000);
			// onPostExecute does not read this result and searches either way.
			if (bluetoothad.isEnabled()) {
				return true;
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			startProgressDialog();

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs after the 3 s wait in doInBackground; the search then fills the list.
			do_search();
			stopProgressDialog();
			super.onPostExecute(result);
		}

	}

}
