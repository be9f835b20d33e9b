package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

/**
 * 心拍数データクラス
 *
 */
public class HeartRateData {

    // Debug
    private static final String TAG = "HCSDP_COLLECTORLIB";

    private int flags = -1;
    private int  heartRate  = 0;
    private int  energyExpended = 0;
    private int rrIntervalCount = 0;
    private int[] rrIntervalValues = null;

    /**
     * 心拍数データ登録用のコンストラクタ
     *
     * @param flags
     * @param heartRate
     * @param energyExpended
     * @param rrIntervalCount
     * @param rrIntervalValues
     */
    protected HeartRateData(int flags, int heartRate, int energyExpended,
            int rrIntervalCount, int[] rrIntervalValues) {
        this.flags = flags;
        this.heartRate = heartRate;
        this.energyExpended = energyExpended;
        this.rrIntervalCount = rrIntervalCount;
        // The copy is sized by rrIntervalCount, not by the passed array, so rrIntervalValues must
        // hold at least that many entries. With a count of 0 it is never read and may be null, and
        // the result is an empty array.
        this.rrIntervalValues = new int[this.rrIntervalCount];
        if (this.rrIntervalCount != 0)
            System.arraycopy(rrIntervalValues, 0, this.rrIntervalValues, 0, rrIntervalCount);
    }

    /**
     * Constructor of class HeartRateData.
     * @param characteristic
     */
    protected HeartRateData(BluetoothGattCharacteristic characteristic) {

        int format_heartrate; // format of heartrate value
        int heartrate_offset; // offset of the field following the heartrate value

        // Get Flags value
        flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        Log.d(TAG, "Flags is " + flags);

        // Check HeartRateValueFormat bit
        if ((flags & 0x01) != 0) { // format is UINT16
            Log.d(TAG, "HeartRate format is UINT16");
            format_heartrate = BluetoothGattCharacteristic.FORMAT_UINT16;
            heartrate_offset = 3;
        } else { // format is UINT8
            Log.d(TAG, "HeartRate format is UINT8");
            format_heartrate = BluetoothGattCharacteristic.FORMAT_UINT8;
            heartrate_offset = 2;
        }

        // Get HeartRate value
        heartRate = characteristic.getIntValue(format_heartrate, 1);

        // Check EnergyExpended bit
        if ((flags & 0x08) != 0) { // EnergyExpended is present
            Log.d(TAG, "EnergyExpended is present");
            energyExpended = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, heartrate_offset);
            // Advancing the offset here keeps the R-R start correct when energy is present.
            heartrate_offset += 2;

        } else { // EnergyExpended is not present
            Log.d(TAG, "EnergyExpended is not present");
        }

        // Check RR-Interval bit
        if ((flags & 0x10) != 0) { // R-R Interval is present
            Log.d(TAG, "R-R Interval is present");
            // Each remaining pair of bytes is one interval, and an odd trailing byte is dropped.
            // Example: 9 bytes with offset 5 gives 2 intervals.
            rrIntervalCount = (characteristic.getValue().length - heartrate_offset) / 2;
            rrIntervalValues = new int[rrIntervalCount];
            for (int i = 0; i < rrIntervalCount; i++) {
                rrIntervalValues[i] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, heartrate_offset);
                heartrate_offset += 2;
            }

        } else { // R-R Interval is not present
            // Here rrIntervalValues stays null and the count stays 0, whereas the other
            // constructor always yields an array.
            Log.d(TAG, "R-R Interval is not present");
        }

        Log.d(TAG, "HeartRate:" + heartRate
                + ",EnergyExpended:"  + energyExpended
                + ",RR interval count:" + rrIntervalCount);
    }

    /**
     * Flagsを返す
     *
     * @return flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * HeartRateの値を返す.
     *
     * @return HeartRateの値
     */
    public int getHeartRate() {
        return heartRate;
    }

    /**
     * EnergyExpendedを返す
     *
     * @return EnergyExpended
     */
    public int getEnergyExpended() {
        return energyExpended;
    }

    /**
     * RRIntervalCountを返す
     *
     * @return RRIntervalCount
     */
    public int getRRIntervalCount() {
        return rrIntervalCount;
    }

    /**
     * RRIntervalValuesを返す
     *
     * @return RRIntervalValues
     */
    public int[] getRRIntervalValues() {
        return rrIntervalValues;
    }

}
