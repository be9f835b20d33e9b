/*
 * Summarises one day of activity (mileage, calorie count, sleep, steps and exercise time) for a
 * list view. getSportsData parses each element of the reply's dayList array into one of these
 * beans.
 */
package com.elmetec.bean.bracelet.sport;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 一天的运动概览
 *
 */
public class DaySportPreview implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This is a boxed Long, so a reply element without a dates key leaves it null rather than 0.
	 * Callers that unbox it to long must check for null first.
	 */
	private Long dates;//日期
	private float totalMileage;// 当天的里程数
	private int calorie;// 当天的热量
	private int realSleepTime;// 当天的睡眠时间
	private int realSteps;// 当天步数
	private int realExerciseTime;// 当天的运动时间
	
	

	public Long getDates() {
		return dates;
	}

	/**
	 * The parameter is named date but the property is dates. fastjson derives the property from
	 * this setter's name, so the JSON key it reads is dates.
	 */
	public void setDates(Long date) {
		this.dates = date;
	}

	public float getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(float totalMileage) {
		this.totalMileage = totalMileage;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}


	public int getRealSleepTime() {
		return realSleepTime;
	}

	public void setRealSleepTime(int realSleepTime) {
		this.realSleepTime = realSleepTime;
	}

	public int getRealSteps() {
		return realSteps;
	}

	public void setRealSteps(int realSteps) {
		this.realSteps = realSteps;
	}

	public int getRealExerciseTime() {
		return realExerciseTime;
	}

	public void setRealExerciseTime(int realExerciseTime) {
		this.realExerciseTime = realExerciseTime;
	}

	@Override
	public String toString() {
		return "daySportPreview [dates=" + dates + ", totalMileage=" + totalMileage + ", calorie=" + calorie
				+ ", realSleepTime=" + realSleepTime + ", realSteps=" + realSteps + ", realExerciseTime="
				+ realExerciseTime + "]";
	}
	
	
}
