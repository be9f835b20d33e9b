/*
 * Splits one raw-wave notification into records. Each record is an ID byte, a UINT16 diffTime, and
 * a payload whose length comes from the descriptor's format for that ID. The constructor walks the
 * bytes with a cursor. It stops at the first record that is too short, has an ID outside the
 * descriptor's table, or has a format outside sizeOfId, so trailing bytes are dropped without
 * error.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

/**
 * 生波形データを保持するクラス。
 */
public class WaveData {

	/** LogcatのTAG */
	private static final String TAG = "HCSDP_COLLECTORLIB";
	
	/** 生波形データリスト */
	private ArrayList<SingleWaveData> waveDataList = new ArrayList<SingleWaveData>();
	
	/** 生波形データフォーマットごとのデータサイズ(bit単位) */
	private final int[] sizeOfId = { 8, 16, 32, 64, 128, 24, 48, 96 };

    /**
     * コンストラクタ。
     * @param characteristic 生波形データ受信Characteristic
     * @param waveDataDescriptor 生波形データディスクリプタのデータ
     */
    protected WaveData(BluetoothGattCharacteristic characteristic, WaveDataDescriptor waveDataDescriptor) {
        super();
        
        byte[] data = characteristic.getValue();
        int dataLength = data.length;
        
        int pointer = 0;
        while (pointer < dataLength) {
            // The 3-byte header, ID plus diffTime, must fit before anything is read.
            if (pointer + 3 > dataLength) {
                break;
            }
            byte id = data[pointer];
            // The ID is a signed byte, so the values 0x80–0xFF arrive negative and end parsing.
            // The upper bound is the descriptor's 8 entries.
            if (id < 0 || id >= waveDataDescriptor.getDataFormatList().length) {
                break;
            }
            int diffTime = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, pointer + 1);

            // 生波形Descriptorの情報から、ID(センサ種)に対応する生波形フォーマットを取得する
            byte dataFmt = waveDataDescriptor.getDataFormat(id);
            if (dataFmt < 0 || dataFmt >= sizeOfId.length) {
                break;
            }
            // The format index picks a bit size, which is divided into bytes: format 5 is 24 bits,
            // so the payload is 3 bytes.
            int numByte = sizeOfId[dataFmt] / 8;
            // With 10 bytes and ID 0 in format 2, the first record takes 3 + 4 = 7 bytes. The next
            // header fits at 7, but even a 1-byte payload would need 11, so parsing stops.
            if (pointer + 3 + numByte > dataLength) {
                break;
            }
            byte[] waveData = new byte[numByte];
            // Each record gets its own copy of the payload bytes.
            System.arraycopy(data, pointer + 3, waveData, 0, numByte);
            
            waveDataList.add(new SingleWaveData(id, diffTime, waveData));
            pointer = pointer + 3 + numByte;
        }
    }
	
	/**
	 * 生波形データリストを取得する。
	 * @return 生波形データリスト
	 */
	public ArrayList<SingleWaveData> getWaveDataList() {
		// Returns the internal list. It is empty when the first header does not pass the checks.
		return waveDataList;
	}
	
	/**
	 * 単一生波形データを保持するクラス。
	 */
	public class SingleWaveData {

		/** ID */
	    private byte id;
	    /** 差分時間 */
	    private int diffTime;
	    /** 生波形データ */
	    private byte[] waveData;
	    
	    /**
	     * コンストラクタ。
	     * @param id ID
	     * @param diffTime 差分時間
	     * @param waveData 生波形データ
	     */
	    SingleWaveData(byte id, int diffTime, byte[] waveData) {
	        this.id = id;
	        this.diffTime = diffTime;
	        this.waveData = waveData;
	    }

	    /**
	     * IDを取得する。
	     * @return ID
	     */
	    public byte getId() {
	        return id;
	    }

	    /**
	     * IDを格納する。
	     * @param id ID
	     */
	    public void setId(byte id) {
	        this.id = id;
	    }

	    /**
	     * 差分時間を取得する。
	     * @return 差分時間
	     */
	    public int getDiffTime() {
	        return diffTime;
	    }

	    /**
	     * 差分時間を格納する。
	     * @param diffTime 差分時間
	     */
	    public void setDiffTime(int diffTime) {
	        this.diffTime = diffTime;
	    }

	    /**
	     * 生波形データを取得する。
	     * @return 生波形データ
	     */
	    public byte[] getWaveData() {
	        return waveData;
	    }

	    /**
	     * 生波形データを格納する。
	     * @param waveData 生波形データ
	     */
	    public void setWaveData(byte[] waveData) {
	        this.waveData = waveData;
	    }
	}
	
}
