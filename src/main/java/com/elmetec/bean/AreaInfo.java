/*
 * A plain row holder with one getter and one setter per field and no checks of its own. areaId and
 * cityId default to 0, and the strings default to null until they are set.
 */
package com.elmetec.bean;

/**
 * One district (area) row of the local region database, under the city cityId.
 */
public class AreaInfo {
	private int areaId;
	private String areaName;
	private int cityId;
	private String pinyin;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
