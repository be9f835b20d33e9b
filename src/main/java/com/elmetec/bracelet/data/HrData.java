/*
 * Holds one heart-rate value, its start time in seconds, and a Calendar for that time built in the
 * constructor.
 */
package com.elmetec.bracelet.data;

import java.util.Calendar;
import java.util.Locale;

/**
 * 小时的心率数据
 *
 */
public class HrData {
	private long startTime=0;
	private int hr_data=0;
	private Locale loc = new Locale("ja", "JP", "JP");
	/**
	 * Computed once: setStartTime does not refresh it, and the class has no getter for it.
	 */
	private Calendar startTimeDate;
    public HrData(long starttime,int hr_data){
    	this.startTime=starttime;
    	this.hr_data=hr_data;
        startTimeDate = this.specifyDate(starttime);
    }
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getHr_data() {
		return hr_data;
	}

	public void setHr_data(int hr_data) {
		this.hr_data = hr_data;
	}
    
	public Calendar specifyDate(long startTime) {
		Calendar date = Calendar.getInstance(loc);
		// Seconds to milliseconds: 3,600 becomes 3,600,000 ms. The ja_JP_JP locale gives the
		// Japanese imperial calendar.
		date.setTimeInMillis(startTime * 1000);
		return date;
	}

}
