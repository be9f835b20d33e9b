/*
 * Holds one ranking row, made up of a user's id, name, portrait and level number, in a mutable
 * bean with a fixed serialVersionUID; any ordering of rows is left to whoever builds the list.
 */
package com.elmetec.bean.bracelet.ranking;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * 等级排名: one row of the level ranking.
 */
public class LevelRanking implements IWebBeanParam, Serializable {
	private static final long serialVersionUID = 1L;

	private String headPortrait;
	/**
	 * levels is an int with no range check, so an unset row shows level 0.
	 */
	private int levels;
	private int userId;
	private String userName;

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getLevels() {
		return levels;
	}

	public void setLevels(int levels) {
		this.levels = levels;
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
