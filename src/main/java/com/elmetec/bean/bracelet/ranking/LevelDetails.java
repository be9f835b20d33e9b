/*
 * Carries one user's ranking profile: id, name and avatar, level with an honor title and image,
 * coin balance, experience progress, and lifetime mileage and step totals. It is a plain bean
 * whose setters store values as given without checks, so null strings and any numbers are
 * accepted. It implements IWebBeanParam and Serializable, and toString prints all twelve fields in
 * declaration order.
 */
package com.elmetec.bean.bracelet.ranking;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;

public class LevelDetails implements IWebBeanParam,Serializable {
	/**
	 * This is the fixed serialization version; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	//用户id
	private int userId;
	//用户名称
	private String userName;
	//用户头像
	private String headPortrait;
	//等级
	private int levels;
	//荣誉
	private String honor;
	//荣誉头像
	private String honorPortrait;
	//能量币
	private int heathyCoin;
	//当前经验
	private float currentExp;
	//当前等级起始经验
	private int currentLevelBeginning;
	//下级等级起始经验
	private int nextLevelBeginning;
	//总里程
	private int totalMileage;
	//总步数
	private int totalSteps;
	
	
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
	public String getHonor() {
		return honor;
	}
	public void setHonor(String honor) {
		this.honor = honor;
	}
	public String getHonorPortrait() {
		return honorPortrait;
	}
	public void setHonorPortrait(String honorPortrait) {
		this.honorPortrait = honorPortrait;
	}
	/**
	 * The bean property name comes from the getter and setter spelling heathyCoin, so renaming
	 * only the field does not change it.
	 */
	public int getHeathyCoin() {
		return heathyCoin;
	}
	public void setHeathyCoin(int heathyCoin) {
		this.heathyCoin = heathyCoin;
	}
	/**
	 * currentExp is a float while both level boundaries are ints, and nothing here checks that it
	 * lies between currentLevelBeginning and nextLevelBeginning.
	 */
	public float getCurrentExp() {
		return currentExp;
	}
	public void setCurrentExp(float currentExp) {
		this.currentExp = currentExp;
	}
	public int getCurrentLevelBeginning() {
		return currentLevelBeginning;
	}
	public void setCurrentLevelBeginning(int currentLevelBeginning) {
		this.currentLevelBeginning = currentLevelBeginning;
	}
	public int getNextLevelBeginning() {
		return nextLevelBeginning;
	}
	public void setNextLevelBeginning(int nextLevelBeginning) {
		this.nextLevelBeginning = nextLevelBeginning;
	}
	public int getTotalMileage() {
		return totalMileage;
	}
	public void setTotalMileage(int totalMileage) {
		this.totalMileage = totalMileage;
	}
	public int getTotalSteps() {
		return totalSteps;
	}
	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}
	@Override
	public String toString() {
		// String concatenation prints null fields as "null" and shows currentExp in float form,
		// for example 12.0.
		return "LevelDetails [userId=" + userId + ", userName=" + userName
				+ ", headPortrait=" + headPortrait + ", levels=" + levels
				+ ", honor=" + honor + ", honorPortrait=" + honorPortrait
				+ ", heathyCoin=" + heathyCoin + ", currentExp=" + currentExp
				+ ", currentLevelBeginning=" + currentLevelBeginning
				+ ", nextLevelBeginning=" + nextLevelBeginning
				+ ", totalMileage=" + totalMileage + ", totalSteps="
				+ totalSteps + "]";
	}
	
	
	
}
