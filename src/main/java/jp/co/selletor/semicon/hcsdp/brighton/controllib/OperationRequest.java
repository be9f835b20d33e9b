/*
 * Pairs a GATT request kind with its target, either a characteristic or a descriptor. Each
 * constructor stores the given target and sets the other to null, so an instance carries one
 * target, and the type argument is stored as given.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

/**
 * Operation Requestのタイプ、Characteristic、Descriptorを保持するクラス。
 */
public class OperationRequest {
	public enum RequestType {
	    CHARA_READ,
	    CHARA_WRITE,
	    DESC_READ,
	    DESC_WRITE
	}
   	/** Operation タイプ */
    protected RequestType type;
   	/** Characteristic */
    protected BluetoothGattCharacteristic chara;
    
   	/** Descriptor */
    protected BluetoothGattDescriptor desc;

    public OperationRequest(RequestType type, BluetoothGattCharacteristic chara) {
        this.type = type;
        this.chara = chara;
        this.desc = null;
    }

    public OperationRequest(RequestType type, BluetoothGattDescriptor desc) {
        this.type = type;
        this.desc = desc;
        this.chara = null;
    }
}
