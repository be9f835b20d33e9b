/*
 * Builds controllib data objects by writing bytes into a fresh notify characteristic and passing
 * it to those classes' own constructors, so the tests go through the library's own parsing. Every
 * multi-byte field is written little-endian by put. Byte 0 is 4 for readings and records and 5 for
 * an end mark, and it stays 0 in a stamp. A history is fed as a stamp, then samples or activity
 * records, then an end, and the Class argument picks which history class parses each one.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import java.util.Calendar;
import java.util.UUID;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * What the bracelet sends, read by the vendor's controllib from the bytes of a notification as
 * its GATT callback does; the tests hand the result to the app's BleCallback. The stored history
 * (sleep depth, heart rate, activity) comes as a time stamp, records and an end mark.
 */
public final class Band {
	private Band() {
	}

	/** A live activity-meter reading (data format 4): cumulative steps, metres, energy, minutes. */
	public static ActivityMeterData steps(int steps, int metres, int energy, int minutes) {
		// Layout: format in byte 0, bytes 1-2 left 0, steps in 3-6, metres in 7-8, energy in 9-12
		// and minutes in 13. For example, 1234 steps put D2 04 00 00 at byte 3.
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
		// A flags byte of 0 marks the rate as 8 bits under the Bluetooth heart-rate format, so a
		// bpm above 255 wraps.
		return new HeartRateData(characteristic(new byte[] { 0, (byte) bpm }));
	}

	/** A power report: the battery level in percent. */
	public static PowerData power(int percent) {
		return new PowerData(characteristic(new byte[] { (byte) percent }));
	}

	/** The time the following records of a history (SleepData, lib_hr_data, Lib_Activity_data) count from. */
	public static Object stamp(Class<?> history, Calendar at) {
		byte[] value = new byte[8];
		// Year in bytes 1-2, then the month made 1-based from Calendar's 0-based MONTH, then day,
		// hour, minute and second at one byte each.
		put(value, 1, at.get(Calendar.YEAR), 2);
		value[3] = (byte) (at.get(Calendar.MONTH) + 1);
		value[4] = (byte) at.get(Calendar.DAY_OF_MONTH);
		value[5] = (byte) at.get(Calendar.HOUR_OF_DAY);
		value[6] = (byte) at.get(Calendar.MINUTE);
		value[7] = (byte) at.get(Calendar.SECOND);
		return history(history, value);
	}

	/** One sleep-depth or heart-rate record, diff seconds after the one before. */
	public static Object sample(Class<?> history, int diff, int sample) {
		byte[] value = new byte[5];
		value[0] = 4;
		// diff fills bytes 2-3, so it wraps above 65535 seconds, and byte 1 stays 0.
		put(value, 2, diff, 2);
		value[4] = (byte) sample;
		return history(history, value);
	}

	/** One stored activity record, diff seconds after the one before. */
	public static Lib_Activity_data activity(int diff, int steps, int metres, int met, int minutes) {
		byte[] value = new byte[15];
		value[0] = 4;
		put(value, 2, diff, 2);
		put(value, 4, steps, 4);
		put(value, 8, metres, 2);
		put(value, 10, met, 4);
		// Minutes take one byte, so a value above 255 wraps.
		value[14] = (byte) minutes;
		return new Lib_Activity_data(characteristic(value));
	}

	/** The end of a history: all of its count records were sent. */
	public static Object end(Class<?> history, int count) {
		byte[] value = new byte[4];
		value[0] = 5;
		put(value, 2, count, 2);
		return history(history, value);
	}

	private static Object history(Class<?> history, byte[] value) {
		// Any other class, null included, falls through to Lib_Activity_data.
		if (history == SleepData.class) {
			return new SleepData(characteristic(value));
		}
		if (history == lib_hr_data.class) {
			return new lib_hr_data(characteristic(value));
		}
		return new Lib_Activity_data(characteristic(value));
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
			// Only the low length bytes are kept: 300 in 2 bytes gives 2C 01, and higher bytes are
			// dropped.
			value[offset + i] = (byte) (number >> (8 * i));
		}
	}
}
