/*
 * Collects the profile fields to be saved for the user as a mutable bean. It mirrors much of User
 * under other names: bodyHeight and bodyWeight for height and weight, and provinceId, cityId and
 * countryId for the region numbers. Copying between the two must therefore map each field by hand.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * The user's own details to save (20003); birthday is in milliseconds.
 */
public class UserInfo implements IWebBeanParam, Serializable {
	private String address;
	/**
	 * Unset, it stays 0, which as a millisecond timestamp is the epoch instant rather than an
	 * empty value.
	 */
	private long birthday;
	private int bodyHeight;
	/**
	 * A float with no range check; unset it stays 0.0, indistinguishable from an explicit zero.
	 */
	private float bodyWeight;
	private int cityId;
	private int countryId;
	private String email;
	private String headPortrait;
	private int provinceId;
	private int sex;
	/**
	 * sportTarget is a plain int with no range check.
	 */
	private int sportTarget;
	private int userId;
	private String userName;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getBodyHeight() {
		return bodyHeight;
	}

	public void setBodyHeight(int bodyHeight) {
		this.bodyHeight = bodyHeight;
	}

	public float getBodyWeight() {
		return bodyWeight;
	}

	public void setBodyWeight(float bodyWeight) {
		this.bodyWeight = bodyWeight;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getSportTarget() {
		return sportTarget;
	}

	public void setSportTarget(int sportTarget) {
		this.sportTarget = sportTarget;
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
