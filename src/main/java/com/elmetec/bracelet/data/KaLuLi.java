/*
 * Holds one ka value together with the start time it belongs to, as a plain mutable pair with no
 * derived fields.
 */
package com.elmetec.bracelet.data;

/**
 * 卡路里
 *
 */
public class KaLuLi {
	private long startTime=0;
	private int ka=0;
	public KaLuLi(long starttime,int ka){
		this.startTime = starttime;
		this.ka=ka;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public int getKa() {
		return ka;
	}
	public void setKa(int ka) {
		this.ka = ka;
	}
	
}
