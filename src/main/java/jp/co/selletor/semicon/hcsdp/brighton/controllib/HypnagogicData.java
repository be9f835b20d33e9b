/*
 * Parses one notification value from a sensor characteristic into either a list of timestamped
 * sleep records or a transfer summary. The layout is chosen from the low four bits of the first
 * byte. All parsing happens in the constructor, and the getters only return what it filled in, so
 * fields belonging to a layout that was not matched keep their initial values. Format 0 yields a
 * loop counter and one inner SingleHypnagogicData object per record, each holding a value byte and
 * a Calendar. Format 4 yields a send status and a total record count.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 睡眠データクラス
 *
 */
public class HypnagogicData {

    // Debug
    private static final String TAG = "HCSDP_COLLECTORLIB";

    private int dataFormat = -1;
    private boolean sendStatus = false;
    /**
     * Holds the number of records parsed from this value in format 0, but the total count
     * announced by the device in format 4.
     */
    private int dataNum = 0;
    /**
     * Stays -1 unless format 0 was parsed; after that it holds the unsigned byte at offset 1 (0 to
     * 255).
     */
    private int loopCounter = -1;
    private ArrayList<SingleHypnagogicData> hypnagogicDataList = new ArrayList<SingleHypnagogicData>();

    /**
     * コンストラクタ.
     *
     * @param characteristic
     */
    protected HypnagogicData(BluetoothGattCharacteristic characteristic) {

        // 受領データを取得
        byte[] data = characteristic.getValue();

        int dataLength = data.length;

        // Get Flags value
        int flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);

        Log.d(TAG, "Flags is " + flags);

        // ビット0-3を抽出してデータフォーマットを決定
        dataFormat = flags & 0x0F;

        // Only bits 0-3 are compared, so a flags byte of 0x10 still selects this branch and 0x14
        // selects format 4.
        if (dataFormat == 0x00) { //データフォーマットが0だった場合
            Log.d(TAG, "Data Format is Hypnagogic Data");

            // Get LoopCounter value
            loopCounter = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue();

            Log.d(TAG, "Loop counter:" + loopCounter);

            // Hypnagogic Dataの数を算出
            dataNum = (dataLength - 2) / 8;

            // Each record is 8 bytes after the 2-byte header (flags and loop counter), and integer
            // division drops a trailing partial record: a 27-byte value gives (27-2)/8 = 3 records
            // covering bytes 2 to 25.
            for (int i = 0; i < dataNum; i++) {

                // Hypnagogic Data
                int hypnagogicData = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,
                                2 + 8 * i).shortValue();

                Log.d(TAG, "HypnagogicData:" + hypnagogicData);

                // Date
                Calendar date = Calendar.getInstance();
                // Record i starts at 2+8i: one value byte, a two-byte year read little-endian by
                // getIntValue, then month, day, hour, minute and second, one byte each, ending at
                // 9+8i.
                int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3 + 8 * i);
                int month = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5 + 8 * i).shortValue();
                int day = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6 + 8 * i).shortValue();
                int hours = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7 + 8 * i).shortValue();
                int minutes = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8 + 8 * i).shortValue();
                int seconds = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9 + 8 * i).shortValue();
                // Calendar months count from 0, so a device month of 1 becomes 0; set does not
                // touch milliseconds, which keep the value from the moment getInstance was called.
                date.set(year, month - 1, day, hours, minutes, seconds);

                Log.d(TAG, "Date:" + date.getTime().toString());

                // Each record gets its own Calendar, so list entries never share a date object.
                hypnagogicDataList.add(new SingleHypnagogicData(hypnagogicData, date));

            }

        } else if (dataFormat == 0x04) { //データフォーマットが4だった場合
            Log.d(TAG, "Data Format is Send Information Data");

            // Get SendStatus value
            int send_status = (short) characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue();

            // Only a status byte of exactly 0 gives true; every other value gives false.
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
     * HypnagogicDataListを返す.
     *
     * @return HypnagogicDataList
     */
    public ArrayList<SingleHypnagogicData> getHypnagogicDataList() {
        return hypnagogicDataList;
    }

    /**
     * 一個のHypnagogicデータ.
     *
     */
    public class SingleHypnagogicData {

        private int hypnagogicData = -1;
        private Calendar date;

        SingleHypnagogicData(int hypnagogicData, Calendar date) {
            this.hypnagogicData = hypnagogicData;
            this.date = date;
        }

        public int getHypnagogicData() {
            return hypnagogicData;
        }

        public Calendar getDate() {
            return date;
        }
    }
}
