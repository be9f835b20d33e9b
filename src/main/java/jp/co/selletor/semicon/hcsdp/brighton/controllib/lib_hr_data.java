/*
 * Decodes one heart-rate characteristic notification with the same layout as the sleep parser. The
 * low nibble of byte 0 selects a timestamp (0), a loop counter followed by three-byte records of
 * UINT16 diffTime and UINT8 value (4), or a send status with a stored count (5). Other identifiers
 * leave the remaining fields at their defaults, and getDataFormat tells which getters were filled.
 * Records are kept as Inner_hrData in arrival order.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Each instance reflects a single notification, and with no setters its fields are fixed once it
 * is built.
 */
public class lib_hr_data {
    /** LogcatのTAG */
    private static final String TAG = "HCSDP_COLLECTORLIB";

    /** グループ識別子 */
    private int dataFormat = -1;
    /** グループ識別子が"Send Information Data"の場合の送信状態 */
    private boolean sendStatus = false;
    /** グループ識別子が"Send Information Data"の場合の保存データ数 */
    private int dataNum = 0;
    /** グループ識別子が"Hr Data"の場合のループカウンタ */
    private int loopCounter = -1;
    /** グループ識別子が"Hr Data"の場合の心拍データリスト */
    private ArrayList<Inner_hrData> hr_DataList = new ArrayList<Inner_hrData>();
    /** グループ識別子が"FormatedTime"の場合の日付・時刻 */
    private Calendar date;

    /**
     * コンストラクタ
     * @param characteristic 心拍データ受信Characteristic
     */
    protected  lib_hr_data(BluetoothGattCharacteristic characteristic) {
        super();

        // The byte count fixes how many records the identifier-4 branch reads.
        byte[] data = characteristic.getValue();
        int dataLength = data.length;

        // グループ識別子の解析
        int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        Log.d(TAG, "Flags is " + flag);

        // A flag of 0x15 yields 5, because the high nibble is discarded.
        dataFormat = flag & 0x0F;

        // グループ識別子の種類により以下の処理を行う
        // FormatedTime:日付データを抽出しフィールド「date」に格納
        // Hr Data:以後に続く心拍データを順次抽出
        // Send Information Data:送信状態と保存データ数を抽出

        if (dataFormat == 0) {
            Log.d(TAG, "Data Format is FormatedTime");

            // Timestamp bytes are year as a little-endian UINT16 at 1–2, then month through second
            // at 3–7. Milliseconds stay as getInstance set them.
            date = Calendar.getInstance();

            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3).shortValue();
            int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4).shortValue();
            int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5).shortValue();
            int minute = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6).shortValue();
            int second = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7).shortValue();
            // Calendar months are zero-based, hence month - 1: a received 12 becomes DECEMBER
            // (11).
            date.set(year, (month-1), day, hour, minute, second);

            Log.d(TAG, "Date:" + date.getTime().toString());

        } else if (dataFormat == 4) {
            Log.d(TAG, "Data Format is hr Data");

            loopCounter = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue();
            Log.d(TAG, "Loop counter:" + loopCounter);

            // Records start after the flag and loop counter. 8 bytes give (8 - 2) / 3 = 2 records
            // at offsets 2 and 5, with no leftover.
            dataNum = (dataLength - 2) / 3;

            for(int i = 0 ; i < dataNum ; i++){
                int diffTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, i * 3 + 2);
                Log.d(TAG, "Difftime:" + diffTime);
                // The UINT8 read gives 0–255, so shortValue keeps the value unchanged.
                int sleepData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i * 3 + 4).shortValue();
                Log.d(TAG, "hrData:" + sleepData);
                hr_DataList.add(new Inner_hrData(diffTime,sleepData));
            }

        } else if (dataFormat == 5) {
            Log.d(TAG, "Data Format is Send Information Data");

            // Status byte 0 means true, and any other value means false.
            if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue() == 0){
                sendStatus = true;
                Log.d(TAG, "SendStatus:true");
            } else {
                sendStatus = false;
                Log.d(TAG, "SendStatus:false");
            }

            // Here dataNum is a count carried in bytes 2–3, while in the identifier-4 branch it is
            // the number of parsed records.
            dataNum = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);

            Log.d(TAG, "DataNum:" + dataNum);
        }
    }

    /**
     * グループ識別子を取得する。
     * @return グループ識別子
     */
    public int getDataFormat() {
        return dataFormat;
    }

    /**
     * 日付・時刻データを取得する。
     * @return 日付・時刻データ
     */
    public Calendar getDate() {
        return date;
    }

    /**
     * 送信状態を取得する。
     * @return 送信状態
     */
    public boolean isSendStatus() {
        return sendStatus;
    }

    /**
     * データ数を取得する。
     * @return データ数
     */
    public int getDataNum() {
        return dataNum;
    }

    /**
     * ループカウンタを取得する。
     * @return ループカウンタ
     */
    public int getLoopCounter() {
        return loopCounter;
    }

    /**
     * 心拍データリストを取得する。
     * @return 心拍データリスト
     */
    public ArrayList<Inner_hrData> getSleepDataList() {
        // Returns the internal heart-rate list, not a copy. It is empty unless the identifier was
        // 4.
        return hr_DataList;
    }

    /**
     * 単一心拍データを保持するクラス。
     */
    public class Inner_hrData {

        /** フラグ受信からの時間差 */
        private int diffTime = 0;
        /** 心拍データ */
        private int sleepData = -1;

        /**
         * コンストラクタ。
         * @param diffTime 受信時間差
         * @param sleepData 心拍データ
         */
        Inner_hrData(int diffTime, int sleepData) {
            // Stores the diffTime and the record's byte as given. The class is not static, so each
            // instance is tied to an enclosing lib_hr_data.
            this.diffTime = diffTime;
            this.sleepData = sleepData;
        }

        /**
         * 受信時間差を取得する。
         * @return 受信時間差
         */
        public int getDiffTime() {
            return diffTime;
        }

        /**
         * 心拍データを取得する。
         * @return 心拍データ
         */
        public int getSleepData() {
            return sleepData;
        }
    }
}
