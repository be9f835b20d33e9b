/*
 * Finds BLE devices that match an optional name and address and reports each match through
 * callbackOnSensorDeviceDetected. The constructor picks the scan API by platform level: on API 21
 * and above it gets a BluetoothLeScanner and builds a ScanCallback, below that it builds a legacy
 * LeScanCallback. startScan and both stopScan overloads branch on the same check, so each uses
 * only the objects built for its level. startScan begins scanning and posts a Runnable that stops
 * it after SCAN_PERIOD (5000 ms).
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.List;

/**
 * This class manages BLE device scan.
 */
public class BleScanManager {
    private final static String TAG = "HCSDP_COLLECTORLIB";

    @SuppressLint("NewApi")
    public BleScanManager(BluetoothAdapter mBluetoothAdapter, final BleCallback bleCallback, String name, String address) {
        // The callbacks read these fields on every result, and a null value means that attribute
        // is not filtered.
        targetDeviceName = name;
        targetDeviceBDAddress = address;

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "Android device is over API 21. Set BluetoothLeScanner");
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            mScanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    Log.d(TAG, "Get Scan Result!");

                    // Starts as a match and each non-null filter that differs clears it, so all
                    // set filters must agree; with a name set and a null address, only the name is
                    // compared.
                    boolean targetFlag = true;

                    BluetoothDevice device = result.getDevice();

                    if (targetDeviceName != null) {
                        // A device reporting a null name never equals a non-null filter, so it is
                        // skipped whenever a name is required.
                        if (!targetDeviceName.equals(device.getName())) {
                            targetFlag = false;
                        }
                    }

                    if (targetDeviceBDAddress != null) {
                        if (!targetDeviceBDAddress.equals(device.getAddress())) {
                            targetFlag = false;
                        }
                    }
                    
                    if (targetFlag) {
                        Log.i(TAG, "BLE DEVICE " + device.getName() + " is detected.");
                        Log.i(TAG, "DEVICE ADDRESS:" + device.getAddress());
                        Log.i(TAG, "Callback for SensorDevice detected.");
                        bleCallback.callbackOnSensorDeviceDetected(device);
                    }
                }

                // Batch results and scan failures are ignored, so only single results reach
                // bleCallback.
                @Override
                public void onBatchScanResults(List<ScanResult> results) {

                }

                @Override
                public void onScanFailed(int errorCode) {

                }
            };
        }else{
            Log.d(TAG, "Android device is under API 20. Set LeScanCallback");
            // The legacy path applies the same name and address filtering as the API 21 callback;
            // rssi and scanRecord are unused.
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    boolean targetFlag = true;

                    if (targetDeviceName != null) {
                        if (!targetDeviceName.equals(device.getName())) {
                            targetFlag = false;
                        }
                    }

                    if (targetDeviceBDAddress != null) {
                        if (!targetDeviceBDAddress.equals(device.getAddress())) {
                            targetFlag = false;
                        }
                    }

                    if (targetFlag) {
                        Log.i(TAG, "BLE DEVICE " + device.getName() + " is detected.");
                        Log.i(TAG, "DEVICE ADDRESS:" + device.getAddress());
                        Log.i(TAG, "Callback for SensorDevice detected.");
                        bleCallback.callbackOnSensorDeviceDetected(device);
                    }
                }
            };
        }
    }

    @SuppressLint("NewApi")
    public void startScan(final BluetoothAdapter mBluetoothAdapter, Handler bleHandler) {

        // The timeout is posted before scanning starts and runs on bleHandler's thread after 5000
        // ms whether or not a device was found; each startScan call posts another timeout without
        // removing earlier ones.
        bleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "BLE DEVICE SCAN TIMEOUT!");
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Log.d(TAG, "Android device is over API 21. Start BLE Scan");
                    stopScan();
                } else {
                    Log.d(TAG, "Android device is under API 20. Start BLE Scan");
                    // Below API 21 the adapter overload is needed, since the no-argument stopScan
                    // only logs there.
                    stopScan(mBluetoothAdapter);
                }
            }
        }, SCAN_PERIOD);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "Android device is over API 21. Stop BLE Scan");
            // Relies on the constructor having taken the same branch, because mBluetoothLeScanner
            // and mScanCallback are set only on API 21 and above.
            mBluetoothLeScanner.startScan(mScanCallback);
        } else {
            Log.d(TAG, "Android device is under API 20. Stop BLE Scan");
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        }
    }

    @SuppressLint("NewApi")
    public void stopScan() {
        // Below API 21 this only logs, so legacy callers must use stopScan(BluetoothAdapter).
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "Android device is over API 21");
            mBluetoothLeScanner.stopScan(mScanCallback);
        } else {
            Log.d(TAG, "Android device is under API 20");
        }
    }

    public void stopScan(BluetoothAdapter mBluetoothAdapter) {
        // The inverse guard of stopScan(): it acts only below API 21 and does nothing on newer
        // devices.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Log.d(TAG, "Android device is under API 20");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Scan period
     */
    private final long SCAN_PERIOD = 5000;

    /**
     * Device name which has BLE device we are searching.
     */
    private String targetDeviceName = null;

    /**
     * BLE device address which we are searching.
     */
    private String targetDeviceBDAddress = null;

    /**
     * Instance to handle BluetoothLe Scan of response.
     */
    private BluetoothLeScanner mBluetoothLeScanner = null;

    /**
     * Callback instance of Scan.
     */
    private ScanCallback mScanCallback = null;

    /**
     * LeScanCallback
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = null;
}
