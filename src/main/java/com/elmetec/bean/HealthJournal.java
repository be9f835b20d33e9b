/*
 * Carries three pairs of an actual value and a target, for sleep, exercise amount and attainment,
 * as a bean used as a web parameter. It does no checking, so an actual value above its target, or
 * a zero target, is stored just as given.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;

public class HealthJournal  implements IWebBeanParam {
	
	private int realSleep;//实际睡眠
	private int sleepTarget;//睡眠目标
	private int realSport;//实际运动量
	private int sportTarget;//运动目标
	private int realFit;//实际达标
	private int fitTarget;//达标目标
	
	
	
	public int getRealSleep() {
		return realSleep;
	}
	public void setRealSleep(int realSleep) {
		this.realSleep = realSleep;
	}
	public int getSleepTarget() {
		return sleepTarget;
	}
	public void setSleepTarget(int sleepTarget) {
		this.sleepTarget = sleepTarget;
	}
	public int getRealSport() {
		return realSport;
	}
	public void setRealSport(int realSport) {
		this.realSport = realSport;
	}
	public int getSportTarget() {
		return sportTarget;
	}
	public void setSportTarget(int sportTarget) {
		this.sportTarget = sportTarget;
	}
	public int getRealFit() {
		return realFit;
	}
	public void setRealFit(int realFit) {
		this.realFit = realFit;
	}
	public int getFitTarget() {
		return fitTarget;
	}
	public void setFitTarget(int fitTarget) {
		this.fitTarget = fitTarget;
	}

}
