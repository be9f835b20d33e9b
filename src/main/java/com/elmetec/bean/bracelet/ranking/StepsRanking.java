/*
 * Holds one steps ranking row, made up of a user's id, name, portrait and step count, in a mutable
 * bean with a fixed serialVersionUID; nothing here sorts the rows.
 */
package com.elmetec.bean.bracelet.ranking;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * 步数排名: one row of the steps ranking.
 */
public class StepsRanking implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private String headPortrait;
	/**
	 * steps is an int with no bound checked, so an unset row reads 0 steps.
	 */
	private int steps;
	private int userId;
	private String userName;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
