/*
 * Parses one notification value from the sensor's step characteristic into one of three layouts,
 * chosen by the low four bits of the first byte. Format 0 is a single timestamp, format 4 is a
 * batch of activity records, and format 5 is a transfer summary with a send status and a total
 * count. All work is done in the constructor. The getters return whatever the chosen branch
 * filled, while other fields keep their initial values; date, for example, stays null outside
 * format 0. Records are stored as inner SingleActivityData objects in an ArrayList that
 * getSleepDataList hands out.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 歩数データクラス
 *
 */
public class Lib_Activity_data {

    // Debug
    private static final String TAG = "HCSDP_COLLECTORLIB";

    private int dataFormat = -1;
    /**
     * Null unless the value was format 0.
     */
    private Calendar date;
    private boolean sendStatus = false;
    /**
     * Holds the records parsed from this value in format 4, but the device's announced total in
     * format 5; it stays 0 for format 0.
     */
    private int dataNum = 0;
    /**
     * Stays -1 unless format 4 was parsed; after that it holds the unsigned byte at offset 1.
     */
    private int loopCounter = -1;
    private ArrayList<SingleActivityData> ActivityDataList = new ArrayList<SingleActivityData>();

    /**
     * コンストラクタ.
     *
     * @param characteristic
     */
    protected Lib_Activity_data(BluetoothGattCharacteristic characteristic) {

        // 受領データを取得
        byte[] data = characteristic.getValue();

        int dataLength = data.length;

        // Get Flags value
        int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        Log.d(TAG, "Flags is " + flags);

        // ビット0-3を抽出してデータフォーマットを決定
        dataFormat = flags & 0x0F;

        // The numbering differs from HypnagogicData: here 0 is a bare timestamp, 4 carries records
        // and 5 is the send summary.
        if (dataFormat == 0x00) { // データフォーマットが0だった場合
             Log.d(TAG, "Data Format is FormatedTime");

            date = Calendar.getInstance();
            // The timestamp follows the flags byte directly: a two-byte little-endian year at
            // offsets 1-2, then month, day, hour, minute and second at offsets 3-7, so this layout
            // reads 8 bytes.
            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            int month = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3).shortValue();
            int day = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4).shortValue();
            int hours = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5).shortValue();
            int minutes = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6).shortValue();
            int seconds = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7).shortValue();
            // The device month is 1-based while Calendar months start at 0, so month 3 is stored
            // as index 2; milliseconds are left as they were when getInstance ran.
            date.set(year, month - 1, day, hours, minutes, seconds);

            Log.d(TAG,"Date:"+date.getTime().toString());

        } else if (dataFormat == 0x04) { //データフォーマットが4だった場合
            Log.d(TAG, "Data Format is Activity Data");
            // Get LoopCounter value
            loopCounter = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue();

            Log.d(TAG, "Loop counter:" + loopCounter);

            // Lib_Activity_dataの数を算出
            dataNum = (dataLength - 2) / 13;

            // Each record is 13 bytes after the flags and loop-counter bytes. A 41-byte value
            // gives (41-2)/13 = 3 records starting at offsets 2, 15 and 28; leftover bytes short
            // of a full record are ignored.
            for (int i = 0; i < dataNum; i++) {

                // DiffTime
                int diffTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2 + 13 * i);

                // Within record i, the fields sit at 2+13i (two bytes), 4+13i (four), 8+13i (two),
                // 10+13i (four) and 14+13i (one), which fills the 13 bytes exactly.
                Log.d(TAG, "Difftime:" + diffTime);

                // StepsData
                int stepsData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 4 + 13 * i);

                Log.d(TAG, "stepsData:" + stepsData);

                // MeterData
                int meterData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 8 + 13 * i);

                Log.d(TAG, "meterData:" + meterData);

                // Met
                int metData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 10 + 13 * i);

                Log.d(TAG, "metData:" + metData);

                // Minute
                int timeData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 14 + 13 * i);
                Log.d(TAG, "timeData:" + timeData);

                // Records are appended in the order they appear in the value, so list index i
                // matches record i.
                ActivityDataList.add(new SingleActivityData(diffTime, stepsData,meterData,metData,timeData));

            }
        } else if (dataFormat == 0x05) { //データフォーマットが5だった場合
            Log.d(TAG, "Data Format is Send Information Data");

            // Get SendStatus value
            int send_status = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue();

            // Only a status byte of exactly 0 counts as true; every other value is false.
            if (send_status == 0x00) {
                sendStatus = true;
                Log.d(TAG, "SendStatus:true");
            } else {
                sendStatus = false;
                Log.d(TAG, "SendStatus:false");
            }

            //総データ数を取得
            dataNum = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);

            Log.d(TAG, "DataNum:" + dataNum);
        }
    }

    /**
     * データフォーマットを返す.
     *
     * @return データフォーマット
     */
    public int getDataFormat() {
        return dataFormat;
    }

    /**
     * 日付を返す
     *
     * @return 日付
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * 送信ステータスを返す.
     *
     * @return 送信ステータス
     */
    public boolean isSendStatus() {
        return sendStatus;
    }

    /**
     * データ数を返す.
     *
     * @return データ数
     */
    public int getDataNum() {
        return dataNum;
    }

    /**
     * LoopCounterを返す.
     *
     * @return LoopCounter
     */
    public int getLoopCounter() {
        return loopCounter;
    }

    /**
     * 歩数データのリストを返す.
     *
     * @return 歩数データのリスト
     */
    public ArrayList<SingleActivityData> getSleepDataList() {
        // Returns the list the constructor filled itself, not a copy, so changes made by a caller
        // are visible to every holder of this object.
        return ActivityDataList;
    }

    /**
     * 歩数　one data
     *
     */
    public class SingleActivityData {

        private int diffTime = 0;
        private int steps = 0;
        private int meters = 0;
        private int met;
        private int minute;

        SingleActivityData(int diffTime, int steps,int meters,int met,int minute) {
            this.diffTime = diffTime;
            this.steps = steps;
            this.meters = meters;
            this.met = met;
            this.minute = minute;
        }

        public int getDiffTime() {
            return diffTime;
        }

        public int getSteps() {
            return steps;
        }

        public int getMeters() {
            return meters;
        }

        public int getMet() {
            return met;
        }

        public int getMinute() {
            return minute;
        }
    }
}
