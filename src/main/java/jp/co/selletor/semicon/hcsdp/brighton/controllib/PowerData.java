package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * パワーデータを保持するクラス。
 */
public class PowerData {

	/** LogcatのTAG */
	private static final String TAG = "HCSDP_COLLECTORLIB";
	
	/** 対応情報設定のフラグ */
	private int flags = -1;
	/** バッテリ残量 */
	private int power_state = 0;
	
	/**
	 * コンストラクタ。
	 * @param flags 対応情報設定のフラグ
	 * @param power_state バッテリー残量
	 */
	protected PowerData(int flags, int power_state) {
		super();
		
		this.flags = flags;
		this.power_state = power_state;
	}
	
	/**
	 * コンストラクタ。
	 * 渡されたCharacteristicからデータを抽出する。
	 * @param characteristic パワーデータ受信Characteristic
	 */
	protected PowerData(BluetoothGattCharacteristic characteristic) {
		super();
		
		// getIntValue returns null when offset 0 lies past the end of the value, so an empty value
		// throws a NullPointerException on unboxing.
		this.flags = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		this.power_state = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
	}

	/** 
	 * バッテリ残量を取得する。
	 * @return バッテリ残量
	 */
	public int getPower_state() {
		// Range is 0 to 255 when built from a characteristic, since the value is read as UINT8.
		return power_state;
	}

}
