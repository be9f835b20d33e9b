/*
 * Drives one BLE sensor over GATT on Android. It scans for and selects a device, connects,
 * discovers services, and turns caller requests into reads, writes and descriptor writes on fixed
 * services. Every GATT operation goes through operationQueue: request methods add OperationRequest
 * entries and call doOperation(false) to issue the head, and each completion handler in
 * mBluetoothGattCallback calls doOperation(true) to drop the finished head and issue the next, so
 * requests advance one by one as callbacks arrive. Services found during discovery are cached in
 * fields that later calls reuse, and they are cleared when the link drops. Incoming reads and
 * notifications are matched by characteristic UUID and either parsed into data objects or, in raw
 * data mode, passed as bytes to the BleCallback.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.UUID;
import java.util.zip.CRC32;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.HRMeasurementType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.NotificationDataType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.ReadCharacteristicDataType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.StatusParamType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.WriteCharacteristicDataType;

/**
 * Low-Layer Class to control BLE communication <br>
 *
 **/
public class BleController {

	/** BLE state enum **/
	public enum BleState {

		/** No initialize state **/
		UNINITIALIZE,
		/** BleController initialized state **/
		INITIALIZED,
		/** Bluetooth Device selected state **/
		DEVICE_SELECTED,
		/** Connecting with target device **/
		CONNECTING,
		/** Target device connected **/
		CONNECTED,
		/** Start service discovering **/
		SERVICE_DISCOVERING,
		/** Service Discovered **/
		SERVICE_DISCOVERED,
		/** During Communication (CRUD) **/
		COMMUNICATING
	}

	private final String TAG = "HCSDP_COLLECTORLIB";

	/**
	 * FIFO of pending GATT requests. The head is the request being issued, and it stays in the
	 * queue until its completion callback removes it through doOperation(true). The queue is
	 * cleared on disconnect and in finalizeBleController.
	 */
	protected Queue<OperationRequest> operationQueue;
	/**
	 * Per-data-type enable flags. setNotification() reads them to choose enable or disable
	 * descriptor values. They also supply the wave data descriptor value that is written to the
	 * sensor and the layout used to parse wave notifications.
	 */
	protected DataStateManager currentDataState;
	protected BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set by the runnable that connect() posts to the main looper, and set to null when the link
	 * drops. Methods that use it without a null check depend on an open connection.
	 */
	protected BluetoothGatt mBluetoothGatt;

	/**
	 * Passed to every BleCallback call as the source device. Set by selectSensorDevice and cleared
	 * by finalizeBleController.
	 */
	private BluetoothDevice targetDevice = null;

	private List<BluetoothGattDescriptor> list_des;
	private BleScanManager bleScanManager = null;

	/**
	 * Service handles cached by onServicesDiscovered and reset to null on disconnect. Several
	 * methods refresh one of them with a new getService lookup before use. Methods that only check
	 * the cache, such as setNotification() and setblueaddress(), do nothing for a service that
	 * discovery did not find.
	 */
	private BluetoothGattService diService = null;
	private BluetoothGattService hrService = null;
	private BluetoothGattService amService = null;
	private BluetoothGattService waveService = null;
	private BluetoothGattService POWER_SERVICEService = null;
	private BluetoothGattService sleepService = null;
	private BluetoothGattService phoneService = null;
	private BluetoothGattService clockService = null;
	private BluetoothGattService fwupdateService = null;
	private BluetoothGattService bluesetadrService = null;

	/**
	 * Device information service UUID
	 **/
	private static final String DEVICE_INFORMATION_SERVICE_UUID = "";
	/**
	 * Device information manufacture name characteristic UUID
	 **/
	private static final String DEVINFO_MANUFACTURE_NAME_CHARACTERISTIC_UUID = "";

	/**
	 * Device information FWversion characteristic UUID
	 **/
	private static final String DEVINFO_FWVERSION_CHARACTERISTIC_UUID = "";
	/**
	 * Device information SWversion characteristic UUID
	 **/
	private static final String DEVINFO_SWVERSION_CHARACTERISTIC_UUID = "";

	/**
	 * Device information Model String characteristic UUID
	 **/
	private static final String DEVINFO_MODEL_CHARACTERISTIC_UUID = "";

	/**
	 * HR Service UUID
	 **/
	private static final String HEART_RATE_SERVICE_UUID = "";
	/**
	 * HR Measurement characteristic UUID
	 **/
	private static final String HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID = "";
	/**
	 * HR Measurement Control Point characteristic UUID
	 **/
	private static final String HR_MEASUREMENT_CONTROL_CHARACTERISTIC_UUID = "";

	private static final String HEART_RATE_CHARACTERISTIC_UUID = "";
	private static final String HEART_RATE_DES_UUID = "";
	private static final String POWER_DES_UUID = "";
	private static final String POWER_SERVICE = "";

	private static final String POWER_CHARACTERISTIC_UUID = "";
	private static final String ACTIVITY_CHARACTERISTIC_UUID = "";
	private static final String PHONE_CHARACTERISTIC_UUID = "";
	private static final String PHONE_SERVICE_UUID = "";

	private static final String ACTIVITY_DES_UUID = "";

	/**
	 * Activity Meter Service UUID
	 **/
	private static final String ACTIVITY_METER_SERVICE_UUID = "";
	/**
	 * Activity Meter Measurement characteristic UUID
	 **/
	private static final String ACTIVITY_METER_MEASUREMENT_CHARACTERISTIC_UUID = "";
	/**
	 * Activity Meter Control Point characteristic UUID
	 **/
	private static final String ACTIVITY_METER_CONTROL_CHARACTERISTIC_UUID = "";

	/**
	 * Address setting service UUID
	 **/
	public static final String BLUETOOTN_SERVICE_UUID = "";

	/**
	 * Public so callers can address this characteristic by UUID string. Notifications from it are
	 * passed on unparsed through callbackOnCharacteristicChanged.
	 */
	public static final String BLUETOOTH_CHR_UUID = "";

	/**
	 * WaveData Service UUID
	 **/
	private static final String WAVE_DATA_SERVICE_UUID = "";
	/**
	 * Wave Data characteristic UUID
	 **/
	private static final String WAVE_DATA_CHARACTERISTIC_UUID = "";
	/**
	 * WaveData descriptor UUID
	 **/
	private static final String WAVEDATA_DESCRIPTOR_UUID = "";

	/**
	 * Alarm Service UUID
	 **/
	private static final String ALARM_SERVICE_UUID = "";
	private static final String SENSOR_CLOCK_SERVICE_UUID = "";
	/**
	 * Sleep Analysis Service UUID
	 **/
	private static final String SLEEP_ANALYSIS_SERVICE_UUID = "";
	/**
	 * Sleep Control Point characteristic UUID
	 **/
	private static final String SLEEP_CONTROL_POINT_CHARACTERISTIC_UUID = "";
	/**
	 * hypnagogic information characteristic UUID
	 **/
	private static final String HYPNAGOGIC_INFORMATION_CHARACTERISTIC_UUID = "";
	/**
	 * sleep information characteristic UUID
	 **/
	private static final String SLEEP_INFORMATION_CHARACTERISTIC_UUID = "";
	/**
	 * sleep analysis descriptor UUID
	 **/
	private static final String SLEEP_ANALYSIS_DESCRIPTOR_UUID = "";

	private static final String SENSOR_CLOCK_CHARACTERISTIC_UUID = "";

	private static final String FWUPDATE_SERVICE_UUID = "";
	private static final String FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID = "";
	private static final String FWUPDATE_INPUT_CHARACTERISTIC_UUID = "";
	private static final String FWUPDATE_CRC_INPUT_CHARACTERISTIC_UUID = "";
	/**
	 * CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID
	 **/
	private static final String CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = "";

	/**
	 * Name and address filters handed to BleScanManager by scanDevice.
	 */
	private String targetDeviceName = null;
	private String targetDeviceBDAddress = null;

	/**
	 * Moves forward only from an expected prior state at each step. setNotification(String,
	 * String, boolean) and writeCharacteristicWithNoResponse act only in SERVICE_DISCOVERED or
	 * COMMUNICATING.
	 */
	private BleState bleState;
	/**
	 * Filled one field per successful read of a device information characteristic.
	 * dataRead(DEVICE_INFORMATION) replaces it with a new empty object, so each read round starts
	 * with no fields.
	 */
	private DeviceInformation deviceInformation;

	/**
	 * When true, characteristic reads, descriptor reads and notifications also reach the callback
	 * as raw byte arrays. Notifications then skip all parsing.
	 */
	private boolean rawDataFlag;

	private BleCallback bleCallback;

	/**
	 * Created on the application's main looper in initBleController and passed to the scan
	 * manager. It stays null if init was skipped or given a null context.
	 */
	private Handler bleHandler = null;

	private Context appContext;

	/**
	 * Sets up the queue, the data state flags and an empty DeviceInformation, and stores the
	 * context and callback. No handler or adapter is created here, so initBleController must run
	 * before scanning.
	 */
	public BleController(Context context, BleCallback callBack) {
		currentDataState = new DataStateManager();
		operationQueue = new LinkedList<OperationRequest>();
		rawDataFlag = false;
		bleState = BleState.UNINITIALIZE;
		deviceInformation = new DeviceInformation();

		Log.d(TAG, "BleController constructor is called");
		this.appContext = context;
		this.bleCallback = callBack;
	}

	/**
	 * Get current BLEController state
	 **/
	protected BleState getBleStatus() {
		return bleState;
	}

	/**
	 * Set RawData mode,<br>
	 * pass received data as ByteArray<br>
	 *
	 * @param flag
	 *            RawDataMode true/false
	 **/
	public void setRawDataMode(boolean flag) {
		Log.d(TAG, "setRawDataMode() is called.");
		if (flag) {
			Log.d(TAG, "Set RawDataMode: true");
		} else {
			Log.d(TAG, "Set RawDataMode: false");
		}
		// The flag is read on every later read, descriptor read and notification, so it takes
		// effect from the next callback.
		rawDataFlag = flag;
	}

	@SuppressLint("NewApi")
	public void initBleController(Context context, BleCallback callBack) {

		Log.d(TAG, "initBleController() is called.");

		// set context
		appContext = context;
		if (appContext != null) {
			Log.d(TAG, "initBleController():set context");
			// Work posted through this handler runs on the application's main thread.
			bleHandler = new Handler(appContext.getMainLooper());

		} else {
			Log.d(TAG, "initBleController():context is null");
		}

		// set callback method
		bleCallback = callBack;
		if (bleCallback != null) {
			Log.d(TAG, "initBleController():set callback method");
		} else {
			Log.d(TAG, "initBleController():callback method is null");
		}

		// initialize BluetoothAdapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (mBluetoothAdapter != null) {
			Log.d(TAG, "initBleController():set BluetoothAdapter");
		} else {
			Log.d(TAG, "initBleController():fail to set BluetoothAdapter");
		}

		// check whether bluetooth device is enabled
		if (!mBluetoothAdapter.isEnabled()) {
			Log.d(TAG, "initBleController():Bluetooth Device is not enabled");

		}
		// State advances only from UNINITIALIZE, so calling init again after a connection leaves
		// bleState as it is.
		if (bleState == BleState.UNINITIALIZE) {
			bleState = BleState.INITIALIZED;
		}
	}

	@SuppressLint("NewApi")
	public void scanDevice(String DeviceName, String BDAddress) {
		Log.d(TAG, "scanDevice() is called.");
		targetDeviceName = DeviceName;
		targetDeviceBDAddress = BDAddress;

		// A new scan manager carrying the name and address filters is built on every call.
		// bleHandler is null here if initBleController had no context.
		bleScanManager = new BleScanManager(mBluetoothAdapter, bleCallback,
				targetDeviceName, targetDeviceBDAddress);

		bleScanManager.startScan(mBluetoothAdapter, bleHandler);

		Log.i(TAG, "START BLE SCAN.");

	}

	public void selectSensorDevice(BluetoothDevice device) {
		Log.i(TAG, "SET CONNECT SENSOR DEVICE.");
		targetDevice = device;

		Log.i(TAG, "STOP BLE DEVICE SCAN.");

		// BleScanManager has two stopScan forms, and the form without an adapter is used from
		// Lollipop (API 21) on. scanDevice must have run first, because bleScanManager is created
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			bleScanManager.stopScan();
		} else {
			bleScanManager.stopScan(mBluetoothAdapter);
		}

		bleState = BleState.DEVICE_SELECTED;
	}

	public BluetoothDevice getSensordevice() {
		return targetDevice;
	}

	public void connect() {
		Log.d(TAG, "connect() is called.");
		// connect target sensor device with gatt
		Log.i(TAG, "START CONNECT WITH GATT PROFILE.");

		// connectGatt is posted to the main looper, so it runs after this method returns. bleState
		// becomes CONNECTING only when the posted runnable runs. autoConnect false asks for a
		// direct connection attempt, and connection events arrive in mBluetoothGattCallback.
		Handler mainHandler = new Handler(appContext.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				mBluetoothGatt = targetDevice.connectGatt(appContext, false,
						mBluetoothGattCallback);
				bleState = BleState.CONNECTING;
			}
		});

	}

	public void disconnect() {
		Log.d(TAG, "disconnect() is called.");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
		// The state drops back at once, before the stack confirms. Closing the GATT client,
		// clearing the queue and clearing the cached services happen later in
		// onConnectionStateChange.
		bleState = BleState.DEVICE_SELECTED;
	}

	/**
	 * Closes the GATT client directly and drops the callback and queue. After this, bleCallback is
	 * null, so the controller needs initBleController again before it is used.
	 */
	protected void finalizeBleController() {

		// disconnect gatt
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
		}

		// initialize class variables
		targetDevice = null;
		bleCallback = null;
		operationQueue.clear();

		bleState = BleState.UNINITIALIZE;
	}

	/**
	 * <br>
	 * Start receive each data type data.
	 *
	 * @param dataTypes
	 *            Data type list
	 * @see NotificationDataType
	 */
	public void startReceiveData(ArrayList<NotificationDataType> dataTypes) {
		Log.d(TAG, "startReceiveData() is called.");

		// Only the listed flags change. setNotification() then rewrites the descriptors for power,
		// activity meter and wave data from all current flags, so every cached one of those
		// services gets a descriptor write on each call.
		for (NotificationDataType dataType : dataTypes) {
			Log.i(TAG,
					"CHANGE STATE DATA TYPE:" + dataType.toString()
							+ " TO ENABLED.");
			currentDataState.setDataState(dataType, true);
		}
		setNotification();
	}

	/**
	 * Stop receive index data type data. <br>
	 * 
	 * @param dataTypes
	 *            Data type list
	 * @see NotificationDataType
	 */
	public void stopReceiveData(ArrayList<NotificationDataType> dataTypes) {
		Log.d(TAG, "stopReceiveData() is called.");

		// Same flow as startReceiveData with the flags cleared. The characteristics stay
		// subscribed locally, and only the descriptor value switches to disable.
		for (NotificationDataType dataType : dataTypes) {
			Log.i(TAG,
					"CHANGE STATE DATA TYPE:" + dataType.toString()
							+ " TO DISABLED.");
			currentDataState.setDataState(dataType, false);
		}

		setNotification();
	}

	/**
	 * Looks the service up again, queues reads for the matching characteristics and starts the
	 * queue. Results come back through onCharacteristicRead, which parses them by UUID. Types
	 * without a case do nothing.
	 */
	public void dataRead(ReadCharacteristicDataType type) {

		switch (type) {
		case DEVICE_INFORMATION:
			// A new object, so the completeness check in onCharacteristicRead counts only fields
			// read in this round.
			deviceInformation = new DeviceInformation();

			diService = mBluetoothGatt.getService(UUID
					.fromString(DEVICE_INFORMATION_SERVICE_UUID));

			if (diService != null) {
				Log.i(TAG, "DEVICE INFORMATION SERVICE FOUND.");

				BluetoothGattCharacteristic diManufactureCharacteristic = diService
						.getCharacteristic(UUID
								.fromString(DEVINFO_MANUFACTURE_NAME_CHARACTERISTIC_UUID));
				if (diManufactureCharacteristic != null) {
					Log.i(TAG, "MANUFACTURE NAME CHARACTERISTIC FOUND.");
					operationQueue
							.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
									diManufactureCharacteristic));
				} else {
					Log.i(TAG, "MANUFACTURE NAME CHARACTERISTIC NOT FOUND.");
				}

				BluetoothGattCharacteristic diFWCharacteristic = diService
						.getCharacteristic(UUID
								.fromString(DEVINFO_FWVERSION_CHARACTERISTIC_UUID));
				if (diFWCharacteristic != null) {
					Log.i(TAG, "FW VERSION CHARACTERISTIC FOUND.");
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
							diFWCharacteristic));
				} else {
					Log.i(TAG, "FW VERSION CHARACTERISTIC NOT FOUND.");
				}

				BluetoothGattCharacteristic diSWCharacteristic = diService
						.getCharacteristic(UUID
								.fromString(DEVINFO_SWVERSION_CHARACTERISTIC_UUID));
				if (diSWCharacteristic != null) {
					Log.i(TAG, "SW VERSION CHARACTERISTIC FOUND.");
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
							diSWCharacteristic));
				} else {
					Log.i(TAG, "SW VERSION CHARACTERISTIC NOT FOUND.");
				}

				BluetoothGattCharacteristic diModelCharacteristic = diService
						.getCharacteristic(UUID
								.fromString(DEVINFO_MODEL_CHARACTERISTIC_UUID));
				if (diModelCharacteristic != null) {
					Log.i(TAG, "MODEL STRING CHARACTERISTIC FOUND.");
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
							diModelCharacteristic));
				} else {
					Log.i(TAG, "MODEL STRING CHARACTERISTIC NOT FOUND.");
				}
				// Here the queue is started only when the service exists. The cases below start it
				// even when nothing was added, and on an empty queue that only logs.
				doOperation(false);

			} else {
				Log.i(TAG, "DEVICE INFORMATION SERVICE NOT FOUND.");
			}
			break;
		case SLEEP_MODE:
			sleepService = mBluetoothGatt.getService(UUID
					.fromString(SLEEP_ANALYSIS_SERVICE_UUID));
			if (sleepService != null) {
				Log.i(TAG, "SLEEP ANALYSIS SERVICE FOUND.");
				BluetoothGattCharacteristic sleepControlPointCharacteristic = sleepService
						.getCharacteristic(UUID
								.fromString(SLEEP_CONTROL_POINT_CHARACTERISTIC_UUID));
				if (sleepControlPointCharacteristic != null) {
					Log.i(TAG, "SLEEP CONTROL POINT CHARACTERISTIC FOUND.");
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
							sleepControlPointCharacteristic));

				} else {
					Log.i(TAG,
							"SLEEP CONTROL POINT CHARACTERISTIC NOT FOUND.");
				}
			}
			doOperation(false);
			break;
		case SENSOR_CLOCK:
			clockService = mBluetoothGatt.getService(UUID
					.fromString(SENSOR_CLOCK_SERVICE_UUID));
			if (clockService != null) {
				Log.i(TAG, "SENSOR CLOCK SERVICE FOUND.");

				BluetoothGattCharacteristic sensorClockCharacteristic = clockService
						.getCharacteristic(UUID
								.fromString(SENSOR_CLOCK_CHARACTERISTIC_UUID));
				if (sensorClockCharacteristic != null) {
					Log.i(TAG, "SENSOR CLOCK CHARACTERISTIC FOUND.");
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
							sensorClockCharacteristic));
				} else {
					Log.i(TAG, "SENSOR CLOCK CHARACTERISTIC NOT FOUND.");
				}

			}
			doOperation(false);
			break;
		case FWUPDATE_STATUS:
			fwupdateService = mBluetoothGatt.getService(UUID
					.fromString(FWUPDATE_SERVICE_UUID));
			if (fwupdateService != null) {
				Log.i(TAG, "FWUPDATE SERVICE FOUND.");
				BluetoothGattCharacteristic fwupdateControlPointCharacteristic = fwupdateService
						.getCharacteristic(UUID
								.fromString(FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID));
				if (fwupdateControlPointCharacteristic != null) {
					Log.i(TAG, "FWUPDATE CONTROL POINT CHARACTERISTIC FOUND.");
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_READ,
							fwupdateControlPointCharacteristic));

				} else {
					Log.i(TAG,
							"FWUPDATE CONTROL POINT CHARACTERISTIC NOT FOUND.");
				}
			}
			doOperation(false);
			break;
		case POWER_INFO:
			POWER_SERVICEService = mBluetoothGatt.getService(UUID.fromString(POWER_SERVICE));

			if (POWER_SERVICEService != null) {
				Log.e(TAG, "POWER_SERVICE SERVICE FOUND.");
				BluetoothGattCharacteristic powerCharacteristic = POWER_SERVICEService
						.getCharacteristic(UUID
								.fromString(POWER_CHARACTERISTIC_UUID));
				if (powerCharacteristic != null) {
					Log.e(TAG, "Power.characteristic find");
					operationQueue.add(new OperationRequest(
							OperationRequest.RequestType.CHARA_READ,
							powerCharacteristic));

				} else {
					Log.e(TAG, "Power.characteristic NOT FOUND.");
				}
			}
			doOperation(false);
			break;
		default:
			break;
		}

	}

	/**
	 * A queued write that carries its own value, for writes that share one characteristic
	 * object; the value is set on the characteristic when the write goes out.
	 */
	private static class ValueWriteRequest extends OperationRequest {
		/**
		 * Each firmware chunk keeps its own bytes here because every chunk shares one
		 * characteristic object. If the value were set on the characteristic at queue time, each
		 * queued write would carry whatever value was set last.
		 */
		private final byte[] value;

		ValueWriteRequest(BluetoothGattCharacteristic chara, byte[] value) {
			super(OperationRequest.RequestType.CHARA_WRITE, chara);
			this.value = value;
		}
	}

	/**
	 * execute next operation
	 */
	protected synchronized void doOperation(boolean removeFlag) {

		// Completion callbacks pass true to drop the request that just finished before issuing the
		// next. Request methods pass false to issue the head without removing it. On an empty
		// queue, remove() and element() throw NoSuchElementException, which is caught and logged,
		// so the chain stops once the queue drains. The method is synchronized so a callback
		// thread and a caller cannot interleave the remove and the issue.
		try {
			if (removeFlag) {
				operationQueue.remove();
			}
			OperationRequest req = operationQueue.element();
			switch (req.type) {
			case CHARA_READ:
				mBluetoothGatt.readCharacteristic(req.chara);
				break;
			case CHARA_WRITE:
				if (req instanceof ValueWriteRequest) {
					// Copied onto the shared characteristic just before the write, so the
					// characteristic holds this chunk when the stack sends it.
					req.chara.setValue(((ValueWriteRequest) req).value);
				}
				mBluetoothGatt.writeCharacteristic(req.chara);
				break;
			case DESC_READ:
				mBluetoothGatt.readDescriptor(req.desc);
				break;
			case DESC_WRITE:
				mBluetoothGatt.writeDescriptor(req.desc);
				break;
			default:
				break;
			}
		} catch (NoSuchElementException e) {
			Log.i(TAG, "operation queue element is null");
		}
	}

	/**
	 * Rebuilds notification setup for power, activity meter and wave data from the cached
	 * services. Each characteristic found is subscribed locally, its descriptor gets the enable or
	 * disable value chosen from currentDataState, and a DESC_WRITE is queued. Services that
	 * discovery did not find are skipped. All writes are queued first, and the queue is started
	 * once at the end.
	 */
	protected void setNotification() {
		BluetoothGattDescriptor descriptor = null;
		// power
		if (POWER_SERVICEService != null) {
			Log.e(TAG, "power service find!!!!!!!");
			BluetoothGattCharacteristic power_Characteristic = POWER_SERVICEService
					.getCharacteristic(UUID
							.fromString(POWER_CHARACTERISTIC_UUID));

			if (power_Characteristic != null) {
				Log.e(TAG, "POWER CHARACTERISTIC FOUND!!!!!!!!");

				// The local subscription is set to true even when disabling. The queued descriptor
				// write carries the enable or disable value that the sensor acts on.
				mBluetoothGatt.setCharacteristicNotification(power_Characteristic,
						true);

				descriptor = power_Characteristic.getDescriptor(UUID.fromString(POWER_DES_UUID));

				if (descriptor != null) {
					Log.e(TAG, descriptor.getCharacteristic().getUuid().toString());

					Log.e(TAG, "POWER\ufffd\ufffddescriptor find !!!!!!");
					if (currentDataState
							.getDataTypeState(NotificationDataType.POWER_STATE)) {
						Log.e(TAG, "Power ooooooooooooooooooooooooooooooooooooo");
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						Log.d(TAG, "POWER  characteristic notification enabled");
					} else {
						descriptor
								.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						Log.d(TAG, "POWER characteristic notification disabled");
					}

					operationQueue.add(new OperationRequest(
							OperationRequest.RequestType.DESC_WRITE,
							descriptor));
				} else {
					Log.e(TAG, "POWER  descriptor NOT find !!!!!!");
				}
			}
		}
		// activity meter
		if (amService != null) {
			Log.i(TAG, "AM SERVICE FOUND.");
			BluetoothGattCharacteristic amCharacteristic = amService
					.getCharacteristic(UUID
							.fromString(ACTIVITY_METER_MEASUREMENT_CHARACTERISTIC_UUID));
			if (amCharacteristic != null) {
				Log.i(TAG, "AM CHARACTERISTIC FOUND.");

				mBluetoothGatt.setCharacteristicNotification(amCharacteristic,
						true);
				Log.d(TAG, "AM characteristic notification setting change");

				descriptor = amCharacteristic.getDescriptor(UUID
						.fromString(ACTIVITY_DES_UUID));
				if (currentDataState
						.getDataTypeState(NotificationDataType.ACTIVITY_METER)) {
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					Log.d(TAG, "AM characteristic notification enabled");
				} else {
					descriptor
							.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					Log.d(TAG, "AM characteristic notification disabled");
				}

				operationQueue.add(new OperationRequest(
						OperationRequest.RequestType.DESC_WRITE,
						descriptor));

			}
		}
		// wave data
		if (waveService != null) {
			Log.i(TAG, "WAVE SERVICE FOUND.");
			BluetoothGattCharacteristic waveCharacteristic = waveService
					.getCharacteristic(UUID
							.fromString(WAVE_DATA_CHARACTERISTIC_UUID));

			if (waveCharacteristic != null) {
				Log.i(TAG, "WAVE CHARACTERISTIC FOUND.");

				mBluetoothGatt.setCharacteristicNotification(waveCharacteristic,
						true);
				Log.d(TAG, "WAVE characteristic notification setting change");

				BluetoothGattDescriptor clientDescriptor = waveCharacteristic
						.getDescriptor(UUID
								.fromString(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID));
				// Wave data is enabled with the indication value, not the notification value.
				// Disabling uses the notification-off value.
				if (currentDataState
						.getDataTypeState(NotificationDataType.WAVE_DATA)) {
					clientDescriptor
							.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					Log.d(TAG, "WAVE characteristic notification enabled");
				} else {
					clientDescriptor
							.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
					Log.d(TAG, "WAVE characteristic notification disabled");
				}

				operationQueue.add(new OperationRequest(
						OperationRequest.RequestType.DESC_WRITE,
						clientDescriptor));

				// A second descriptor on the same characteristic carries the wave data
				// configuration from currentDataState. It is queued after the client descriptor,
				// so it is written second.
				BluetoothGattDescriptor waveDescriptor = waveCharacteristic
						.getDescriptor(UUID
								.fromString(WAVEDATA_DESCRIPTOR_UUID));

				waveDescriptor.setValue(currentDataState
						.getWaveDataDescriptorValue());

				operationQueue.add(new OperationRequest(
						OperationRequest.RequestType.DESC_WRITE,
						waveDescriptor));

			}
		}
		if (mBluetoothGatt != null) {
			doOperation(false);
		}
	}

	/**
	 * The number picks the descriptor value. 0, and any value outside 1 to 3, writes the disable
	 * value. 1, 2 or 3 writes a single byte equal to the number, so number 2 queues a DESC_WRITE
	 * with the byte array {2}. The heart rate service must already be cached, by discovery or by
	 * setMeasurementType.
	 */
	protected void setHrNotification(int number) {

		if (hrService != null) {
			Log.i(TAG, "HR SERVICE FOUND.");
			BluetoothGattCharacteristic hrCharacteristic = hrService
					.getCharacteristic(UUID
							.fromString(HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID));

			if (hrCharacteristic != null) {
				Log.i(TAG, "HR CHARACTERISTIC FOUND.");
				if (mBluetoothGatt != null) {
					mBluetoothGatt.setCharacteristicNotification(
							hrCharacteristic, true);
					Log.d(TAG, "characteristic notification setting change");

					byte[] descriptorByte = new byte[1];
					BluetoothGattDescriptor descriptor = hrCharacteristic
							.getDescriptor(UUID
									.fromString(HEART_RATE_DES_UUID));

					switch (number) {
					case 0:
						descriptor
								.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						break;

					case 1:
						descriptorByte[0] = 1;
						descriptor.setValue(descriptorByte);
						break;

					case 2:
						descriptorByte[0] = 2;
						descriptor.setValue(descriptorByte);
						break;

					case 3:
						descriptorByte[0] = 3;
						descriptor.setValue(descriptorByte);
						break;

					default:
						descriptor
								.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
						break;
					}

					operationQueue.add(new OperationRequest(OperationRequest.RequestType.DESC_WRITE,
							descriptor));
				}
			}
		}
		if (mBluetoothGatt != null) {
			doOperation(false);
		}
	}

	protected boolean setNotification(String serviceUUID,
			String characteristicUUID, boolean flag) {
		// Only the local subscription changes; no descriptor is written. Returns true only when
		// the state is SERVICE_DISCOVERED or COMMUNICATING, both UUIDs are non-null, and both the
		// service and the characteristic exist.
		boolean result = false;

		if ((bleState == BleState.SERVICE_DISCOVERED)
				|| (bleState == BleState.COMMUNICATING)) {
			if ((serviceUUID != null) && (characteristicUUID != null)) {

				BluetoothGattService service = mBluetoothGatt.getService(UUID
						.fromString(serviceUUID));

				if (service != null) {
					BluetoothGattCharacteristic characteristic = service
							.getCharacteristic(UUID
									.fromString(characteristicUUID));

					if (characteristic != null) {

						if (mBluetoothGatt != null) {
							Log.i(TAG, "Set Notification/Indication UUID: "
									+ characteristicUUID + "" + flag);
							mBluetoothGatt.setCharacteristicNotification(
									characteristic, flag);
						}
						result = true;
					} else {
						Log.w(TAG, "CHARACTERISTIC NOT FOUND. UUID:"
								+ characteristicUUID);
					}
				} else {
					Log.w(TAG, "SERVICE NOT FOUND. UUID:" + serviceUUID);
				}
			}
		} else {
			Log.w(TAG, "BleState is INVALID. State:" + bleState.name());
		}
		return result;
	}

	/**
	 * Subscribes to the sleep or hypnagogic characteristic, enables indications through its client
	 * descriptor, then writes a time range descriptor. Both writes are queued in that order before
	 * the queue starts. Any other data type, or an uncached sleep service, queues nothing.
	 */
	public void getSleepInformation(NotificationDataType dataType,
			Calendar start, Calendar end) {

		if (sleepService != null) {
			Log.i(TAG, "SLEEP ANALYSIS SERVICE FOUND.");

			BluetoothGattCharacteristic sleepCharacteristic = null;
			if (dataType == NotificationDataType.SLEEP_DATA) {
				sleepCharacteristic = sleepService
						.getCharacteristic(UUID
								.fromString(SLEEP_INFORMATION_CHARACTERISTIC_UUID));
				Log.i(TAG, "SLEEP DATA TYPE:SLEEP DATA.");
			} else if (dataType == NotificationDataType.HYPNAGOGIC_DATA) {
				sleepCharacteristic = sleepService
						.getCharacteristic(UUID
								.fromString(HYPNAGOGIC_INFORMATION_CHARACTERISTIC_UUID));
				Log.i(TAG, "SLEEP DATA TYPE:HYPNAGOGIC INFORMATION DATA.");
			}
			if (sleepCharacteristic != null) {
				Log.i(TAG, "SLEEP INFORMATION CHARACTERISTIC FOUND.");

				mBluetoothGatt
						.setCharacteristicNotification(sleepCharacteristic, true);
				Log.d(TAG,
						"SLEEP INFORMATION characteristic notification setting change");

				BluetoothGattDescriptor clientDescriptor = sleepCharacteristic.getDescriptor(
						UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID));

				clientDescriptor
						.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				Log.d(TAG, "sleep characteristic notification enabled");
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.DESC_WRITE,
						clientDescriptor));

				BluetoothGattDescriptor sleepInfoDescriptor = sleepCharacteristic
						.getDescriptor(UUID
								.fromString(SLEEP_ANALYSIS_DESCRIPTOR_UUID));

				// 15-byte range: byte 0 is always 0, bytes 1 to 7 hold the start and bytes 8 to 14
				// the end. Each half is year low byte, year high byte, month, day, hour, minute,
				// second. Calendar.MONTH is zero-based, hence the +1. A year of 0x0203 is sent as
				// 0x03 then 0x02, and a null start or end leaves its seven bytes zero.
				byte[] settingDate = new byte[15];
				settingDate[0] = 0x00;
				if (start != null) {
					settingDate[1] = (byte) (start.get(Calendar.YEAR) & 0x00ff);
					settingDate[2] = (byte) ((start.get(Calendar.YEAR) >>> 8) & 0x00ff);
					settingDate[3] = (byte) ((start.get(Calendar.MONTH) + 1) & 0x00ff);
					settingDate[4] = (byte) (start.get(Calendar.DATE) & 0x00ff);
					settingDate[5] = (byte) (start.get(Calendar.HOUR_OF_DAY) & 0x00ff);
					settingDate[6] = (byte) (start.get(Calendar.MINUTE) & 0x00ff);
					settingDate[7] = (byte) (start.get(Calendar.SECOND) & 0x00ff);
				} else {
					settingDate[1] = 0x00;
					settingDate[2] = 0x00;
					settingDate[3] = 0x00;
					settingDate[4] = 0x00;
					settingDate[5] = 0x00;
					settingDate[6] = 0x00;
					settingDate[7] = 0x00;
				}

				if (end != null) {
					settingDate[8] = (byte) (end.get(Calendar.YEAR) & 0x00ff);
					settingDate[9] = (byte) ((end.get(Calendar.YEAR) >>> 8) & 0x00ff);
					settingDate[10] = (byte) ((end.get(Calendar.MONTH) + 1) & 0x00ff);
					settingDate[11] = (byte) (end.get(Calendar.DATE) & 0x00ff);
					settingDate[12] = (byte) (end.get(Calendar.HOUR_OF_DAY) & 0x00ff);
					settingDate[13] = (byte) (end.get(Calendar.MINUTE) & 0x00ff);
					settingDate[14] = (byte) (end.get(Calendar.SECOND) & 0x00ff);
				} else {
					settingDate[8] = 0x00;
					settingDate[9] = 0x00;
					settingDate[10] = 0x00;
					settingDate[11] = 0x00;
					settingDate[12] = 0x00;
					settingDate[13] = 0x00;
					settingDate[14] = 0x00;
				}
				Log.d(TAG, "SLEEP ANALYSIS DESCRIPTOR:" + settingDate);

				sleepInfoDescriptor.setValue(settingDate);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.DESC_WRITE,
						sleepInfoDescriptor));
			}
		}
		if (mBluetoothGatt != null) {
			doOperation(false);
		}
	}

	/**
	 * After subscribing locally, writes byte 1 for true or byte 2 for false into the heart rate
	 * descriptor. The records then arrive as notifications and are parsed in
	 * onCharacteristicChanged. Without a cached heart rate service nothing is queued or started.
	 */
	public void getheart_ratedata(boolean dataType) {

		if (hrService != null) {
			Log.e(TAG, "SLEEP ANALYSIS SERVICE FOUND.");
			BluetoothGattCharacteristic sleepCharacteristic = hrService
					.getCharacteristic(UUID
							.fromString(HEART_RATE_CHARACTERISTIC_UUID));

			if (sleepCharacteristic != null) {
				Log.e(TAG, "HEAR RATE INFORMATION CHARACTERISTIC FOUND.");
				mBluetoothGatt.setCharacteristicNotification(sleepCharacteristic, true);
				Log.e(TAG,
						"Hear rate INFORMATION characteristic notification setting change");

				BluetoothGattDescriptor sleepInfoDescriptor = sleepCharacteristic.getDescriptor(
						UUID.fromString(HEART_RATE_DES_UUID));

				byte[] settingDate = new byte[1];
				if (dataType == true) {
					settingDate[0] = 1;
				} else {
					settingDate[0] = 2;
				}

				sleepInfoDescriptor.setValue(settingDate);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.DESC_WRITE,
						sleepInfoDescriptor));
			}
			if (mBluetoothGatt != null) {
				doOperation(false);
			}
		}
	}

	/**
	 * Same pattern as getheart_ratedata on the activity characteristic: true writes byte 1 and
	 * false writes byte 2, and the records arrive as notifications.
	 */
	public void getactivitydata(boolean dataType) {

		if (amService != null) {
			Log.e(TAG, "Activity SERVICE FOUND.");
			BluetoothGattCharacteristic sleepCharacteristic = amService
					.getCharacteristic(UUID
							.fromString(ACTIVITY_CHARACTERISTIC_UUID));

			if (sleepCharacteristic != null) {
				Log.e(TAG, "Activity INFORMATION CHARACTERISTIC FOUND.");
				mBluetoothGatt.setCharacteristicNotification(sleepCharacteristic, true);
				Log.e(TAG,
						"Activity INFORMATION characteristic notification setting change");

				BluetoothGattDescriptor sleepInfoDescriptor = sleepCharacteristic.getDescriptor(
						UUID.fromString(ACTIVITY_DES_UUID));

				byte[] settingDate = new byte[1];
				if (dataType == true) {
					settingDate[0] = 1;
				} else {
					settingDate[0] = 2;
				}

				sleepInfoDescriptor.setValue(settingDate);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.DESC_WRITE,
						sleepInfoDescriptor));
			}
			if (mBluetoothGatt != null) {
				doOperation(false);
			}
		}
	}

	/**
	 * Each case refreshes the cached service, sets the control value on the characteristic and
	 * queues one write. ACTIVITY_CONTROL sends {0x01} and CLEAR_SLEEP_INFO sends {0x02, 0x01}. The
	 * value stays on the characteristic object from the moment it is queued until the write goes
	 * out.
	 */
	public void dataWrite(WriteCharacteristicDataType dataType) {

		switch (dataType) {
		case ACTIVITY_CONTROL:
			amService = mBluetoothGatt.getService(UUID
					.fromString(ACTIVITY_METER_SERVICE_UUID));

			if (amService != null) {

				BluetoothGattCharacteristic amCharacteristic = amService
						.getCharacteristic(UUID
								.fromString(ACTIVITY_METER_CONTROL_CHARACTERISTIC_UUID));
				if (amCharacteristic != null) {
					Log.i(TAG, "AM CONTROL CHARACTERISTIC FOUND.");

					byte[] value = new byte[1];
					value[0] = (byte) 0x01;
					amCharacteristic.setValue(value);

					operationQueue.add(new OperationRequest(
							OperationRequest.RequestType.CHARA_WRITE,
							amCharacteristic));
				} else {
					Log.i(TAG, "AM CONTROL CHARACTERISTIC NOT FOUND.");
				}
			} else {
				Log.i(TAG, "ACTIVITY METER SERVICE NOT FOUND.");
			}
			doOperation(false);
			break;

		case CLEAR_SLEEP_INFO:
			sleepService = mBluetoothGatt.getService(UUID
					.fromString(SLEEP_ANALYSIS_SERVICE_UUID));
			if (sleepService != null) {
				BluetoothGattCharacteristic sleepControlPointCharacteristic = sleepService
						.getCharacteristic(UUID
								.fromString(SLEEP_CONTROL_POINT_CHARACTERISTIC_UUID));
				Log.i(TAG, "SLEEP ANALYSIS SERVICE FOUND.");
				if (sleepControlPointCharacteristic != null) {
					Log.i(TAG, "SLEEP CONTROL POINT CHARACTERISTIC FOUND.");
					byte[] value = new byte[2];
					value[0] = (byte) 0x02;
					value[1] = (byte) 0x01;
					sleepControlPointCharacteristic.setValue(value);
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
							sleepControlPointCharacteristic));

				} else {
					Log.i(TAG,
							"SLEEP CONTROL POINT CHARACTERISTIC NOT FOUND.");
				}
			} else {
				Log.i(TAG, "SLEEP ANALYSIS SERVICE NOT FOUND.");
			}
			doOperation(false);
			break;

		default:
			break;
		}
	}

	/**
	 * ECG writes {0x01} and pulse writes {0x00} to the measurement control characteristic. The
	 * queue is started only when a write was added. This also refreshes hrService, which
	 * setHrNotification and getheart_ratedata depend on.
	 */
	public void setMeasurementType(HRMeasurementType type) {
		switch (type) {
		case HR_MEASUREMENT_CONTROL_ECG:
			hrService = mBluetoothGatt.getService(UUID
					.fromString(HEART_RATE_SERVICE_UUID));

			if (hrService != null) {
				BluetoothGattCharacteristic hrCharacteristic = hrService
						.getCharacteristic(UUID
								.fromString(HR_MEASUREMENT_CONTROL_CHARACTERISTIC_UUID));
				if (hrCharacteristic != null) {
					Log.i(TAG, "HR MEASUREMENT CONTROL CHARACTERISTIC FOUND. (ECG)");

					byte[] value = new byte[1];
					value[0] = (byte) 0x01;
					hrCharacteristic.setValue(value);
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
							hrCharacteristic));
					doOperation(false);
				} else {
					Log.i(TAG,
							"HR MEASUREMENT CONTROL CHARACTERISTIC NOT FOUND.");
				}
			} else {
				Log.i(TAG, "HEART RATE SERVICE NOT FOUND.");
			}
			break;
		case HR_MEASUREMENT_CONTROL_PULSE:
			hrService = mBluetoothGatt.getService(UUID
					.fromString(HEART_RATE_SERVICE_UUID));

			if (hrService != null) {
				BluetoothGattCharacteristic hrCharacteristic = hrService
						.getCharacteristic(UUID
								.fromString(HR_MEASUREMENT_CONTROL_CHARACTERISTIC_UUID));
				if (hrCharacteristic != null) {
					Log.i(TAG,
							"HR MEASUREMENT CONTROL CHARACTERISTIC FOUND.(PULSE)");

					byte[] value = new byte[1];
					value[0] = (byte) 0x00;
					hrCharacteristic.setValue(value);
					operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
							hrCharacteristic));
					doOperation(false);
				} else {
					Log.i(TAG,
							"HR MEASUREMENT CONTROL CHARACTERISTIC NOT FOUND.");
				}
			} else {
				Log.i(TAG, "HEART RATE SERVICE NOT FOUND.");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Writes two bytes: the first is 1 for true or 0 for false, and the second is always 0. The
	 * sleep service cache is refreshed here too.
	 */
	public void setSleepMode(boolean mode) {
		sleepService = mBluetoothGatt.getService(UUID
				.fromString(SLEEP_ANALYSIS_SERVICE_UUID));
		if (sleepService != null) {
			BluetoothGattCharacteristic sleepControlPointCharacteristic = sleepService
					.getCharacteristic(UUID
							.fromString(SLEEP_CONTROL_POINT_CHARACTERISTIC_UUID));
			Log.i(TAG, "SLEEP ANALYSIS SERVICE FOUND.");
			if (sleepControlPointCharacteristic != null) {
				Log.i(TAG, "SLEEP CONTROL POINT CHARACTERISTIC FOUND.");
				byte[] value = new byte[2];
				if (mode) {
					value[0] = (byte) 0x01;
				} else {
					value[0] = (byte) 0x00;
				}
				value[1] = (byte) 0x00;
				sleepControlPointCharacteristic.setValue(value);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
						sleepControlPointCharacteristic));

			} else {
				Log.i(TAG, "SLEEP CONTROL POINT CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "SLEEP ANALYSIS SERVICE NOT FOUND.");
		}
		doOperation(false);

	}

	/**
	 * Mode 1, 2 or 3 is written as that single byte. Any other mode leaves the new array at its
	 * default, so 0 is written.
	 */
	public void setPhoneMode(int mode) {
		phoneService = mBluetoothGatt.getService(UUID
				.fromString(PHONE_SERVICE_UUID));

		if (phoneService != null) {
			BluetoothGattCharacteristic phoneServiceCharacteristic = phoneService
					.getCharacteristic(UUID
							.fromString(PHONE_CHARACTERISTIC_UUID));
			Log.e(TAG, "phone  SERVICE FOUND.");
			if (phoneServiceCharacteristic != null) {
				Log.e(TAG, "phone CONTROL POINT CHARACTERISTIC FOUND.");
				byte[] value = new byte[1];
				if (mode == 1) {
					value[0] = (byte) 0x01;
				} else if (mode == 2) {
					value[0] = (byte) 0x02;
				} else if (mode == 3) {
					value[0] = (byte) 0x03;
				}

				phoneServiceCharacteristic.setValue(value);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
						phoneServiceCharacteristic));
			} else {
				Log.i(TAG, "SLEEP CONTROL POINT CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "SLEEP ANALYSIS SERVICE NOT FOUND.");
		}
		doOperation(false);
	}

	/**
	 * Writes the caller's bytes unchanged. It uses the service cached at discovery, where most
	 * writers look the service up again.
	 */
	public void setblueaddress(byte[] mode) {
		if (bluesetadrService != null) {
			BluetoothGattCharacteristic addressCharacteristic = bluesetadrService
					.getCharacteristic(UUID
							.fromString(BLUETOOTH_CHR_UUID));
			Log.e(TAG, "  SERVICE FOUND.");
			if (addressCharacteristic != null) {
				Log.e(TAG, " CONTROL POINT CHARACTERISTIC FOUND.");

				addressCharacteristic.setValue(mode);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
						addressCharacteristic));
			} else {
				Log.i(TAG, "SLEEP CONTROL POINT CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "SLEEP ANALYSIS SERVICE NOT FOUND.");
		}
		doOperation(false);
	}

	/**
	 * 8-byte value: year low, year high, month (+1 from the zero-based Calendar.MONTH), day, hour,
	 * minute, second, then the low byte of the caller's weekday. With a null calendar all eight
	 * bytes are zero, because the new array starts zeroed and weekday is not written.
	 * onCharacteristicRead decodes the same first seven bytes on a clock read.
	 */
	public void setSensorTime(Calendar calendar, int weekday) {
		clockService = mBluetoothGatt.getService(UUID.fromString(SENSOR_CLOCK_SERVICE_UUID));

		if (clockService != null) {
			Log.i(TAG, "SENSOR CLOCK SERVICE FOUND.");

			BluetoothGattCharacteristic sensorClockCharacteristic = clockService
					.getCharacteristic(UUID
							.fromString(SENSOR_CLOCK_CHARACTERISTIC_UUID));
			if (sensorClockCharacteristic != null) {
				Log.i(TAG, "SENSOR CLOCK CHARACTERISTIC FOUND.");
				byte[] value = new byte[8];
				if (calendar != null) {
					value[0] = (byte) (calendar.get(Calendar.YEAR) & 0x00ff);
					value[1] = (byte) ((calendar.get(Calendar.YEAR) >>> 8) & 0x00ff);
					value[2] = (byte) ((calendar
							.get(Calendar.MONTH) + 1) & 0x00ff);
					value[3] = (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0x00ff);
					value[4] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0x00ff);
					value[5] = (byte) (calendar.get(Calendar.MINUTE) & 0x00ff);
					value[6] = (byte) (calendar.get(Calendar.SECOND) & 0x00ff);
					value[7] = (byte) (weekday & 0x000000ff);
					Log.i(TAG,
							"SET SENSOR CLOCK:"
									+ calendar.getTime().toString());
				} else {
					value[0] = (byte) 0x00;
					value[1] = (byte) 0x00;
					value[2] = (byte) 0x00;
					value[3] = (byte) 0x00;
					value[4] = (byte) 0x00;
					value[5] = (byte) 0x00;
					value[6] = (byte) 0x00;
				}
				sensorClockCharacteristic.setValue(value);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
						sensorClockCharacteristic));

			} else {
				Log.i(TAG, "SENSOR CLOCK CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "SENSOR CLOCK SERVICE NOT FOUND.");
		}
		doOperation(false);
	}

	/**
	 * Writes the control byte as given. The update status comes back through a read of the same
	 * characteristic, requested with dataRead(FWUPDATE_STATUS) and handled in
	 * onCharacteristicRead.
	 */
	public void setFWUpdateControlPoint(byte data) {
		fwupdateService = mBluetoothGatt.getService(UUID
				.fromString(FWUPDATE_SERVICE_UUID));
		if (fwupdateService != null) {

			BluetoothGattCharacteristic fwupdateControlCharacteristic = fwupdateService
					.getCharacteristic(UUID
							.fromString(FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID));
			if (fwupdateControlCharacteristic != null) {
				Log.i(TAG, "FWUPDATE CONTROL POINT CHARACTERISTIC FOUND.");
				byte[] value = new byte[1];
				value[0] = data;

				fwupdateControlCharacteristic.setValue(value);
				operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
						fwupdateControlCharacteristic));
			} else {
				Log.i(TAG,
						"FWUPDATE CONTROL POINT CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "FWUPDATE SERVICE NOT FOUND.");
		}
		doOperation(false);
	}

	/**
	 * Computes a CRC32 over the whole image and queues it as a 4-byte little-endian write to the
	 * CRC characteristic.
	 */
	protected void writeFwCRC(byte[] fwBinary) {
		fwupdateService = mBluetoothGatt.getService(UUID
				.fromString(FWUPDATE_SERVICE_UUID));
		if (fwupdateService != null) {

			BluetoothGattCharacteristic fwupdateCRCCharacteristic = fwupdateService
					.getCharacteristic(UUID
							.fromString(FWUPDATE_CRC_INPUT_CHARACTERISTIC_UUID));
			if (fwupdateCRCCharacteristic != null) {
				Log.i(TAG, "FWUPDATE CRC CHARACTERISTIC FOUND.");

				CRC32 crc = new CRC32();
				crc.update(fwBinary);
				// CRC32.getValue() returns the checksum in the low 32 bits of a long. The cast
				// keeps those bits, possibly as a negative int, and putInt writes them unchanged.
				int crcValue = (int) crc.getValue();
				Log.i(TAG, "FWUPDATE CRC VALUE:" + crcValue);

				// ByteBuffer writes big-endian, so index 0 is the most significant byte, and the
				// copy below reverses the order. A CRC of 0x12345678 becomes 12 34 56 78 here and
				// is sent as 78 56 34 12.
				byte[] crcLongArray = ByteBuffer.allocate(4).putInt(crcValue)
						.array();

				// little-endian order for the sensor
				byte[] sendCRCByte = new byte[4];

				sendCRCByte[0] = crcLongArray[3];
				sendCRCByte[1] = crcLongArray[2];
				sendCRCByte[2] = crcLongArray[1];
				sendCRCByte[3] = crcLongArray[0];

				fwupdateCRCCharacteristic.setValue(sendCRCByte);

				StringBuffer sb = new StringBuffer();

				// Two hex digits per byte: toHexString gives "5" for 0x05, so a leading 0 is
				// added. For the example above the log reads 78563412.
				for (byte b : sendCRCByte) {
					String str = Integer.toHexString(b & 0xFF);
					if (str.length() == 1) {
						sb.append("0");
					}
					sb.append(str);
				}
				Log.i(TAG, "FWUPDATE CRC BYTE VALUE:" + sb.toString());

				operationQueue.add(new OperationRequest(OperationRequest.RequestType.CHARA_WRITE,
						fwupdateCRCCharacteristic));
			} else {
				Log.i(TAG, "FWUPDATE CRC CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "FWUPDATE SERVICE NOT FOUND.");
		}
		doOperation(false);
	}

	/**
	 * Splits the image into 69-byte chunks and queues one write per chunk, each carrying its own
	 * value. writeFwCRC then queues the CRC write behind the last chunk.
	 */
	public void writeFWBinary(byte[] fwBinary) {

		fwupdateService = mBluetoothGatt.getService(UUID
				.fromString(FWUPDATE_SERVICE_UUID));
		if (fwupdateService != null) {
			// (length + 68) / 69 rounds up. 150 bytes gives 218 / 69 = 3 chunks of 69, 69 and 12
			// bytes, and an empty image gives no chunks, so only the CRC is queued.
			for (int i = 0; i < (fwBinary.length + 68) / 69; i++) {
				
				BluetoothGattCharacteristic fwupdateInputCharacteristic = fwupdateService
						.getCharacteristic(UUID
								.fromString(FWUPDATE_INPUT_CHARACTERISTIC_UUID));
				if (fwupdateInputCharacteristic != null) {
					
					// The last chunk is shorter: for i = 2 and 150 bytes, min(69, 150 - 138) = 12.
					byte[] buf = new byte[Math.min(69, fwBinary.length - i * 69)];

					System.arraycopy(fwBinary, i * 69, buf, 0, buf.length);

					operationQueue
							.add(new ValueWriteRequest(
									fwupdateInputCharacteristic, buf));
					
					Log.d(TAG, "FW Write:" + i + "byte-" + i + "");
				} else {
					Log.i(TAG,
							"FWUPDATE INPUT CHARACTERISTIC NOT FOUND.");
				}
			}
			
			doOperation(false);
			writeFwCRC(fwBinary);

		} else {
			Log.i(TAG, "FWUPDATE SERVICE NOT FOUND.");
		}
	}

	/**
	 * Sets bleState to COMMUNICATING once a read is queued. The value arrives in
	 * onCharacteristicRead, which reports success or failure, sends raw bytes in raw mode, and
	 * passes the characteristic object itself for UUIDs it does not parse.
	 */
	public void readCharacteristic(String serviceUUID,
			String characterisiticUUID) {

		BluetoothGattService service = mBluetoothGatt.getService(UUID
				.fromString(serviceUUID));

		if (service != null) {
			Log.i(TAG, "SERVICE FOUND.");
			BluetoothGattCharacteristic characteristic = service
					.getCharacteristic(UUID.fromString(characterisiticUUID));

			if (characteristic != null) {
				Log.i(TAG, "CHARACTERISTIC FOUND.");
				operationQueue.add(new OperationRequest(
						OperationRequest.RequestType.CHARA_READ,
						characteristic));

				if (mBluetoothGatt != null) {
					doOperation(false);
					bleState = BleState.COMMUNICATING;

				}
			} else {
				Log.i(TAG, "CHARACTERISTIC NOT FOUND.");
			}
		}
		doOperation(false);
	}

	/**
	 * Writes the given bytes with the characteristic's current write type and sets bleState to
	 * COMMUNICATING. The status comes back through callbackOnCharacteristicWrite.
	 */
	public void writeCharacteristic(String serviceUUID,
			String characterisiticUUID, byte[] writeValue) {
		BluetoothGattService service = mBluetoothGatt.getService(UUID
				.fromString(serviceUUID));

		if (service != null) {
			BluetoothGattCharacteristic characteristic = service
					.getCharacteristic(UUID.fromString(characterisiticUUID));

			if (characteristic != null) {
				Log.i(TAG, "CHARACTERISTIC FOUND.");
				characteristic.setValue(writeValue);
				Log.e(TAG, "com set address");

				operationQueue.add(new OperationRequest(
						OperationRequest.RequestType.CHARA_WRITE,
						characteristic));

				if (mBluetoothGatt != null) {
					doOperation(false);
					bleState = BleState.COMMUNICATING;
				}
			} else {
				Log.i(TAG, "CHARACTERISTIC NOT FOUND.");
			}
		} else {
			Log.i(TAG, "SERVICE NOT FOUND.");
		}
		doOperation(false);

	}

	protected boolean writeCharacteristicWithNoResponse(String serviceUUID,
			String characterisiticUUID, byte[] writeValue) {
		// Returns true only when the state is SERVICE_DISCOVERED or COMMUNICATING and both UUIDs
		// are non-null and resolve to a service and a characteristic. Otherwise nothing is queued.
		boolean result = false;

		if ((bleState == BleState.SERVICE_DISCOVERED)
				|| (bleState == BleState.COMMUNICATING)) {
			if (serviceUUID != null) {

				BluetoothGattService service = mBluetoothGatt.getService(UUID
						.fromString(serviceUUID));
				if (characterisiticUUID != null) {

					BluetoothGattCharacteristic characteristic = (service != null) ? service
							.getCharacteristic(UUID
									.fromString(characterisiticUUID)) : null;

					if ((service != null) && (characteristic != null)) {

						// The write type is stored on the characteristic object, so later writes
						// to this characteristic stay no-response until it is changed.
						characteristic
								.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						characteristic.setValue(writeValue);

						operationQueue.add(new OperationRequest(
								OperationRequest.RequestType.CHARA_WRITE,
								characteristic));

						if (mBluetoothGatt != null) {
							doOperation(false);
							bleState = BleState.COMMUNICATING;
						}
						result = true;
					}
				}
			}
		} else {
			Log.w(TAG, "BleState is INVALID. State:" + bleState.name());
		}
		return result;
	}

	/**
	 * The result is reported through callbackOnDescriptorRead, then as raw bytes or as the
	 * descriptor object depending on raw data mode.
	 */
	public void readDescriptor(String serviceUUID,
			String characterisiticUUID, String descriptorUUID) {

		BluetoothGattService service = mBluetoothGatt.getService(UUID
				.fromString(serviceUUID));

		if (service != null) {
			Log.i(TAG, "SERVICE FOUND.");
			BluetoothGattCharacteristic characteristic = service
					.getCharacteristic(UUID.fromString(characterisiticUUID));

			if (characteristic != null) {
				Log.i(TAG, "CHARACTERISTIC FOUND.");
				if (mBluetoothGatt != null) {

					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID.fromString(descriptorUUID));

					operationQueue.add(new OperationRequest(
							OperationRequest.RequestType.DESC_READ, descriptor));
					doOperation(false);

				}
			}
		}
	}

	/**
	 * Subscribes locally first, then writes the caller's bytes to the descriptor. The local
	 * subscription is turned on whatever value is written.
	 */
	public void writeDescriptor(String serviceUUID,
			String characterisiticUUID, String descriptorUUID, byte[] value) {
		BluetoothGattService service = mBluetoothGatt.getService(UUID
				.fromString(serviceUUID));

		if (service != null) {
			Log.i(TAG, "SERVICE FOUND.");
			BluetoothGattCharacteristic characteristic = service
					.getCharacteristic(UUID.fromString(characterisiticUUID));

			if (characteristic != null) {
				Log.i(TAG, "CHARACTERISTIC FOUND.");
				if (mBluetoothGatt != null) {
					mBluetoothGatt.setCharacteristicNotification(
							characteristic, true);
					Log.d(TAG, "characteristic notification setting change");

					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID.fromString(descriptorUUID));

					descriptor.setValue(value);

					operationQueue.add(new OperationRequest(
							OperationRequest.RequestType.DESC_WRITE,
							descriptor));
					doOperation(false);

				}
			}
		}
	}

	/**
	 * Receives every GATT event from the stack. Each completion handler advances operationQueue
	 * with doOperation(true), and connection and discovery events drive bleState and the cached
	 * services.
	 */
	private final BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (bleState == BleState.CONNECTING) {
					bleState = BleState.CONNECTED;
				}
				// Listeners get this once here and again after discovery succeeds, so they see it
				// twice per connection.
				bleCallback.callbackOnSensorConnected(targetDevice);

				mBluetoothGatt.discoverServices();

				if (bleState == BleState.CONNECTED) {
					bleState = BleState.SERVICE_DISCOVERING;
				}
				
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

				// Everything tied to the link is dropped: the GATT client is closed, pending
				// requests are discarded and every cached service is cleared. Methods that use the
				// caches do nothing until discovery runs on a new connection. bleState is left
				// unchanged.
				mBluetoothGatt.close();
				operationQueue.clear();

				mBluetoothGatt = null;
				hrService = null;
				amService = null;
				waveService = null;
				diService = null;
				fwupdateService = null;
				POWER_SERVICEService = null;
				sleepService = null;
				phoneService = null;
				clockService = null;
				bluesetadrService = null;

				Log.i(TAG, "BLE DEVICE GATT DISCONNECTED.");

				bleCallback.callbackOnSensorDisconnected(targetDevice);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// On success the listener gets the full service list first, then the service handles
			// are cached. On failure the state falls back from SERVICE_DISCOVERING to CONNECTED.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (bleState == BleState.SERVICE_DISCOVERING) {
					bleState = BleState.SERVICE_DISCOVERED;
				}

				bleCallback.callbackOnServiceDiscovered(targetDevice,
						gatt.getServices());


				hrService = gatt.getService(UUID
						.fromString(HEART_RATE_SERVICE_UUID));

				if (hrService != null) {
					Log.e(TAG, "HR SERVICE FOUND.");
				}
				POWER_SERVICEService = gatt.getService(UUID.fromString(POWER_SERVICE));

				if (POWER_SERVICEService != null) {
					Log.e(TAG, "find service of power.success");
				} else {
					Log.e(TAG, "");
				}

				amService = gatt.getService(UUID
						.fromString(ACTIVITY_METER_SERVICE_UUID));
				if (amService != null) {
					Log.i(TAG, "AM SERVICE FOUND.");
				}

				waveService = gatt.getService(UUID
						.fromString(WAVE_DATA_SERVICE_UUID));
				if (waveService != null) {
					Log.i(TAG, "WAVE SERVICE FOUND.");
				}

				diService = mBluetoothGatt.getService(UUID
						.fromString(DEVICE_INFORMATION_SERVICE_UUID));

				if (diService != null) {
					Log.i(TAG, "DEVICE INFORMATION SERVICE FOUND.");
				}

				sleepService = mBluetoothGatt.getService(UUID
						.fromString(SLEEP_ANALYSIS_SERVICE_UUID));

				if (sleepService != null) {
					Log.i(TAG, "SLEEP ANALYSIS SERVICE FOUND.");
				}
				phoneService = mBluetoothGatt.getService(UUID
						.fromString(PHONE_SERVICE_UUID));
				if (phoneService != null) {
					Log.e(TAG, "phone mode SERVICE FOUND.");
				} else {
					Log.e(TAG, "phone mode SERVICE NOT FOUND!!!!!!.");
				}
				bluesetadrService = mBluetoothGatt.getService(UUID
						.fromString(BLUETOOTN_SERVICE_UUID));
				if (bluesetadrService != null) {
					Log.e(TAG, "address SERVICE FOUND.");
				} else {
					Log.e(TAG, "address SERVICE NOT FOUND!!!!!!.");
				}

				clockService = mBluetoothGatt.getService(UUID
						.fromString(SENSOR_CLOCK_SERVICE_UUID));

				if (clockService != null) {
					Log.i(TAG, "SENSOR CLOCK SERVICE FOUND.");
				}

				fwupdateService = mBluetoothGatt.getService(UUID
						.fromString(FWUPDATE_SERVICE_UUID));

				if (fwupdateService != null) {
					Log.i(TAG, "FWUPDATE SERVICE FOUND.");
				}

				// Second connected notice, sent after the caches are filled, so listeners that
				// send requests from it find the services ready.
				bleCallback.callbackOnSensorConnected(targetDevice);

			} else {
				if (bleState == BleState.SERVICE_DISCOVERING) {
					bleState = BleState.CONNECTED;
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,

				BluetoothGattCharacteristic characteristic, int status) {

			// Success is reported generically first, then as raw bytes in raw mode, and then in
			// either mode the value is parsed by UUID below. UUID.toString() is lowercase, so the
			// constants must use the same lowercase form to match.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "Success characteristic read.");

				bleCallback.callbackOnCharacteristicRead(characteristic, true,
						targetDevice);

				if (rawDataFlag) {
					bleCallback.callbackOnSensorDataReceived(
							characteristic.getValue(), targetDevice);
				}
				// HANDLE CHARACTERISTIC READ DATA.

				// DEVICE INFORMAION UUID
				if (DEVINFO_MANUFACTURE_NAME_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					// Each device information field is stored as text decoded with the platform
					// default charset. The complete object is reported only when
					// checkCompleteDeviceInfo passes, and dataRead resets it at the start of each
					// round.
					deviceInformation.setManufactureName(new String(
							characteristic.getValue()));
					Log.i(TAG,
							"MANUFACTURE NAME RECEIVED:"
									+ deviceInformation.getManufactureName());

					if (deviceInformation.checkCompleteDeviceInfo()) {
						Log.i(TAG, "Device information read completed.");
						bleCallback
								.callbackOnSensorDataReceived(
										deviceInformation, targetDevice);
					}
				} else if (DEVINFO_FWVERSION_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					deviceInformation.setFwVersion(new String(characteristic
							.getValue()));
					Log.i(TAG,
							"FW VERSION RECEIVED:"
									+ deviceInformation.getFwVersion());

					if (deviceInformation.checkCompleteDeviceInfo()) {
						Log.i(TAG, "Device information read completed.");
						bleCallback
								.callbackOnSensorDataReceived(
										deviceInformation, targetDevice);
					}
				} else if (DEVINFO_SWVERSION_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					deviceInformation.setSwVersion(new String(characteristic
							.getValue()));
					Log.i(TAG,
							"SW VERSION RECEIVED:"
									+ deviceInformation.getSwVersion());

					if (deviceInformation.checkCompleteDeviceInfo()) {
						Log.i(TAG, "Device information read completed.");
						bleCallback
								.callbackOnSensorDataReceived(
										deviceInformation, targetDevice);
					}

				} else if (DEVINFO_MODEL_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					deviceInformation.setModelString(new String(characteristic
							.getValue()));
					Log.i(TAG,
							"MODEL STRING RECEIVED:"
									+ deviceInformation.getModelString());

					if (deviceInformation.checkCompleteDeviceInfo()) {
						Log.i(TAG, "Device information read completed.");
						bleCallback
								.callbackOnSensorDataReceived(
										deviceInformation, targetDevice);
					}
				}
				else if (SLEEP_CONTROL_POINT_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					// Only the first byte is reported, as the sleep mode status.
					byte[] getPhoneMode = characteristic.getValue();
					Log.i(TAG, "SLEEP MODE:" + getPhoneMode[0]);

					bleCallback.callbackOnSensorDataReceived(
							StatusParamType.SLEEP_MODE_STATUS,
							getPhoneMode[0], targetDevice);

				} else if (SENSOR_CLOCK_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
					// Reads the layout written by setSensorTime: a little-endian year at offset 0,
					// then month, day, hour, minute and second one byte each. The month is stored
					// one-based, hence month - 1 for Calendar.
					int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
					int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2).shortValue();
					int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3).shortValue();
					int hours = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4).shortValue();
					int minutes = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5).shortValue();
					int seconds = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6).shortValue();

					// getInstance starts from the current time, and set() leaves its millisecond
					// field, so the result carries the current milliseconds. A clone is passed so
					// the listener gets its own object.
					Calendar time = Calendar.getInstance();
					time.set(year,month - 1,day,hours,minutes,seconds);

					Log.i(TAG, "SENSOR CLOCK:" + time.getTime().toString());

					bleCallback.callbackOnSensorDataReceived(time.clone(),targetDevice);
				} else if (FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {

					// The status sits in byte 1. Values 0, 1 and 2 are reported as control point
					// read responses, and any other value reports nothing.
					byte[] readData = characteristic.getValue();
					Log.i(TAG, "FWUPDATE STATUS:" + readData[1]);

					if (readData[1] == 0) {
						bleCallback
								.callbackOnSensorDataReceived(
										StatusParamType.GATT_FWU_CONTROL_POINT_READ_RESPONSE,
										readData[1], targetDevice);

					} else if (readData[1] == 1) {
						bleCallback
								.callbackOnSensorDataReceived(
										StatusParamType.GATT_FWU_CONTROL_POINT_READ_RESPONSE,
										1, targetDevice);

					} else if (readData[1] == 2) {
						bleCallback
								.callbackOnSensorDataReceived(
										StatusParamType.GATT_FWU_CONTROL_POINT_READ_RESPONSE,
										2, targetDevice);
					}
				} else {
					// Characteristics not matched above are handed over as the characteristic
					// object.
					bleCallback.callbackOnSensorDataReceived(characteristic,
							targetDevice);
				}
			} else {
				// A failed control point read is reported as status 1, the same as a read that
				// returns 1.
				if (FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					bleCallback
							.callbackOnSensorDataReceived(
									StatusParamType.GATT_FWU_CONTROL_POINT_READ_RESPONSE,
									1, targetDevice);
				}
				Log.i(TAG, "");

				bleCallback.callbackOnCharacteristicRead(characteristic, false,
						targetDevice);
			}
			// The queue advances whatever the outcome, so a failed read does not hold back later
			// requests.
			doOperation(true);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// The next queued request is issued before the listener hears of this write, so
			// listener code runs with the queue already moved on.
			doOperation(true);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "Success characteristic write. UUID:"
						+ characteristic.getUuid().toString());
			} else {
				Log.i(TAG, "Fail characteristic write. UUID:"
						+ characteristic.getUuid().toString());
			}

			bleCallback.callbackOnCharacteristicWrite(characteristic, status,
					targetDevice);
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "Success descriptor read.");

				bleCallback.callbackOnDescriptorRead(descriptor, true,
						targetDevice);

				if (rawDataFlag) {
					bleCallback.callbackOnSensorDataReceived(
							descriptor.getValue(), targetDevice);
				} else {
					bleCallback.callbackOnSensorDataReceived(descriptor,
							targetDevice);
				}
			} else {
				Log.i(TAG, "Fail descripor read.");

				bleCallback.callbackOnDescriptorRead(descriptor, false,
						targetDevice);
			}
			// The queue advances after both the success and the failure report.
			doOperation(true);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

			BluetoothGattCharacteristic tt = descriptor.getCharacteristic();
			Log.e(TAG, tt.getUuid().toString());

			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "Success descriptor write.");

				bleCallback.callbackOnDescriptorWrite(descriptor, true,
						targetDevice);
			} else {
				Log.i(TAG, "Fail descripor write.");
				bleCallback.callbackOnDescriptorWrite(descriptor, false,
						targetDevice);
			}
			doOperation(true);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			Log.e(TAG, characteristic.getUuid().toString());

			// Raw mode skips all parsing and forwards the bytes of every notification. Otherwise
			// the UUID picks a parser, and a notification from any other characteristic is
			// dropped.
			if (rawDataFlag) {
				bleCallback.callbackOnSensorDataReceived(
						characteristic.getValue(), targetDevice);
			} else {
				if (HEART_RATE_MEASUREMENT_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					Log.e(TAG, "HEART RATE CHARACTERISTIC CHANGED.");
					// Measurement notifications and stored heart rate records come from two
					// characteristics and are parsed by two classes.
					HeartRateData hrData = new HeartRateData(characteristic);

					bleCallback
							.callbackOnSensorDataReceived(hrData, targetDevice);
				} else if (HEART_RATE_CHARACTERISTIC_UUID.equals(characteristic
						.getUuid().toString())) {
					Log.e(TAG, "HEART RATE  CHARACTERISTIC storage changed");
					lib_hr_data hrRecord = new lib_hr_data(characteristic);

					bleCallback.callbackOnSensorDataReceived(hrRecord,
							targetDevice);
				} else if (POWER_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
					Log.e(TAG, "1111111111111111111111");
					Log.e(TAG, "POWER CHARACTERISTIC CHANGED");
					PowerData powerData = new PowerData(characteristic);
					bleCallback.callbackOnSensorDataReceived(powerData,
							targetDevice);
				} else if (ACTIVITY_METER_MEASUREMENT_CHARACTERISTIC_UUID.equals(characteristic
						.getUuid().toString())) {
					Log.d(TAG, "ACTIVITY METER CHARACTERISTIC CHANGED.");
					Log.e(TAG, "shishisports1111");
					ActivityMeterData amData = new ActivityMeterData(
							characteristic);

					bleCallback.callbackOnSensorDataReceived(amData,
							targetDevice);
				} else if (ACTIVITY_CHARACTERISTIC_UUID.equals(
						characteristic.getUuid().toString())) {
					Log.d(TAG, "ACTIVITY CHARACTERISTIC CHANGED.");
					Lib_Activity_data getActivityData = new Lib_Activity_data(characteristic);

					bleCallback.callbackOnSensorDataReceived(getActivityData, targetDevice);
				} else if (WAVE_DATA_CHARACTERISTIC_UUID.equals(characteristic.getUuid().toString())) {
					Log.d(TAG, "WAVE DATA CHARACTERISTIC CHANGED.");
					// Wave packets are parsed with the wave data descriptor from currentDataState,
					// the same state that setNotification() writes to the sensor. Each wave with
					// id 0 is reported as acceleration, and every other id as pulse.
					WaveData wdData = new WaveData(characteristic,
							currentDataState.getWaveDataDescriptor());
					ArrayList<WaveData.SingleWaveData> singleWaveDataList = wdData
							.getWaveDataList();
					for (WaveData.SingleWaveData singleWaveData : singleWaveDataList) {
						if (singleWaveData.getId() == 0) {
							bleCallback.callbackOnSensorDataReceived(
									new AccelerationWaveData(singleWaveData),
									targetDevice);
						} else {
							bleCallback.callbackOnSensorDataReceived(
									new PulseWaveData(singleWaveData),
									targetDevice);
						}
					}
				} else if (SLEEP_INFORMATION_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {

					Log.d(TAG, "GET SLEEP DATA.");

					SleepData sleepData = new SleepData(characteristic);
					bleCallback.callbackOnSensorDataReceived(sleepData,
							targetDevice);

				} else if (HYPNAGOGIC_INFORMATION_CHARACTERISTIC_UUID
						.equals(characteristic.getUuid().toString())) {
					Log.d(TAG, "GET HYPNAGOGIC DATA.");

					HypnagogicData hypData = new HypnagogicData(characteristic);
					bleCallback.callbackOnSensorDataReceived(hypData,
							targetDevice);

				} else if (BLUETOOTH_CHR_UUID
						.equals(characteristic.getUuid().toString())) {
					// The address characteristic is passed on unparsed through the separate
					// characteristic-changed callback.
					Log.e(TAG,
							"Characteristic changed! UUID:"
									+ characteristic.getUuid().toString());

					bleCallback.callbackOnCharacteristicChanged(targetDevice,
							characteristic);
				}
			}
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			// The superclass handler is called only on API 21 and later.
			if (Build.VERSION.SDK_INT >= 21) {
				super.onMtuChanged(gatt, mtu, status);

			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
		}
	};
}
