/*
 * Runs an Android GATT server that sends a firmware image to one stored BLE device by
 * notification. Initialization builds a primary service whose source characteristic carries a
 * custom descriptor and a client configuration descriptor, registers the service and connects to
 * the device. A transfer starts only when three flags are all set: notifications enabled through
 * the configuration descriptor, a start byte index written to the custom descriptor, and a
 * control-point flag set by the caller. The image must already be stored with setFwBinary. The
 * inner sender then streams numbered chunks, reports byte progress and asks the application for
 * the CRC step, while every handled client request is also passed to bleServerCallback.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

/**
 * Class for GATT Server Controller.
 * This class provide function of control GATT servers.
 * <p>
 *  コレクター機能のアプリケーションで使用するGATTサーバ制御用クラス。<br>
 *  Brighton GATTサーバのBluetooth LE接続制御を行う。<br>
 *  本コラス内では、デバイスのファームウェア更新用GATTサーバのデータ入出力処理を提供する。<br>
 */

public class BleServerController {
    //Debug Message
    private final String TAG = "HCSDP_COLLECTORLIB";

    /* FW Update GATT SERVER DEFINE */
    private static final String FWUPDATE_SERVICE_UUID = "eca95120-f940-11e4-9ed0-0002a5d5c51b"; //Primaryサービス UUID
    /**
     * The sender thread notifies the source characteristic. The custom descriptor under it
     * receives the start byte index, and the standard 2902 descriptor receives the notification
     * on/off value.
     */
    private static final String FWUPDATE_SOURCE_CHARACTERISTIC_UUID = "1333f540-feb7-11e4-bb62-0002a5d5c51b"; //Notify Characteristic UUID
    private static final String FWUPDATE_DESCRIPTOR_UUID = "6ccb71a0-feb7-11e4-b9bf-0002a5d5c51b"; //Notify Infomation Descriptor UUID
    private static final String FWUPDATE_INPUT_CHARACTERISTIC_UUID = "c1c8a4a0-f941-11e4-a534-0002a5d5c51b"; //FW Update Input Charicteristic UUID
    private static final String FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID ="4d294be0-f941-11e4-bcce-0002a5d5c51b"; //Control Point Charicteristic UUID
    private static final String FWUPDATE_CRC_INPUT_CHARACTERISTIC_UUID = "173710c0-f942-11e4-9b99-0002a5d5c51b"; //CRC Input Charicteristic UUID

    //ClientConfigurationDescriptor
    private static final String CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb"; //ClientCharacteristicConfigurationDescriptorUUID

    // Callback 呼び出し用オブジェクト
    private BleServerCallback bleServerCallback = null;

    // Bluetoothマネージャ、GATT
    protected BluetoothManager mBluetoothManager = null;
    protected BluetoothGatt mBluetoothGatt = null;
    protected BluetoothGattServer mGattServer = null;

    // デバイス情報インスタンス
    private BluetoothDevice targetDevice = null;

    // ファームウェア更新用通知サービス
    private BluetoothGattService fwupdateService = null;
    /**
     * Holds the start byte index last written to the custom descriptor, decoded as a little-endian
     * int. It is -1 when that write held fewer than four bytes.
     */
    private int updateStartIndex = 0;
    /**
     * Holds the image set through setFwBinary. A sender started while this is null stops at once
     * without sending anything.
     */
    private byte[] fwBinary = null;
    private NotifyFWbinary notifyFWbinaryThread = null;
    /**
     * Set false when the sender enters its loop and true once the final chunk is prepared. A later
     * notification-off write reports FWUPDATE_CONFIG only while this is true, and otherwise just
     * logs.
     */
    private boolean updateFinishFlag = false;
    /**
     * checkUpdateTrigger starts a transfer only when the three flags below are all true, and
     * starting a sender clears all three.
     */
    private boolean receiveStartByteIndexFlag = false;
    /**
     * Starts true, so the first transfer waits only on the two descriptor writes. After any
     * transfer starts, it stays false until setReceiveControlPointFlag is called.
     */
    private boolean receiveControlResponseFlag = true;
    private boolean receiveConfigFlag = false;

    private List<BluetoothGattService> addServiceList = new ArrayList<BluetoothGattService>();

    // BLE操作キュー
    protected Queue<OperationRequest> operationQueue = new LinkedList<OperationRequest>();

    public BleServerController() {
        Log.d(TAG, "Call BleServerController constructor.");
    }

    /**
     * This method initialize the Bluetooth components.
     * <p>
     * Bluetoothコンポーネントの初期化を行う。<br>
     * @param context APPクラスのコンテキストオブジェクト<br>
     * @param serverCallback アプリケーションからの各種処理要求を受け付けるコールバックオブジェクト<br>
     * @param device  接続対象のBLEデバイスのオブジェクト<br>
     * */
    public void initBleServerController(Context context, BleServerCallback serverCallback, BluetoothDevice device) {
        Log.d(TAG, "initBleServerController() is called.");
        bleServerCallback = serverCallback;
        targetDevice = device;

        // Bluetoothマネージャを設定
        mBluetoothManager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        if(mBluetoothManager != null) {
            Log.d(TAG, "initBleServerController():set BluetoothManager");
            // From here on, mBluetoothGattCallback handles every client request sent to this
            // server.
            mGattServer = mBluetoothManager.openGattServer(context, mBluetoothGattCallback);
            if(mGattServer != null){
                Log.d(TAG, "initBleServerController():Open GATT Server");
                // Removes any services left on the server before the firmware update service is
                // built and added.
                mGattServer.clearServices(); //GATTサーバの初期化
                fwupdateService = new BluetoothGattService(UUID.fromString(FWUPDATE_SERVICE_UUID), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                // The source characteristic is notify-only, so the client receives chunks through
                // notifications rather than reads.
                BluetoothGattCharacteristic fwuSourceCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(FWUPDATE_SOURCE_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                BluetoothGattDescriptor fwuDescriptor = new BluetoothGattDescriptor(UUID.fromString(FWUPDATE_DESCRIPTOR_UUID),BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
                // This is the standard client configuration descriptor; the callback reads its
                // first byte, 1 or 0, as notifications on or off.
                BluetoothGattDescriptor clientCharacteristicConfig = new BluetoothGattDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID),BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
                Log.d(TAG, "Init FWUPDATE SOURCE CHARACTERISTIC add config");
                fwuSourceCharacteristic.addDescriptor(fwuDescriptor);
                fwuSourceCharacteristic.addDescriptor(clientCharacteristicConfig);
                Log.d(TAG, "Init FWUPDATE SOURCE CHARACTERISTIC");
                // The input and CRC characteristics accept writes only, and the control point
                // accepts reads and writes. Requests on them are forwarded to the application
                // callback unchanged.
                BluetoothGattCharacteristic fwuUpdateInputCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(FWUPDATE_INPUT_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                Log.d(TAG, "Init FWUPDATE INPUT CHARACTERISTIC");
                BluetoothGattCharacteristic fwuControlPointCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
                Log.d(TAG, "Init FWUPDATE CONTROL POINT CHARACTERISTIC");
                BluetoothGattCharacteristic fwuCRCInputCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(FWUPDATE_CRC_INPUT_CHARACTERISTIC_UUID), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                Log.d(TAG, "Init FWUPDATE CRC INPUT CHARACTERISTIC");

                fwupdateService.addCharacteristic(fwuSourceCharacteristic);
                fwupdateService.addCharacteristic(fwuUpdateInputCharacteristic);
                fwupdateService.addCharacteristic(fwuControlPointCharacteristic);
                fwupdateService.addCharacteristic(fwuCRCInputCharacteristic);
                Log.d(TAG, " Register CHARACTERISTICS");
                // The service is added while mGattServer is open. connect with autoConnect false
                // then asks for a direct link to the stored device rather than a background one.
                mGattServer.addService(fwupdateService);
                Log.d(TAG, " Register FWU Service");
                mGattServer.connect(targetDevice, false);
            }else{
                Log.d(TAG, "initBleServerController():Fail to open GATT Server");
            }
        }else{
            Log.d(TAG, "initBleServerController():fail to set BluetoothManager");
        }
    }
    /**
     * This method close GATT Server.
     * <p>
     * GATTサーバを終了する。<br>
     */
    public void closeBleServer() {
        // Does nothing when the server was never opened or is already closed, so repeated calls
        // have no effect.
        if(mGattServer != null) {
            // Cancels the link to the stored device first, while the server handle is still
            // usable. Both handles are nulled afterwards, so addService and removeService do
            // nothing until initBleServerController runs again.
            mGattServer.cancelConnection(targetDevice);
            mGattServer.clearServices();
            mGattServer.removeService(fwupdateService);
            mGattServer.close();
            mGattServer = null;
            mBluetoothManager = null;
            Log.d(TAG, "Close BLE GATT Server");
        }
    }

    /**
     * Call this before the trigger flags complete, because checkUpdateTrigger and the restart path
     * hand the sender whatever array is stored at that moment.
     */
    protected void setFwBinary(byte[] binary){
        fwBinary = binary;
        Log.d(TAG,"Set FW Binary");
    }
    protected void setTargetDevice(BluetoothDevice device){
        targetDevice = device;
    }
    /**
     * This is the only trigger flag that no descriptor write sets. After clearUpdateFlags, a
     * normal start waits for this call.
     */
    protected void setReceiveControlPointFlag(){
        receiveControlResponseFlag = true;
    }
    /**
     * startUpdate calls this, so each later normal start needs all three triggers again. The
     * restart path in the descriptor callback does not use the flags.
     */
    protected void clearUpdateFlags(){
        receiveConfigFlag = false;
        receiveControlResponseFlag = false;
        receiveStartByteIndexFlag = false;
        Log.d(TAG,"Clear Update Trigger Flags");
    }
    /**
     * Runs after each trigger flag is set. It builds a new sender and starts it from
     * updateStartIndex once config, control response and start index have all been received, in
     * any order.
     */
    protected void checkUpdateTrigger(){
        if(receiveConfigFlag && receiveControlResponseFlag && receiveStartByteIndexFlag) {
            notifyFWbinaryThread = new NotifyFWbinary();
            if(notifyFWbinaryThread != null && !notifyFWbinaryThread.isRunning()) {
                Log.d(TAG,"Update Flags Triggered. Start FW Update");
                notifyFWbinaryThread.startUpdate(updateStartIndex, fwBinary);
            }
        }
    }
    /**
     * Registers an extra service on the open server and re-issues a direct connect to the stored
     * device. With no open server, nothing happens.
     */
    public void addService(BluetoothGattService service){
        if(mGattServer != null) {
            mGattServer.addService(service);
            Log.d(TAG,  " Register New Service");
            mGattServer.connect(targetDevice, false);
        }
    }
    /**
     * Removes the service and re-issues the connect. service must not be null here, because its
     * UUID is logged.
     */
    public void removeService(BluetoothGattService service){
        if(mGattServer != null) {
            mGattServer.removeService(service);
            Log.d(TAG,  " Remove Service:" +service.getUuid().toString());
            mGattServer.connect(targetDevice, false);
        }
    }

    // FWUPDATE送信スレッド
    class NotifyFWbinary extends Thread {
        /**
         * stopUpdate writes this flag on the caller's thread and the worker reads it, hence
         * volatile. The loop checks it only at the top of each pass.
         */
        private volatile boolean running = false;
        /**
         * The Runnable is this object, run on a separate Thread. The NotifyFWbinary object itself
         * is never started, and its monitor is used only for the timed waits in run.
         */
        private Thread worker = null;
        private int startIndex = 0;
        /**
         * Image reference captured at startUpdate, so a later setFwBinary call does not change a
         * running transfer.
         */
        private byte[] fwBinary = null;
        BluetoothGattCharacteristic fwuSourceCharacteristic = null;
        BluetoothGattDescriptor fwuDescriptor = null;

        /**
         * Records the index and image, marks itself running and clears the trigger flags. It then
         * looks up the source characteristic and its custom descriptor and launches the worker; if
         * the device, service or characteristic is missing, it only logs.
         */
        public void startUpdate(int startIndex, byte[] binary) {
            this.startIndex = startIndex;
            this.fwBinary = binary;
            running = true;
            clearUpdateFlags();
            if (targetDevice != null) {
                if (fwupdateService != null) {
                    fwuSourceCharacteristic = fwupdateService.getCharacteristic(UUID.fromString(FWUPDATE_SOURCE_CHARACTERISTIC_UUID));
                    if (fwuSourceCharacteristic != null) {
                        fwuDescriptor = fwuSourceCharacteristic.getDescriptor(UUID.fromString(FWUPDATE_DESCRIPTOR_UUID));
                        Log.d(TAG, "Start FW Update.");
                        // run executes on this new thread, so startUpdate returns at once while
                        // the transfer proceeds.
                        worker = new Thread(this);
                        worker.start();
                    } else {
                        Log.i(TAG, "FWUPDATE SOURCE CHARACTERISTIC NOT FOUND.");
                    }
                } else {
                    Log.i(TAG, "FWUPDATE SERVICE NOT FOUND.");
                }
            } else {
                Log.i(TAG, "TARGET DEVICE NOT FOUND.");
            }
        }
        /**
         * Only clears the flag. The worker still finishes its current pass, including any wait and
         * notification, so use awaitStop to wait for the end.
         */
        public void stopUpdate(){
            Log.d(TAG, "Stop FW Update.");
            running = false;
        }
        public boolean isRunning() {
            return running;
        }
        /**
         * Blocks until the worker ends. It skips the join when called from the worker itself,
         * which would otherwise wait on itself forever, and restores the interrupt status if
         * interrupted.
         */
        private void awaitStop() {
            Thread t = worker;
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        public void run(){
            // Each notification is one counter byte followed by up to 69 image bytes, so a full
            // packet is 70 bytes.
            final int divideSize = 69;
            int bufSize;
            // The counter is a byte, so after 127 it wraps through the negative values. Resetting
            // 0 to 1 keeps 0 for the start marker alone, giving data packets 255 distinct values
            // (1 to 255 read unsigned).
            byte loopCounter = 1;
            int numOfNotify = 0;
            // Progress counts from the start index, so reported byte counts and the 8192-byte
            // pacing use absolute image offsets, not bytes sent in this run.
            int sendBinaryDataSize = startIndex;

            // Rejects a missing image and any index outside 0..length, including the -1 from a
            // short descriptor write. An index equal to the length passes and sends only the
            // marker, then triggers the CRC callback.
            if (fwBinary == null || startIndex < 0 || startIndex > fwBinary.length) {
                Log.i(TAG, "Invalid start byte index:" + startIndex);
                running = false;
                return;
            }

            Log.d(TAG, "Start Update! start byte index:"+startIndex);
            // Sends a single 0x00 byte as a start marker, then pauses about one second before the
            // first data chunk.
            fwuSourceCharacteristic.setValue(new byte[]{0x00});
            mGattServer.notifyCharacteristicChanged(targetDevice, fwuSourceCharacteristic, false);
            Log.d(TAG, "Write first marker");
            synchronized (this) {
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Every full chunk reuses this buffer. Only a short last chunk gets its own array,
            // sized to the leftover bytes plus the counter.
            byte[] notifyData = new byte[divideSize + 1];
            notifyData[0] = (byte)loopCounter;

            updateFinishFlag = false;
            // Copies the image from the start index onward, so the chunk offsets below are
            // relative to startIndex.
            byte[] writeData = new byte[fwBinary.length - startIndex];
            System.arraycopy(fwBinary,startIndex,writeData,0,writeData.length);

            while (running) {
                notifyData[0] = (byte)loopCounter;

                //残りデータが69byte 以上残っている場合は通知データサイズをdivide-size byteにする
                if ((writeData.length-numOfNotify*divideSize) >= divideSize) {
                    // Example with 150 bytes to send: passes 0 and 1 take bytes 0..68 and 69..137
                    // here, leaving 12.
                    bufSize = divideSize;
                    System.arraycopy(writeData, numOfNotify*divideSize, notifyData, 1, divideSize);
                    fwuSourceCharacteristic.setValue(notifyData);
                } else {
                    //残りデータが69byteより少ない場合でまだnotifyしてない場合
                    if (writeData.length != numOfNotify*divideSize){
                        // Continuing the example, pass 2 sends the last 12 bytes in a 13-byte
                        // packet. The CRC callback runs here, before that final notification is
                        // sent below.
                        bufSize = writeData.length - numOfNotify*divideSize;
                        byte[] bufLastNotify = new byte[bufSize+1];
                        bufLastNotify[0] = (byte)loopCounter;
                        System.arraycopy(writeData, numOfNotify*divideSize, bufLastNotify, 1, bufSize);
                        fwuSourceCharacteristic.setValue(bufLastNotify);
                        updateFinishFlag = true;
                        running = false;
                        bleServerCallback.callbackCRC();
                    }else {
                        updateFinishFlag = true;
                        running = false;
                        // When the length is an exact multiple of 69, such as 138, pass 2 finds
                        // nothing left. bufSize stays 0, so no notification or progress goes out,
                        // only the CRC callback.
                        bufSize = 0;
                        bleServerCallback.callbackCRC();
                    }
                }

                // The pause comes after the value is set and before it is notified. Waits on this
                // object act as timed sleeps.
                synchronized (this) {
                    try {
                        //8Kbyte notify送信ごとにPing ECHO待機
                        if ((sendBinaryDataSize%8192) <= divideSize) {
                            synchronized (this) {
                                try {
                                    Log.d(TAG, "Wait notify.");
                                    wait(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Ordinary chunks wait about 10 ms. A chunk whose absolute offset is
                            // 0..69 past a multiple of 8192 waits 100 ms instead; for example,
                            // offset 8211 leaves a remainder of 19.
                            wait(10);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                //Notify送信
                if (bufSize != 0) {
                    // Skipped when bufSize is 0, so the application gets progress only for chunks
                    // that were actually notified.
                    mGattServer.notifyCharacteristicChanged(targetDevice, fwuSourceCharacteristic, false);

                    //送信済みバイト数を加算して進捗を通知
                    sendBinaryDataSize +=bufSize;
                    // Reports the absolute offset. For example, start index 4096 followed by one
                    // full chunk reports 4165.
                    bleServerCallback.callbackOnFWUpdateStatusChanged(BleConstants.FWUpdateStatus.FWUPDATE_BYTE_PROGRESS,sendBinaryDataSize,targetDevice);
                    Log.d(TAG, "LoopCounter:" + loopCounter + " Write " + numOfNotify*divideSize + "byte - " + (numOfNotify*divideSize+bufSize) +"byte");
                }
                loopCounter += 1;
                if (loopCounter == 0) loopCounter = 1;
                numOfNotify ++;
                // Re-issues a direct connect to the stored device after every pass, whether or not
                // a chunk was sent.
                mGattServer.connect(targetDevice, false);
            }
        }
    }

    /**
     * Handles requests from connected clients. Writes to the two firmware descriptors drive the
     * transfer, and every request is also passed to bleServerCallback.
     */
    private final BluetoothGattServerCallback mBluetoothGattCallback =
            new BluetoothGattServerCallback() {
                @Override
                public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,int offset, byte[] value) {

                    Log.d(TAG, "FW Update Descriptor Received!");
                    // The string comparison works because UUID.toString yields lowercase and the
                    // constant is lowercase.
                    if (FWUPDATE_DESCRIPTOR_UUID.equals(descriptor.getUuid().toString())) {
                        // The index is decoded just below from the first four bytes,
                        // little-endian. Bytes 00 10 00 00 give 4096; a write shorter than four
                        // bytes stores -1, which the sender rejects.
                        Log.d(TAG, "FW Update Descriptor Received. byte index:"+updateStartIndex);
                        //Descriptorが書き込まれた場合の処理
                        //送信開始バイトインデックスを取得
                        updateStartIndex  = (value != null && value.length >= 4) ? ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt() : -1;
                        // Answers the request with success, echoing the written value and offset.
                        mGattServer.sendResponse(targetDevice, requestId, BluetoothGatt.GATT_SUCCESS, offset,value);

                        Log.d(TAG, "FW Update Descriptor Received. byte index:"+updateStartIndex);
                        // A start index received during a transfer is treated as a restart after
                        // packet loss: the running sender is stopped, its thread is awaited, and a
                        // new one starts from the new index without the trigger flags. Otherwise the
                        // index is only one of the three triggers.
                        if(notifyFWbinaryThread != null && notifyFWbinaryThread.isRunning()){
                            notifyFWbinaryThread.stopUpdate();
                            notifyFWbinaryThread.awaitStop();
                            notifyFWbinaryThread = null;
                            //Reset&Write FlagしてUpdate開始
                            Log.d(TAG, "ClientCharateristicConfig Descriptor Received. Packet Loss Occured! Waiting restart");
                            notifyFWbinaryThread = new NotifyFWbinary();
                            if(notifyFWbinaryThread != null) {
                                notifyFWbinaryThread.startUpdate(updateStartIndex, fwBinary);
                            }
                        }else {
                            receiveStartByteIndexFlag = true;
                            checkUpdateTrigger();
                        }
                        mGattServer.sendResponse(targetDevice, requestId, BluetoothGatt.GATT_SUCCESS, offset,value);
                    }
                    if (CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID.equals(descriptor.getUuid().toString())) {
                        //通知バッファコンフィグレーション変更の通知を受け取った場合の処理
                        if (value != null && value.length > 0 && value[0] == 0){
                            Log.d(TAG, "ClientCharateristicConfig Descriptor Received. Flag: false");
                            // Notifications off stops any sender without waiting for it and drops
                            // the reference. That sender's current pass may still complete.
                            if(notifyFWbinaryThread != null){
                                notifyFWbinaryThread.stopUpdate();
                                notifyFWbinaryThread = null;
                            }
                            // A finished transfer reports FWUPDATE_CONFIG with a zero value. An
                            // unfinished one is left for the client to restart by writing a new
                            // start index.
                            if(updateFinishFlag){
                                bleServerCallback.callbackOnFWUpdateStatusChanged(BleConstants.FWUpdateStatus.FWUPDATE_CONFIG,0,targetDevice);
                            }else{
                                Log.d(TAG, "ClientCharateristicConfig Descriptor Received. Packet Loss Occured! Waiting restart");
                            }
                        }else if(value != null && value.length > 0 && value[0] == 1){
                            // Only the first byte is checked, so the usual little-endian enable
                            // value 01 00 matches here.
                            Log.d(TAG, "ClientCharateristicConfig Descriptor Received. Flag: true");
                            receiveConfigFlag = true;
                            checkUpdateTrigger();
                        }
                        mGattServer.sendResponse(targetDevice, requestId, BluetoothGatt.GATT_SUCCESS, offset,value);
                    }
                    // Every descriptor write, including the two handled above, is also passed to
                    // the application.
                    bleServerCallback.callbackOnDescriptorWriteRequest (descriptor,requestId,offset,value, device);
                }
                @Override
                public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
                    // Descriptor reads are only forwarded; no response is sent from this class.
                    super.onDescriptorReadRequest(device, requestId, offset, descriptor);
                    //Descriptorが読み込まれた場合はコールバックへ通知のみ
                    bleServerCallback.callbackOnDescriptorReadRequest(descriptor, requestId, offset,
                            device);
                }

                @Override
                public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
                    // Characteristic reads, including the control point, are only forwarded; no
                    // response is sent from this class.
                    super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
                    //コールバックへ通知のみ
                    bleServerCallback.callbackOnCharacteristicReadRequest(characteristic, requestId,
                            offset, device);
                }
                @Override
                public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
                    // Writes to the input, control point and CRC characteristics arrive here and
                    // are forwarded with their raw value; no response is sent from this class.
                    super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite,
                            responseNeeded, offset, value);
                    bleServerCallback.callbackOnCharacteristicWriteRequest(characteristic,
                            requestId, offset, value, device);
                }

                @Override
                public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
                    super.onConnectionStateChange(device, status, newState);
                    // Forwards the raw status and new state together with the device that changed.
                    bleServerCallback.callbackOnConnectionStateChange(status, newState, device);
                }
            };
    }
