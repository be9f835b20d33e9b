/*
 * Plain holder for four device information strings: manufacturer, firmware version, software
 * version and model, each null until its setter runs.
 */
package jp.co.selletor.semicon.hcsdp.brighton.controllib;

/**
 * Class for BLE DEVICE INFORMATION
 * This class provide Data structures for BLE DEVICE INFORMATION Operate.
 * <p>
 * BLE DEVICE INFORMATIONの操作に関するデータ構造を提供するクラス
 */

public class DeviceInformation {
    //TAG
    private final static String TAG = "HCSDP_COLLECTORLIB";
    //Device情報
    private String manufactureName = null;
    private String fwVersion = null;
    private String swVersion = null;
    private String modelString = null;

    public String getManufactureName() {
        return manufactureName;
    }
    public void setManufactureName(String manufactureName) {
        this.manufactureName = manufactureName;
    }
    public String getFwVersion() {
        return fwVersion;
    }
    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }
    public String getSwVersion() {
        return swVersion;
    }
    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }
    public String getModelString() {
        return modelString;
    }
    public void setModelString(String modelString) {
        this.modelString = modelString;
    }
    /**
     * True only when all four strings are non-null. An empty string counts as set.
     */
    protected boolean checkCompleteDeviceInfo(){
        boolean status =false;
        if(manufactureName !=null && fwVersion!=null && swVersion!=null && modelString!=null) status=true;
        return status;
    }
}
