/*
 * Maps one province id to its name and a pinyin spelling in a plain, non-serialisable bean. Values
 * are stored exactly as given, and an unset id stays 0.
 */
package com.elmetec.bean;

/**
 * One province row of the local region database.
 */
public class ProvinceInfo {
	private String pinyin;
	private int provinceId;
	private String provinceName;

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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
