package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * <p>This interface defines callback method for change on state of BLE.
 * <li> callbackOnSensorDeviceDetected
 * <li> callbackOnSensorConnected ....
 *
 */
public interface BleCallback {

    /**
     * Callback method for SensorDevice registration.
     * @param device
     *          BLE device instance
     * @return void
     */
    public void callbackOnSensorDeviceDetected(BluetoothDevice device);

    /**
     * Callback method to notify BLE-GATT connection establishment.
     * @param device
     *          BLE device instance
     * @return void
     */
    public void callbackOnSensorConnected(BluetoothDevice device);

    /**
     * Callback method to notify BLE-GATT disconnection.
     * @param device
     *          BLE device instance
     * @return void
     */
    public void callbackOnSensorDisconnected(BluetoothDevice device);

    /**
     * Callback method to notify reception of sensor data.
     * @param data
     *          received sensor data
     * @param device
     *          BLE device instance
     * @return void
     */
    public void callbackOnSensorDataReceived(Object data, BluetoothDevice device);
    /**
     * Overload for raw byte payloads; every implementation must provide all three
     * callbackOnSensorDataReceived forms.
     */
    public void callbackOnSensorDataReceived(byte[] data, BluetoothDevice device);
    /**
     * Carries a status parameter and its integer value instead of a payload.
     */
    public void callbackOnSensorDataReceived(BleConstants.StatusParamType type, int value, BluetoothDevice device);
    /**
     * Gives the full service list found on the device after discovery.
     */
    public void callbackOnServiceDiscovered(BluetoothDevice device, List<BluetoothGattService> services);
    public void callbackOnDescriptorWrite(BluetoothGattDescriptor descriptor, boolean result, BluetoothDevice device);
    public void callbackOnDescriptorRead(BluetoothGattDescriptor descriptor, boolean result, BluetoothDevice device);
    public void callbackOnCharacteristicRead(BluetoothGattCharacteristic characteristic, boolean result, BluetoothDevice device);
    /**
     * Unlike the read and descriptor callbacks, a characteristic write reports the GATT status int
     * rather than a boolean result.
     */
    public void callbackOnCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status, BluetoothDevice device);
    public void callbackOnCharacteristicChanged(BluetoothDevice device, BluetoothGattCharacteristic characteristic);
}
