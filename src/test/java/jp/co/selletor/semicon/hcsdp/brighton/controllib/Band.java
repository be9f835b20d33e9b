package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import java.util.UUID;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What the bracelet sends, read by the vendor's controllib from the bytes of a notification as
 * its GATT callback does; the tests hand the result to the app's BleCallback.
 */
public final class Band {
	private Band() {
	}

	/** A live activity-meter reading (data format 4): cumulative steps, metres, energy, minutes. */
	public static ActivityMeterData steps(int steps, int metres, int energy, int minutes) {
		byte[] value = new byte[14];
		value[0] = 4;
		put(value, 3, steps, 4);
		put(value, 7, metres, 2);
		put(value, 9, energy, 4);
		value[13] = (byte) minutes;
		return new ActivityMeterData(characteristic(value));
	}

	/** A heart-rate measurement with an 8-bit rate. */
	public static HeartRateData heartRate(int bpm) {
		return new HeartRateData(characteristic(new byte[] { 0, (byte) bpm }));
	}

	/** The battery level in percent. */
	public static PowerData power(int percent) {
		return new PowerData(characteristic(new byte[] { (byte) percent }));
	}

	private static BluetoothGattCharacteristic characteristic(byte[] value) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		characteristic.setValue(value);
		return characteristic;
	}

	/** Little-endian, as BluetoothGattCharacteristic.getIntValue reads it. */
	private static void put(byte[] value, int offset, int number, int length) {
		for (int i = 0; i < length; i++) {
			value[offset + i] = (byte) (number >> (8 * i));
		}
	}
}
