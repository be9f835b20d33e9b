// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption: the settings a
// LocationClient locates with.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	boolean openGps;
	int scanSpan;
	boolean isNeedAddress;

	/**
	 * Kept as asked; the stand-in gives positions as Android's providers report them, without a
	 * datum shift.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Whether the GPS provider's fix may be used (the network provider's always may). */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Milliseconds between fixes after start(); 0 locates once. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Whether each fix carries the address and city. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
