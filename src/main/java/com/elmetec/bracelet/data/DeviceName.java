package com.elmetec.bracelet.data;

/**
 * The name of a bracelet found by the scan, as listed in the device list.
 */
public class DeviceName {
	private String name;

	public DeviceName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
