/*
 * Holds three coin counts, for today, the highest and the total, as plain ints with no check that
 * today's count stays within the others.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;

public class HealthyCoin implements IWebBeanParam,Serializable {
	private int todayCoin;
	private int mostCoin;
	private int totalCoin;
	public int getTodayCoin() {
		return todayCoin;
	}
	public void setTodayCoin(int todayCoin) {
		this.todayCoin = todayCoin;
	}
	public int getMostCoin() {
		return mostCoin;
	}
	public void setMostCoin(int mostCoin) {
		this.mostCoin = mostCoin;
	}
	public int getTotalCoin() {
		return totalCoin;
	}
	public void setTotalCoin(int totalCoin) {
		this.totalCoin = totalCoin;
	}
	

}
