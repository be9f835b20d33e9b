/*
 * Holds one day's detail as two lists: sleep-depth records and Sport entries. getaySportsDetails
 * in BraceletUtil binds the whole reply body to this class, so the JSON keys sleepDepthList and
 * sportsList fill these fields by name.
 */
package com.elmetec.bean.bracelet.sport;

import com.elmetec.bean.bracelet.sleepDepth.SleepDepth;
import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的运动详情
 *
 */
public class DaySportDetail implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;
	
	private List<SleepDepth> sleepDepthList;//睡眠深浅度
	private List<Sport> sportsList;//运动详情
	
	
	public List<SleepDepth> getSleepDepthList() {
		return sleepDepthList;
	}
	public void setSleepDepthList(List<SleepDepth> sleepDepthList) {
		this.sleepDepthList = sleepDepthList;
	}
	public List<Sport> getSportsList() {
		return sportsList;
	}
	public void setSportsList(List<Sport> sportsList) {
		this.sportsList = sportsList;
	}
	
	@Override
	public String toString() {
		return "daySportDetail [sleepDepthList=" + sleepDepthList + ", sportsList=" + sportsList
				+ "]";
	}
	
}
