/*
 * A plain row holder with one getter and one setter per field and no checks of its own. The ids
 * default to 0 and the names to null until they are set.
 */
package com.elmetec.bean;

/**
 * One city row of the local region database, under the province provinceId.
 */
public class CityInfo {
	private int cityId;
	private String cityName;
	private String pinyin;
	private int provinceId;

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
}
