/*
 * Groups the lists of steps, meter, ka and minute records so they can be passed around as one
 * object. Each list starts as null and is replaced only through its setter.
 */
package com.elmetec.bracelet.data;

import java.util.ArrayList;

/**
 * 活動データを保存する
 *
 *
 */
public class ActivityHandler{
	/**
	 * The getters return these list objects themselves, not copies, so changes a caller makes to a
	 * returned list are seen by everyone else holding this handler.
	 */
	private ArrayList<StepsData> steps_data_list=null;
	private ArrayList<MeterData> meter_data_list=null;
	private ArrayList<KaLuLi> ka_data_list=null;
	private ArrayList<MinTime> min_list=null;
	
	public ArrayList<MinTime> getMin_list() {
		return min_list;
	}

	public void setMin_list(ArrayList<MinTime> min_list) {
		this.min_list = min_list;
	}

	public ArrayList<StepsData> getSteps_data_list() {
		return steps_data_list;
	}

	public void setSteps_data_list(ArrayList<StepsData> steps_data_list) {
		this.steps_data_list = steps_data_list;
	}

	public ArrayList<MeterData> getMeter_data_list() {
		return meter_data_list;
	}

	public void setMeter_data_list(ArrayList<MeterData> meter_data_list) {
		this.meter_data_list = meter_data_list;
	}

	public ArrayList<KaLuLi> getKa_data_list() {
		return ka_data_list;
	}

	public void setKa_data_list(ArrayList<KaLuLi> ka_data_list) {
		this.ka_data_list = ka_data_list;
	}

}
