/*
 * Callback contract for GATT server events: connection changes, descriptor and characteristic read
 * and write requests from a remote device, and CRC and firmware-update status notifications. Each
 * request method carries the requestId and offset an implementer needs to answer that request.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * This interface defines callback method for change on state of BLE.
 * <li> callbackOnConnectionStateChange
 * <li> callbackOnCharacteristicReadRequest
 * <li> callbackOnCharacteristicWriteRequest
 */
public interface BleServerCallback {
    public void callbackOnConnectionStateChange(int status, int newState, BluetoothDevice device);
    public void callbackOnDescriptorReadRequest(BluetoothGattDescriptor descriptor, int requestId, int offset, BluetoothDevice device);
    public void callbackOnDescriptorWriteRequest(BluetoothGattDescriptor descriptor, int requestId, int offset, byte[] value, BluetoothDevice device);
    public void callbackOnCharacteristicReadRequest(BluetoothGattCharacteristic characteristic, int requestId, int offset, BluetoothDevice device);
    public void callbackOnCharacteristicWriteRequest(BluetoothGattCharacteristic characteristic, int requestId, int offset, byte[] value, BluetoothDevice device);
    /**
     * Takes no arguments, so an implementer must take any CRC data or target device from its own
     * state.
     */
    public void callbackCRC();
    public void callbackOnFWUpdateStatusChanged(BleConstants.FWUpdateStatus status, int value, BluetoothDevice device);
}
