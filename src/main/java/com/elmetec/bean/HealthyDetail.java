/*
 * Holds a health summary as plain ints: today's, the highest and the total step counts, plus
 * distance, calories, two heart-rate values, and deep and light sleep. The class fixes no units
 * and does no range checks.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;

/** 
 * 一些关于健康资料的bean
 * <br>
 * 在查看健康明细请求接口后，用到情况bean。
 */

public class HealthyDetail  implements IWebBeanParam,Serializable {
	private int todayStep;
	private int mostStep;
	private int totalStep;
	private int distance;
	private int calorie;
	private int downHeart;
	private int averaGeheart;
	/**
	 * DeepSleep starts with a capital letter, unlike the other fields. It is read and written only
	 * through getDeepSleep and setDeepSleep, whose parameter differs from it in case, so no
	 * "this." is needed there.
	 */
	private int DeepSleep;
	private int lightSleep;
	
	public int getTotalStep() {
		return totalStep;
	}
	public void setTotalStep(int totalStep) {
		this.totalStep = totalStep;
	}
	public int getTodayStep() {
		return todayStep;
	}
	public void setTodayStep(int todayStep) {
		this.todayStep = todayStep;
	}
	public int getMostStep() {
		return mostStep;
	}
	public void setMostStep(int mostStep) {
		this.mostStep = mostStep;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getCalorie() {
		return calorie;
	}
	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
	/**
	 * The accessor names follow the field spelling averaGeheart, so keep that spelling if either
	 * is renamed, since callers use these names.
	 */
	public int getAveraGeheart() {
		return averaGeheart;
	}
	public void setAveraGeheart(int averaGeheart) {
		this.averaGeheart = averaGeheart;
	}
	public int getDownHeart() {
		return downHeart;
	}
	public void setDownHeart(int downHeart) {
		this.downHeart = downHeart;
	}
	public int getDeepSleep() {
		return DeepSleep;
	}
	public void setDeepSleep(int deepSleep) {
		DeepSleep = deepSleep;
	}
	public int getLightSleep() {
		return lightSleep;
	}
	public void setLightSleep(int lightSleep) {
		this.lightSleep = lightSleep;
	}
	
	
	

}
