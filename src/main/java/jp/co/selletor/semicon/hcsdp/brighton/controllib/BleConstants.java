package jp.co.selletor.semicon.hcsdp.brighton.controllib;

/**
 * This class defines the constants needed when using BLE.
 *
 */
public class BleConstants {

    /**
     * Same string as the private TAG in the other classes, so one log filter catches the whole
     * library.
     */
    public static final String TAG = "HCSDP_COLLECTORLIB";

    //UUID for BLE Service
    public final static String BLUETOOTN_SERVICE_UUID = "bbca6aa0-af69-11e5-8f58-0002a5d5c51b";
    public final static String BLUETOOTH_CHR_UUID = "00dce720-9f08-11e5-a602-0002a5d5c51b";
    /**
     * Standard Client Characteristic Configuration descriptor (0x2902); writing it turns
     * notifications or indications on or off.
     */
    public static final String CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    //Definition for FW Update status
    public enum FWUpdateStatus {
        /**
         * Delivered through BleServerCallback.callbackOnFWUpdateStatusChanged together with an
         * integer value.
         */
        FWUPDATE_BYTE_PROGRESS, FWUPDATE_CONFIG
    }

    //Definition for WriteCharacteristic UUID
    public enum WriteCharacteristicDataType {
        ACTIVITY_CONTROL, //When Activity control
        HEART_RATE_CONTROL, //When Heart Rate control
        SLEEP_MODE, //Write data to 1 byte control point indicating current sleep mode
        CLEAR_SLEEP_INFO, //Write data to 1 octet value with characteristic
        SENSOR_CLOCK, //When Date&Time agree
        FWUPDATE_CONTROL,
        FWU_CRC //CRC value for FW Data
    }

    //Definition for ReadCharacteristic UUID
    public enum ReadCharacteristicDataType {
        DEVICE_INFORMATION, //Read device information
        SLEEP_MODE,
        SENSOR_CLOCK,
        FWUPDATE_STATUS, //When FW is updated
        POWER_INFO
    }

    //Definition for Notification UUID
    public enum NotificationDataType {
        POWER_STATE, //Power type of Sensor deviceid
        RAW_DATA,
        HEART_RATE,
        ACTIVITY_METER,
        WAVE_DATA, //wave type: acc or pw
        ACC_VALUE_DATA,
        PULSE_WAVE_DATA,
        SLEEP_DATA,
        HYPNAGOGIC_DATA,
        HEART_MODEL2,
        HEART_MODEL3,
        HEART_MODEL4,
        UPDATE, //When FW is updated
    }

    //Definition for StatusParam
    public enum StatusParamType {
        /**
         * Delivered through callbackOnSensorDataReceived(type, value, device) together with an
         * integer value.
         */
        SLEEP_MODE_STATUS,
        POWER_STATUS,
        FWUPDATE_STATUS,
        GATT_FWU_CRC_RESPONSE,
        GATT_FWU_CONTROL_POINT_WRITE_RESPONSE,
        GATT_FWU_CONTROL_POINT_READ_RESPONSE,
    }

    //WaveData type
    public enum WaveType {
        /**
         * Tells apart the two kinds of samples carried by wave data.
         */
        ACC_VALUE_DATA,
        PULSE_WAVE_DATA,
    }

    //HeartRateMeasurementType
    public enum HRMeasurementType {
        HR_MEASUREMENT_CONTROL_ECG, //Command value for ECG
        HR_MEASUREMENT_CONTROL_PULSE  //Command value for PW
    }

    //Update type
    public enum FWUpdateType {
        FWUPDATE_TYPE_CLIENT, //client
        FWUPDATE_TYPE_SERVER, //server
        FWUPDATE_TYPE_WAITING
    }

    //FWU BLE Service UUIDs
    public static final String FWUPDATE_SERVICE_UUID = "eca95120-f940-11e4-9ed0-0002a5d5c51b";
    /**
     * Control point, data input and CRC input characteristics, all under the firmware update
     * service above.
     */
    public static final String FWUPDATE_CONTROL_POINT_CHARACTERISTIC_UUID = "4d294be0-f941-11e4-bcce-0002a5d5c51b";
    public static final String FWUPDATE_INPUT_CHARACTERISTIC_UUID = "c1c8a4a0-f941-11e4-a534-0002a5d5c51b";
    public static final String FWUPDATE_CRC_INPUT_CHARACTERISTIC_UUID ="173710c0-f942-11e4-9b99-0002a5d5c51b";

    //MAX FWU DATA SIZE TO BE WRITTEN
    public static final int fwuWriteSize = 69;
}
