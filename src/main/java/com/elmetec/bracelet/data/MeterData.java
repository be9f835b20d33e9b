/*
 * Pairs a start time with the meter count for the hour that begins there. Both fields can be set
 * freely, and nothing is derived from them.
 */
package com.elmetec.bracelet.data;

/*
 * 这是保存一个小时的数据，从xx:00:01秒到xx+1:00:00
 * 像这样以一小时为一个单位进行保存
 */
public class MeterData {
	
	private long startTime = 0;
	private int meter_data = 0;
	
	public MeterData(long startTime, int meter_Data) {
		this.startTime = startTime;
		this.meter_data = meter_Data;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long data) {
		this.startTime = data;
	}

	public int getMeter_data() {
		return meter_data;
	}

	public void setMeter_data(int meter_data) {
		this.meter_data = meter_data;
	}
}
