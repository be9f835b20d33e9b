/*
 * Keeps one on/off notification setting per data type, with the acceleration, pulse-wave and wave
 * types sharing a single wave setting. Acceleration and pulse-wave changes also record an id and
 * data format in a WaveDataDescriptor, whose encoded bytes callers read through
 * getWaveDataDescriptorValue. The shared wave setting turns on with any of the three types and
 * turns off only when a disable finds both wave ids off.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

import android.util.Log;

/**
 * Class for notification data state.
 * This class holds the notification enable settings for each data type.
 *<p>
 * データ種別ごとのNotify許可設定を管理するクラス
 */
public class DataStateManager {
    private final static String TAG = "HCSDP_COLLECTORLIB";
    private boolean hrClientConfigDescriptor = false; //心拍計 Notify 許可設定
    private boolean powerdescriptor = false;          //状態検出 Notify許可設定
    private boolean amClientConfigDescriptor = false; //活動量 Notify許可設定
    private boolean waveClientConfigDescriptor = false; //Wave 許可設定
    /**
     * A single instance is created here and updated in place. Both getters return it or its
     * encoded bytes.
     */
    private WaveDataDescriptor waveDataDescriptor = new WaveDataDescriptor();   //WaveDataDescriptor
    /**
     * Example: enable ACC_VALUE_DATA and PULSE_WAVE_DATA, then disable ACC_VALUE_DATA. Id 0
     * becomes false but id 1 stays true, so the shared wave setting stays on.
     */
    protected void setDataState(BleConstants.NotificationDataType dataType, boolean enable){
        switch (dataType) {
            case POWER_STATE:
                if(enable){
                    Log.e(TAG, "dianliang1111111111");
                    powerdescriptor = true;
                }else{
                    powerdescriptor = false;
                }
                break;
            case HEART_RATE:
                if(enable){
                    Log.e(TAG, "xinlv1111111111");
                    hrClientConfigDescriptor = true;
                }else{
                    hrClientConfigDescriptor = false;
                }
                break;
            case ACTIVITY_METER:
                if(enable){
                    amClientConfigDescriptor = true;
                }else{
                    amClientConfigDescriptor = false;
                }
                break;
            case ACC_VALUE_DATA:
                setWaveTypeSate(BleConstants.WaveType.ACC_VALUE_DATA, enable);
                if(enable){
                    waveClientConfigDescriptor = true;
                }else{
                    // The id is updated before this check, so disabling the last active wave id
                    // clears the shared setting.
                    if((!waveDataDescriptor.getIdSetting(0))&&(!waveDataDescriptor.getIdSetting(1))){
                        waveClientConfigDescriptor = false;
                    }
                }
                break;
            case PULSE_WAVE_DATA:
                setWaveTypeSate(BleConstants.WaveType.PULSE_WAVE_DATA, enable);
                if(enable){
                    waveClientConfigDescriptor = true;
                }else{
                    if((!waveDataDescriptor.getIdSetting(0))&&(!waveDataDescriptor.getIdSetting(1))){
                        waveClientConfigDescriptor = false;
                    }
                }
                break;
            case WAVE_DATA:
                if(enable){
                    waveClientConfigDescriptor = true;
                }else{
                    // WAVE_DATA changes no id, so disabling it while either id is on leaves the
                    // shared setting on.
                    if((!waveDataDescriptor.getIdSetting(0))&&(!waveDataDescriptor.getIdSetting(1))){
                        waveClientConfigDescriptor = false;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * All three wave types report the shared wave setting, and types without a case here report
     * false.
     */
    protected boolean getDataTypeState(BleConstants.NotificationDataType type){
        boolean status = false;
        switch (type){
            case POWER_STATE:
                status = powerdescriptor;
                break;
            case HEART_RATE:
                status = hrClientConfigDescriptor;
                break;
            case ACC_VALUE_DATA:
            case PULSE_WAVE_DATA:
            case WAVE_DATA:
                status = waveClientConfigDescriptor;
                break;
            default:
                break;
        }
        return status;
    }
    /**
     * Acceleration uses id 0 with data format 6, and pulse wave uses id 1 with format 2. The
     * format is written on both enable and disable.
     */
    private void setWaveTypeSate(BleConstants.WaveType waveType, boolean status){
        switch(waveType){
            case ACC_VALUE_DATA:
                waveDataDescriptor.setIdSetting(0, status);
                waveDataDescriptor.setDataformat(0, 6);
                break;
            case PULSE_WAVE_DATA:
                waveDataDescriptor.setIdSetting(1, status);
                waveDataDescriptor.setDataformat(1, 2);
                break;
            default:
                break;
        }
    }
    protected byte[] getWaveDataDescriptorValue(){
        return waveDataDescriptor.getWaveDataDescriptor();
    }
    /**
     * Never returns null.
     */
    protected WaveDataDescriptor getWaveDataDescriptor(){
        return (waveDataDescriptor == null) ? new WaveDataDescriptor() : waveDataDescriptor;
    }
}
