/*
 * Holds an enabled flag and a wave format index for each of 8 IDs, and packs them into a 9-byte
 * descriptor value. WaveData reads getDataFormat for each ID to size payloads, and uses the length
 * of getDataFormatList as its ID bound.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.util.Log;

/**
 * 生波形データのディスクリプタのデータを保持するクラス。
 */
public class WaveDataDescriptor {

    /** LogcatのTAG */    
    private static final String TAG = "HCSDP_COLLECTORLIB";

    /** ID別の設定ステータス */
    private boolean[] idSetting = new boolean[8];
    
    /** ID別のデータフォーマット */
    private byte[] dataFormat = new byte[8];

    /**
     * コンストラクタ。
     */
    protected WaveDataDescriptor() {
        super();
        
        for (int i = 0; i < 8; i++) {
            idSetting[i] = false;
            dataFormat[i] = 0x0;
        }
    }

    /**
     * ID別の設定ステータスを格納する。
     * @param idNumber IDのインデックス
     * @param setting ID別の設定ステータス
     */
    protected void setIdSetting(int idNumber, boolean setting) {
        // idNumber must be 0–7, or an ArrayIndexOutOfBoundsException is thrown; the same holds for
        // the other indexed accessors.
        idSetting[idNumber] = setting;
    }

    /**
     * ID別のデータフォーマットを格納する。
     * @param idNumber IDのインデックス
     * @param format ID別のデータフォーマット
     */
    protected void setDataformat(int idNumber, int format) {
        // The cast keeps only the low 8 bits, so 300 is stored as 44. WaveData stops parsing at an
        // ID whose format is outside 0–7.
        dataFormat[idNumber] = (byte)format;
    }

    /**
     * ID別の設定ステータスを取得する。
     * @param idNumber IDのインデックス
     * @return ID別の設定ステータス
     */
    protected boolean getIdSetting(int idNumber) {
        return idSetting[idNumber];
    }
    
    /**
     * ID別のデータフォーマットを取得する。
     * @param idNumber IDのインデックス
     * @return ID別のデータフォーマット
     */
    protected byte getDataFormat(int idNumber) {
        return dataFormat[idNumber];
    }
    
    /**
     * ID別の設定ステータスリストを取得する。
     * @return ID別の設定ステータスリスト
     */
    protected boolean[] getIdSettingList() {
        // Both list getters return the internal arrays, so writes through them change this
        // descriptor.
        return idSetting;
    }
    
    /**
     * ID別のデータフォーマットリストを取得する。
     * @return ID別のデータフォーマットリスト
     */
    protected byte[] getDataFormatList() {
        return dataFormat;
    }
    
    /**
     * 生波形ディスクリプタデータを取得する。
     * @return 生波形ディスクリプタデータ
     */
    protected byte[] getWaveDataDescriptor() {
        
        byte[] waveDataDescriptor = new byte[9];
        byte tempByte = 0;
        for (int i = 0; i < 8; i++) {
            if (idSetting[i] == true) {
                // Bit i of byte 0 marks ID i as enabled. IDs 0 and 2 give 0b101 = 5, and ID 7
                // alone gives 0x80, which is logged as -128.
                tempByte = (byte)(tempByte | (0x01 << i));
            }
        }
        waveDataDescriptor[0] = tempByte;
        
        Log.i(TAG, "WaveData descriptor[0]: " + waveDataDescriptor[0]);
        for (int i = 0; i < 8; i++) {
            // Bytes 1 to 8 carry the formats of IDs 0 to 7 in order.
            waveDataDescriptor[i + 1] = dataFormat[i];
            Log.i(TAG, "WaveData descriptor[" + (i + 1) + "]: " + waveDataDescriptor[i + 1]);
        }
        
        return waveDataDescriptor;
    }
}
