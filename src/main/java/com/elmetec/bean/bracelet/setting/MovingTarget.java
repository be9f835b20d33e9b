/*
 * Holds a user's three daily goals (steps, sleep time and exercise time) as plain ints with
 * getters and setters. toString prints all three for logging.
 */
package com.elmetec.bean.bracelet.setting;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 运动目标
 *
 */
public class MovingTarget implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private int targetSteps;// 步数目标
	private int targetSleepTime;// 睡眠目标
	private int targetExerciseTime;// 运动目标

	/**
	 * getMovingTarget in BraceletUtil fills this bean from the reply through fastjson, which
	 * matches JSON keys to these setter names. Renaming a property therefore changes which key is
	 * read.
	 */
	public int getTargetSteps() {
		return targetSteps;
	}

	public void setTargetSteps(int targetSteps) {
		this.targetSteps = targetSteps;
	}

	public int getTargetSleepTime() {
		return targetSleepTime;
	}

	public void setTargetSleepTime(int targetSleepTime) {
		this.targetSleepTime = targetSleepTime;
	}

	public int getTargetExerciseTime() {
		return targetExerciseTime;
	}

	public void setTargetExerciseTime(int targetExerciseTime) {
		this.targetExerciseTime = targetExerciseTime;
	}

	@Override
	public String toString() {
		return "MovingTarget [targetSteps=" + targetSteps
				+ ", targetSleepTime=" + targetSleepTime
				+ ", targetExerciseTime=" + targetExerciseTime
				+ "]";
	}
}
