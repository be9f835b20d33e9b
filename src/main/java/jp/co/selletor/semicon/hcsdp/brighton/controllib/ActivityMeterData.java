/*
 * Parses one BLE characteristic value into activity-meter fields, choosing the byte layout from
 * the low nibble of the first byte. All parsing happens once in the protected constructor, and
 * every getter then returns a stored value. Only the fields of the chosen layout are filled; the
 * others stay 0, so callers should check getDataFormat() before reading the rest.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * This class has activity meter data.
 */
public class ActivityMeterData {
    private final static String TAG = "HCSDP_COLLECTORLIB";

    private int dataFormat = -1;
    private int energyFormat = -1;
    private long unixtime = 0l;
    private int diffTime = 0;
    private int totalSteps = 0;
    private int totalDistance = 0;
    private int totalEnergyConsumption = 0;
    private int minute_time = 0;

    private int year = 0;
    private short month = 0;
    private short day = 0;
    private short hour = 0;
    private short minute = 0;
    private short second = 0;

    protected ActivityMeterData(BluetoothGattCharacteristic chr) {
        int dataIndex = 0;

        // Byte 0 holds flags and the payload starts at offset 1; for example flags 0x14 give
        // dataFormat 0x14 & 0x0F = 4 and energyFormat (0x14 >> 4) & 0x03 = 1.
        int flags = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, dataIndex);
        Log.d(TAG, "Flags is " + flags);
        dataFormat = flags & 0x0F;
        energyFormat = (flags >> 4) & 0x03;

        // Layouts 3 and 5-15 match no branch, so every time and activity field keeps its 0
        // default.
        if (dataFormat == 0) {
            Log.d(TAG, "Data Format is 32bitTime");
            // A value too short for its layout makes getIntValue return null, and unboxing that
            // null throws NullPointerException; this holds for every getIntValue read below.
            unixtime = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1);
        } else if (dataFormat == 1) {
            Log.d(TAG, "Data Format is 64bitTime");
            byte[] valueByte = new byte[8];
            System.arraycopy(chr.getValue(), 1, valueByte, 0, 8);
            // ByteBuffer.wrap without order() reads big-endian, so byte 1 is the most significant
            // of the eight copied bytes (offsets 1-8).
            unixtime = ByteBuffer.wrap(valueByte).getLong();
        } else if (dataFormat == 2) {
            Log.d(TAG, "Data Format is FormatedTime");
            // Formatted time uses a 16-bit year at offsets 1-2, then one byte each for month, day,
            // hour, minute and second at offsets 3-7.
            year = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            month = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3).shortValue();
            day = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4).shortValue();
            hour = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5).shortValue();
            minute = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6).shortValue();
            second = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7).shortValue();
        } else if (dataFormat == 4) {
            Log.d(TAG, "Data Format is Activity Data");
            // Activity layout: 16-bit diffTime at 1, 32-bit steps at 3, 16-bit distance at 7,
            // 32-bit energy at 9 and one byte at 13, so the value needs at least 14 bytes.
            diffTime = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            totalSteps = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 3);
            totalDistance = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);
            totalEnergyConsumption = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 9);
            minute_time = chr.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 13);
        }

        Log.d(TAG, "DataFormat:" + dataFormat + ",EnergyFormat:" + energyFormat + ",UnixTime:" + unixtime + ",DiffTime:" + diffTime + ",TotalSteps:" + totalSteps + ",totalDistance:" + totalDistance + ",TotalEnergyConsumption:" + totalEnergyConsumption + "minute_time = " + minute_time);
    }


    public int getDataFormat() {
        return dataFormat;
    }

    public int getEnergyFormat() {
        return energyFormat;
    }

    /**
     * Set only for layouts 0 and 1.
     */
    public long getUnixtime() {
        return unixtime;
    }

    /**
     * Set only for layout 4, like the step, distance, energy and minute_time getters.
     */
    public int getDiffTime() {
        return diffTime;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getTotalEnergyConsumption() {
        return totalEnergyConsumption;
    }

    public int getMinute_time() {
        return minute_time;
    }

    /**
     * Year through second are set only for layout 2.
     */
    public int getYear() {
        return year;
    }

    public short getMonth() {
        return month;
    }

    public short getDay() {
        return day;
    }

    public short getHour() {
        return hour;
    }

    public short getMinute() {
        return minute;
    }

    public short getSecond() {
        return second;
    }


}
