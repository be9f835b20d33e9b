/*
 * Facade that forwards the library's public operations to a BleController for the sensor
 * connection and, for firmware update in central mode, to a BleServerController acting as a GATT
 * server. Neither controller exists after construction. initLibrary must run before any method
 * that uses bleController, and initBleServer before any that uses bleServerController; otherwise
 * the call dereferences null. On the client side the order is initLibrary, then scanSensorDevice,
 * selectSensorDevice and connectSensorDevice, then data requests. The read and get methods return
 * void, so the data they request is not returned by them. Firmware helpers build small command
 * byte arrays and write them to fixed service and characteristic UUIDs.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.os.Build;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.FWUpdateType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.HRMeasurementType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.NotificationDataType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.ReadCharacteristicDataType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleConstants.WriteCharacteristicDataType;
import jp.co.selletor.semicon.hcsdp.brighton.controllib.BleController.BleState;

/**
 * ライブラリ機能を実現するための各種コントローラを制御するクラス
 *
 */
public class LibraryController {

    private final String TAG = "HCSDP_COLLECTORLIB";
    /**
     * Returned unchanged by getLibVersion; no other method reads it.
     */
    private final String libVersion = "1.2.0";

    // Instance
    private BleController bleController = null;
    private BleServerController bleServerController = null;

    /**
     * Both controllers stay null here; each is created by its own init method.
     */
    public LibraryController() {
        // Initialization
        bleController = null;
        bleServerController = null;
    }

    /**
     * ライブラリのバージョンを取得
     *
     * @return　ライブラリのバージョン
     */
    public String getLibVersion() {
        return libVersion;
    }

    /**
     * BLEデバイスの状態を取得
     *
     * @return BLE状態
     */
    public BleState getBleStatus() {
        // Throws NullPointerException if initLibrary has not run yet.
        return bleController.getBleStatus();
    }

    /**
     * ライブラリの初期化 スキャンを行う前に必ず行う
     *
     * @param appContext
     * @param bleCallback
     */
    public void initLibrary(Application appContext, BleCallback bleCallback) {

        Log.d(TAG, "initLibrary() is called");

        // BleControllerのインスタンス生成と初期化
        bleController = new BleController(appContext, bleCallback);
        // The Application is passed to the constructor, and its application context plus the same
        // callback are passed to the init call, which must follow construction.
        bleController.initBleController(appContext.getApplicationContext(), bleCallback);

        Log.i(TAG, "init BLEController");
    }

    /**
     * BLEデバイスのスキャンを開始
     *
     * @param deviceName
     *            スキャン対象のデバイス名
     * @param bdaddress
     *            スキャン対象のBDアドレス
     */
    public void scanSensorDevice(String deviceName, String bdaddress) {
        Log.d(TAG, "scanSensorDevice() is called");

        Log.i(TAG, "Start scanning sensor device");
        // The name and address are handed over unchanged; how BleController uses them to filter
        // the scan is decided there.
        bleController.scanDevice(deviceName, bdaddress);
    }

    /**
     * 選択したBLEデバイスを保存する
     *
     * @param selectDevice BLEデバイス
     */
    public void selectSensorDevice(BluetoothDevice selectDevice) {
        // The device stored here is the one connectSensorDevice connects to, so this call comes
        // first.
        Log.d(TAG, "selectSensorDevice() is called");

        // デバイスの接続先を指定
        bleController.selectSensorDevice(selectDevice);
    }

    /**
     * 選択されたデバイスに接続する
     */
    public void connectSensorDevice() {
        // connect takes no argument and relies on the device stored by selectSensorDevice.
        Log.d(TAG, "connectSensorDevice() is called");

        // 選択されたデバイスと接続
        bleController.connect();
    }

    /**
     * 接続中のBLEデバイスとの切断
     */
    public void disconnectSensorDevice() {
        Log.d(TAG, "disconnectSensorDevice() is called");
        bleController.disconnect();
    }

    /**
     * 受信可能なデータの種類 ，NOTIFICATIONの設定を行う。
     *
     * @param dataTypeList
     */
    public void startReceiveData(ArrayList<NotificationDataType> dataTypeList) {
        Log.d(TAG, "startReceiveData() is called");

        // detect data receive
        bleController.startReceiveData(dataTypeList);
    }

    /**
     * 受信可能なデータの種類 ，NOTIFICATIONの解除を行う。
     *
     * @param dataTypeList
     */
    public void stopReceiveData(ArrayList<NotificationDataType> dataTypeList) {
        Log.d(TAG, "stopReceiveData() is called");

        // detect data receive
        bleController.stopReceiveData(dataTypeList);
    }

    /**
     * 測定モード変更
     *
     * @param mode
     */
    public void setHrWorkModel(int mode) {
        // change notification
        bleController.setHrNotification(mode);
    }

    /**
     * データクリア
     *
     */
    public void clearMonitorData() {
        Log.d(TAG, "clearMonitorData() is called");

        // Clearing is done by a write of the ACTIVITY_CONTROL characteristic type, with no value
        // supplied from this side.
        bleController.dataWrite(WriteCharacteristicDataType.ACTIVITY_CONTROL);

    }

    /**
     * 測定タイプを設定
     *
     * @param measurementType
     */
    public void setMeasurementType(HRMeasurementType measurementType) {
        Log.d(TAG, "setMeasurementType() is called");

        bleController.setMeasurementType(measurementType);
    }

    /**
     * デバイスの情報を取得
     *
     */
    public void getSensorDeviceInfo() {
        Log.d(TAG, "getSensorDeviceInfo() is called");

        // get device info
        bleController.dataRead(ReadCharacteristicDataType.DEVICE_INFORMATION);
    }

    /**
     * RawDataモードのオンオフ設定
     *
     * @param rawDataFlag
     */
    public void setRawDataMode(boolean rawDataFlag) {
        Log.d(TAG, "setRawDataMode() is called");
        // change RawDataMode setting
        bleController.setRawDataMode(rawDataFlag);
    }

    /**
     * データの種類ごとの受信状態を更新し，NOTIFICATIONの設定を行う。
     *
     * @param receiveStates
     */
    public void updateReceiveData(HashMap<NotificationDataType, Boolean> receiveStates) {
        // Every entry is written into the shared currentDataState before setNotification runs once
        // after the loop, so notification settings reflect the whole map together. An empty map
        // still calls setNotification with the unchanged state.
        for (Map.Entry<NotificationDataType, Boolean> element : receiveStates.entrySet())
            bleController.currentDataState.setDataState(element.getKey(), element.getValue());
        // apply notification settings
        bleController.setNotification();
    }

    /**
     * 時刻設定.
     *
     * @param calendar
     *            Calendar value
     * @param timezone
     *            Timezone
     */
    public void setSensorTime(Calendar calendar, int timezone) {
        Log.d(TAG, "setSensorTime() is called");

        // set time
        bleController.setSensorTime(calendar, timezone);
    }

    /**
     * 時刻取得
     */
    public void getSensorTime() {
        Log.d(TAG, "getSensorTime() is called");

        // get time
        bleController.dataRead(ReadCharacteristicDataType.SENSOR_CLOCK);
    }

    /**
     * 睡眠データ全削除.
     */
    public void clearAllSleepData() {
        Log.d(TAG, "clearAllSleepData() is called");

        // clear sleep data
        bleController.dataWrite(WriteCharacteristicDataType.CLEAR_SLEEP_INFO);
    }

    /**
     * 睡眠モード設定.
     * @param sleepMode
     *            true:ON false:OFF
     */
    public void setSensorSleepMode(boolean sleepMode) {
        Log.d(TAG, "setSensorSleepMode() is called");

        // change sleep mode
        bleController.setSleepMode(sleepMode);
    }

    /**
     * 睡眠モード取得.
     */
    public void getSensorSleepMode() {
        Log.d(TAG, "getSensorSleepMode() is called");

        // get sleep mode
        bleController.dataRead(ReadCharacteristicDataType.SLEEP_MODE);
    }

    /**
     * 睡眠データ取得.
     *
     * @param startDate
     * @param endDate
     */
    public void getSleepData(Calendar startDate, Calendar endDate) {
        // Differs from getHypnagogicData only in the NotificationDataType passed along with the
        // same date range.
        Log.d(TAG, "getSleepData() is called");

        // get sleep information
        bleController.getSleepInformation(NotificationDataType.SLEEP_DATA, startDate, endDate);
    }

    public void getHrData(boolean type) {
        Log.e(TAG, "getHrData() is called");
        // The boolean is forwarded unchanged; its meaning is decided by BleController.
        bleController.getheart_ratedata(type);
    }

    public void getActivityData(boolean type) {
        bleController.getactivitydata(type);
    }

    /**
     * 睡眠データ取得.
     *
     * @param startDate
     * @param endDate
     */
    public void getHypnagogicData(Calendar startDate, Calendar endDate) {
        Log.d(TAG, "getHypnagogicData() is called");

        // get sleep information
        bleController.getSleepInformation(NotificationDataType.HYPNAGOGIC_DATA, startDate, endDate);
    }




    public void setSensorPhoneMode( int data) {
        Log.e(TAG, "phone mode is called");
        bleController.setPhoneMode(data);
    }

    /**
     * FWアップデーターのセッティング(ReadResponse)
     *
     * @param mode
     */
    public void setFWUpdateSetting(FWUpdateType mode) {
        // FWUpdateの処理選択を作成し、セット
        byte value[] = new byte[1];
        // Maps the mode to a one-byte command: SERVER 0x02, CLIENT 0x01, WAITING 0x00. The byte is
        // written to the same characteristic that getFWUpdateStatus reads.
        switch (mode) {
        case FWUPDATE_TYPE_SERVER: // 指定したFWUpdateタイプをいれる
            value[0] = 0x02;
            break;
        case FWUPDATE_TYPE_CLIENT:
            value[0] = 0x01;
            break;
        case FWUPDATE_TYPE_WAITING:
            value[0] = 0x00;
            break;
        }

        // sending update command
        bleController.writeCharacteristic("eca95120-f940-11e4-9ed0-0002a5d5c51b", "4d294be0-f941-11e4-bcce-0002a5d5c51b", value);
    }

    /**
     * Forwarded unchanged to BleController.
     */
    public void setBluetoothAddress(byte[] value) {
        bleController.setblueaddress(value);
    }

    /**
     * FWアップデーターのセッティング(レスポンスなし)
     *
     * @param size
     */
    public void setFWUpdateSettingNoRes(byte size) {
        // 専用バイト列を作成し、セット
        byte value[] = new byte[2];
        // Builds a two-byte command: 0x01 followed by the caller's size byte. Before this command
        // is written, notification is enabled on the binary-transfer characteristic, the same one
        // transferFWBinary writes.
        value[0] = 0x01;
        value[1] = (byte) size; // 指定したバイトサイズをいれる

        // subscribe
        bleController.setNotification("eca95120-f940-11e4-9ed0-0002a5d5c51b", "c1c8a4a0-f941-11e4-a534-0002a5d5c51b", true);

        // sending update command
        bleController.writeCharacteristic("eca95120-f940-11e4-9ed0-0002a5d5c51b", "4d294be0-f941-11e4-bcce-0002a5d5c51b", value);
    }

    /**
     * FWアップデータのステータスを読み出す
     */
    public void getFWUpdateStatus() {
        // read characteristic
        bleController.readCharacteristic("eca95120-f940-11e4-9ed0-0002a5d5c51b", "4d294be0-f941-11e4-bcce-0002a5d5c51b");
    }

    /**
     * バイナリを送信する
     *
     * @param data
     *            格納したバイナリデータ配列
     * @param offset
     *            送信開始位置
     * @param length
     *            送信する長さ
     * @param resMode
     *            レスポンスモードのON/OFF
     */
    public void transferFWBinary(byte[] data, int offset, int length, boolean resMode) {
        // オフセットからlengthバイト分のデータを送信
        byte[] sendData = new byte[length];
        // Copies length bytes starting at offset; if offset+length exceeds data.length, arraycopy
        // throws before anything is sent. With resMode the write expects a response, otherwise it
        // is sent without one, and both go to the same characteristic.
        System.arraycopy(data, offset, sendData, 0, length);
        if (resMode == true)
            // response mode
            bleController.writeCharacteristic("eca95120-f940-11e4-9ed0-0002a5d5c51b",  "c1c8a4a0-f941-11e4-a534-0002a5d5c51b", sendData);
        else
            // noresponse mode
            bleController.writeCharacteristicWithNoResponse("eca95120-f940-11e4-9ed0-0002a5d5c51b", "c1c8a4a0-f941-11e4-a534-0002a5d5c51b", sendData);
    }

    /**
     * CRCを送信する
     *
     * @param data
     *            バイナリデータ
     */
    public void setFWCRCValue(byte[] data) {
        // バイナリ配列から、CRCを計算
        CRC32 crc = new CRC32();
        crc.update(data);
        // CRC32.getValue returns the unsigned 32-bit checksum in a long; the cast keeps exactly
        // those 32 bits in an int.
        int crcValue = (int) crc.getValue();

        // CRC値の下位4バイトの読みかえ
        byte[] preSendCRCByte = ByteBuffer.allocate(4).putInt(crcValue).array();

        byte[] sendCRCByte = new byte[4];
        // ByteBuffer writes big-endian, so the bytes are reversed to send the least significant
        // byte first: a CRC of 0x12345678 is 12 34 56 78 in the buffer and goes out as 78 56 34
        // 12.
        sendCRCByte[0] = preSendCRCByte[3];
        sendCRCByte[1] = preSendCRCByte[2];
        sendCRCByte[2] = preSendCRCByte[1];
        sendCRCByte[3] = preSendCRCByte[0];

        // CRC値の16進文字列
        StringBuffer sb = new StringBuffer();
        for (byte b : sendCRCByte) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1)
                sb.append("0");
            sb.append(hex);
        }

        // Send CRC
        bleController.writeCharacteristic("eca95120-f940-11e4-9ed0-0002a5d5c51b",
                "173710c0-f942-11e4-9b99-0002a5d5c51b", sendCRCByte);
    }

    /**
     * BluetoothGattを取得
     *
     * @return BluetoothGatt
     */
    public BluetoothGatt getGatt() {
        // Returns the controller's field directly; it is whatever BleController currently holds.
        return bleController.mBluetoothGatt;
    }

    /**
     * クライアントとしてサービスのアップデートを行う(BLE接続先へ書き込み)
     *
     * @param data
     *            バイナリデータ
     */
    public void updateFwAsPeripheral(byte[] data) {
        Log.d(TAG, "updateFwAsPeripheral() is called");

        // クライアントとしてのアップデートの実行
        bleController.writeFWBinary(data);
    }

    /**
     * セントラルとしてFWアップデートを行う(対象デバイスと更新ファイルを設定し、FWアップデート制御ポイントを設定)
     *
     * @param targetDevice
     *            対象デバイス
     * @param fwBinary
     *            バイナリデータ
     */
    public void updateFwAsCentral(BluetoothDevice targetDevice, byte[] fwBinary) {
        Log.d(TAG, "updateFwAsCentral() is called");

        // set target device
        bleServerController.setTargetDevice(targetDevice);

        // set FW update file
        bleServerController.setFwBinary(fwBinary);

        // set FW update server mode to peripheral
        byte controlPoint = 0x02;
        // 0x02 is the same byte setFWUpdateSetting writes for FWUPDATE_TYPE_SERVER. The target
        // device and binary are stored on the server controller first, so initBleServer must have
        // run.
        bleController.setFWUpdateControlPoint(controlPoint);
    }

    /**
     * BLE Serverの初期化
     *
     * @param context
     * @param callback
     *            コールバック
     * @param targetDevice
     *            接続対象デバイス
     */
    public void initBleServer(Application context, BleServerCallback callback, BluetoothDevice targetDevice) {
        Log.d(TAG, "initBleServer() is called");

        // An existing server controller is kept and only re-initialized, so repeated calls reuse
        // one instance with the new context, callback and target.
        if (bleServerController == null) {
        // BleServerControllerのインスタンス生成
            bleServerController = new BleServerController();
        }
        // BleServerControllerの初期化
        bleServerController.initBleServerController(context.getApplicationContext(), callback, targetDevice);

        Log.i(TAG, "init BLEServerController");
    }

    /**
     * BLE Serverの停止
     */
    public void closeBleServerController() {
        Log.d(TAG, "closeBleServerController() is called");

        // BleServerControllerを停止
        bleServerController.closeBleServer();

        Log.i(TAG, "Close BLEServerController");
    }

    /**
     * セントラルモードでのFWアップデート更新のトリガーの更新ファイルデータの受領開始
     *
     */
    public void setFWUpdateTrigger() {
        Log.d(TAG, "setFWUpdateTrigger() is called");
        // Needs initBleServer to have created the server controller.
        bleServerController.setReceiveControlPointFlag();
    }

    public void enQueue(OperationRequest request) {
        // The request is appended to the controller's queue, and doOperation(false) is called
        // right away so the queue is processed without a separate trigger.
        bleController.operationQueue.add(request);
        bleController.doOperation(false);
    }
    //get sensor device
    public BluetoothDevice getsensordevice() {
        return bleController.getSensordevice();
    }
    // get bluetooth adapter
    public BluetoothAdapter getBluetoothAdapter() {
        return bleController.mBluetoothAdapter;
    }

    // get server BluetoothGatt
    public BluetoothGatt getServerGatt() {
        // This GATT connection belongs to the server controller, not the client-side one returned
        // by getGatt.
        return bleServerController.mBluetoothGatt;
    }

    // get BluetoothGattServer
    public BluetoothGattServer getServerBluetoothGattServer() {
        return bleServerController.mGattServer;
    }

    // get BluetoothManager
    public BluetoothManager getServerBluetoothManager() {
        return bleServerController.mBluetoothManager;
    }

    /**
     * Read characteristic
     *
     * @param targetServiceUuid
     * @param CharacteristicUuid
     */
    public void readCharacteristic(String targetServiceUuid, String CharacteristicUuid) {
        // Raw pass-through for any service and characteristic UUID pair, bypassing the typed read
        // requests above.
        bleController.readCharacteristic(targetServiceUuid, CharacteristicUuid);
    }

    /**
     * Write characteristic
     *
     * @param targetServiceUuid
     * @param CharacteristicUuid
     * @param value
     */
    public void writeCharacteristic(String targetServiceUuid, String CharacteristicUuid, byte[] value) {
        // Raw pass-through write with response; the firmware helpers above use the same call with
        // fixed UUIDs.
        bleController.writeCharacteristic(targetServiceUuid, CharacteristicUuid, value);
    }

    /**
     * Read descriptor
     *
     * @param targetServiceUuid
     * @param CharacteristicUuid
     * @param DescriptorUuid
     */
    public void readDescriptor(String targetServiceUuid, String CharacteristicUuid, String DescriptorUuid) {
        bleController.readDescriptor(targetServiceUuid, CharacteristicUuid, DescriptorUuid);
    }

    /**
     * Write descriptor
     *
     * @param targetServiceUuid
     * @param CharacteristicUuid
     * @param DescriptorUuid
     * @param value
     */
    public void writeDescriptor(String targetServiceUuid, String CharacteristicUuid, String DescriptorUuid, byte[] value) {
        bleController.writeDescriptor(targetServiceUuid, CharacteristicUuid, DescriptorUuid, value);
    }

    //add service
    public void addBleServerService(BluetoothGattService service) {
        bleServerController.addService(service);
    }

    //remove service
    public void removeBleServerService(BluetoothGattService service) {
        bleServerController.removeService(service);
    }

    /**
     * BLE接続の通信MTUサイズを設定(Android v5.0未満のデバイスではこのAPIは未使用)
     *
     * @param mtu
     * @param isServerMode
     */
    @SuppressLint("NewApi")
    public void setBleMTU(int mtu, boolean isServerMode) {
        // requestMtu exists only from API 21, hence the version check; older devices only log.
        // isServerMode selects the server controller's GATT connection instead of the client
        // controller's.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "Android device is over API 21. Set Communication MTU");
            if (isServerMode == true) {
                bleServerController.mBluetoothGatt.requestMtu(mtu);
            } else {
                bleController.mBluetoothGatt.requestMtu(mtu);
            }
        } else { // under Android v5.0 : API 21 Lollipop
            Log.i(TAG, "Android device is under API 20. setBleMTU() API can not used");
        }
    }
}
