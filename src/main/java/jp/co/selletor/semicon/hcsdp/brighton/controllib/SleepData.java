/*
 * Decodes one sleep characteristic notification into the fields that its group identifier selects.
 * The constructor takes the low four bits of byte 0 and then parses a timestamp (0), a loop
 * counter followed by three-byte sleep records (4), or a send status with a stored count (5). Any
 * other identifier leaves the remaining fields at their defaults, and getDataFormat tells which
 * getters were filled. getIntValue reads UINT16 values as little-endian.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 睡眠波形データを保持するクラス。
 */
public class SleepData {

	/** LogcatのTAG */
	private static final String TAG = "HCSDP_COLLECTORLIB";
	
	/** グループ識別子 */
	private int dataFormat = -1;
	/** グループ識別子が"Send Information Data"の場合の送信状態 */
	private boolean sendStatus = false;
	/** グループ識別子が"Send Information Data"の場合の保存睡眠波形データ数 */
	private int dataNum = 0;
	/** グループ識別子が"Sleep Data"の場合のループカウンタ */
	private int loopCounter = -1;
	/** グループ識別子が"Sleep Data"の場合の睡眠波形データリスト */
	private ArrayList<SingleSleepData> sleepDataList = new ArrayList<SingleSleepData>();
	/** グループ識別子が"FormatedTime"の場合の日付・時刻 */
	private Calendar date;

    /**
     * コンストラクタ
     * @param characteristic 睡眠波形データ受信Characteristic
     */
    protected SleepData(BluetoothGattCharacteristic characteristic) {
        super();
        
        // The raw length sets how many records the Sleep Data branch reads.
        byte[] data = characteristic.getValue();
        int dataLength = data.length;
        
        // グループ識別子の解析
        int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        Log.d(TAG, "Flags is " + flag);
        
        // Only the low nibble selects the group: a flag of 0x24 gives 4.
        dataFormat = flag & 0x0F;
        
        // グループ識別子の種類により以下の処理を行う
        // FormatedTime:日付データを抽出しフィールド「date」に格納
        // Sleep Data:以後に続く睡眠波形データを順次抽出
        // Send Information Data:送信状態と保存データ数を抽出
        
        if (dataFormat == 0) {
            Log.d(TAG, "Data Format is FormatedTime");
            
            // Layout is year as UINT16 at bytes 1–2, then month, day, hour, minute and second at
            // bytes 3–7. set leaves the milliseconds field as getInstance filled it.
            date = Calendar.getInstance();
            
            int year = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            int month = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3).shortValue();
            int day = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4).shortValue();
            int hour = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5).shortValue();
            int minute = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 6).shortValue();
            int second = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7).shortValue();
            // Calendar months start at 0, so a received month of 1 becomes JANUARY (0).
            date.set(year, (month-1), day, hour, minute, second);

            Log.d(TAG, "Date:" + date.getTime().toString());
            
        } else if (dataFormat == 4) {
            Log.d(TAG, "Data Format is Sleep Data");

            // Byte 1 is the loop counter. Each record after it takes three bytes: a UINT16
            // diffTime, then a UINT8 value.
            loopCounter = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue();
            Log.d(TAG, "Loop counter:" + loopCounter);
            
            // Records start at byte 2. A 12-byte value gives (12 - 2) / 3 = 3 records at offsets
            // 2, 5 and 8, and the leftover byte is ignored. Here dataNum holds the parsed record
            // count.
            dataNum = (dataLength - 2) / 3;

            for(int i = 0 ; i < dataNum ; i++){
                int diffTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, i * 3 + 2);
                Log.d(TAG, "Difftime:" + diffTime);
                int sleepData = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i * 3 + 4).shortValue();
                Log.d(TAG, "SleepData:" + sleepData);
                sleepDataList.add(new SingleSleepData(diffTime,sleepData));
            }
            
        } else if (dataFormat == 5) {
            Log.d(TAG, "Data Format is Send Information Data");
            
            // A zero status byte means true, and any other value means false.
            if (characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1).shortValue() == 0){
                sendStatus = true;
                Log.d(TAG, "SendStatus:true");
            } else {
                sendStatus = false;
                Log.d(TAG, "SendStatus:false");
            }
            
            // In this branch dataNum is the count sent in bytes 2–3, not a parsed record count.
            dataNum = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 2);
            Log.d(TAG, "DataNum:" + dataNum);
        }
    }

    /**
     * グループ識別子を取得する。
     * @return グループ識別子
     */
    public int getDataFormat() {
        // After construction the value runs from 0 to 15.
        return dataFormat;
    }
    
    /**
     * 日付・時刻データを取得する。
     * @return 日付・時刻データ
     */
    public Calendar getDate() {
        // Null unless the identifier was 0.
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
     * 睡眠波形データ数を取得する。
     * @return 睡眠波形データ数
     */
    public int getDataNum() {
        return dataNum;
    }
    
    /**
     * ループカウンタを取得する。
     * @return ループカウンタ
     */
    public int getLoopCounter() {
        // Stays -1 unless the identifier was 4.
        return loopCounter;
    }
    
    /**
     * 睡眠波形データリストを取得する。
     * @return 睡眠波形データリスト
     */
    public ArrayList<SingleSleepData> getSleepDataList() {
        // Returns the internal list itself, so changes made by the caller show up here. The list
        // stays empty unless the identifier was 4.
        return sleepDataList;
    }
    
    /**
     * 単一睡眠波形データを保持するクラス。
     */
    public class SingleSleepData {

    	/** フラグ受信からの時間差 */
        private int diffTime = 0;
        /** 睡眠波形データ */
        private int sleepData = -1;

        /**
         * コンストラクタ。
         * @param diffTime 受信時間差
         * @param sleepData 睡眠深度データ
         */
        SingleSleepData(int diffTime, int sleepData) {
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
         * 受信睡眠深度を取得する。
         * @return 受信睡眠深度
         */
        public int getSleepData() {
            return sleepData;
        }
    }

}
