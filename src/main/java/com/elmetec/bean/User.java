/*
 * Holds the logged-in user's profile as one mutable bean: identity and contact fields, body
 * measures, region numbers and account counters. Each field is read and written only through its
 * own accessor pair, with no checks and no derived values.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * The logged-in user as the backend describes it; it is kept Java-serialised in the preferences.
 */
public class User implements IWebBeanParam, Serializable {
	/**
	 * No serialVersionUID is declared, so adding, removing or retyping any field changes the
	 * computed one, and copies serialised earlier would then fail to deserialise.
	 */
	private int userId;
	private String userName;
	private String nickName;
	private String headPortrait;
	/**
	 * phone is a long, so a number with leading zeros or a plus sign cannot be held exactly;
	 * UserReceivingAddressInfo uses a boxed Long instead, which can also be null.
	 */
	private long phone;
	private String email;
	private int sex;
	/**
	 * birthday is a long timestamp whose unset value is 0.
	 */
	private long birthday;
	private int heathdayCoin;
	private int levels;
	private int provinceNo;
	private int cityNo;
	private int countryNo;
	private String address;
	private int height;
	/**
	 * weight is a float, unlike the int height; no unit or range is enforced.
	 */
	private float weight;
	private int sportTarget;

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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public long getPhone() {
		return phone;
	}

	public void setPhone(long phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getHeathdayCoin() {
		return heathdayCoin;
	}

	public void setHeathdayCoin(int heathdayCoin) {
		this.heathdayCoin = heathdayCoin;
	}

	public int getLevels() {
		return levels;
	}

	public void setLevels(int levels) {
		this.levels = levels;
	}

	public int getProvinceNo() {
		return provinceNo;
	}

	public void setProvinceNo(int provinceNo) {
		this.provinceNo = provinceNo;
	}

	public int getCityNo() {
		return cityNo;
	}

	public void setCityNo(int cityNo) {
		this.cityNo = cityNo;
	}

	public int getCountryNo() {
		return countryNo;
	}

	public void setCountryNo(int countryNo) {
		this.countryNo = countryNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getSportTarget() {
		return sportTarget;
	}

	public void setSportTarget(int sportTarget) {
		this.sportTarget = sportTarget;
	}
}
