/*
 * Holds one diary post as exchanged with the server: publisher details, text, location, time,
 * praise and comment counts, and lists of attached files, praises and comments. Diaries are
 * ordered by time through Comparable, so Collections.sort puts them in order.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DiaryList implements IWebBeanParam,Serializable,Comparable<DiaryList>{

	/**
	 * The three lists start empty rather than null, so callers can iterate them before any setter
	 * runs; the setters can still replace them with null.
	 */
	private List<DiaryFile> fileList =new ArrayList<DiaryFile>();
	private List<PraiseList> pariseList=new ArrayList<PraiseList>();
	private List<DiaryComment> commentList=new ArrayList<DiaryComment>();
	private String cityName;
	private String address;
	
	private String publishName;
	private int publishId;
	private int publeishSex;
	private String pubheadportrait;
	private String pubRemark;
	private String content;
	private int pariseCount;
	private int commCount;
	private int isparise;//是否点过赞


	public int getIsparise() {
		return isparise;
	}
	public void setIsparise(int isparise) {
		this.isparise = isparise;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPublishName() {
		return publishName;
	}
	public void setPublishName(String publishName) {
		this.publishName = publishName;
	}
	public int getPublishId() {
		return publishId;
	}
	public void setPublishId(int publishId) {
		this.publishId = publishId;
	}
	public int getPubleishSex() {
		return publeishSex;
	}
	public void setPubleishSex(int publeishSex) {
		this.publeishSex = publeishSex;
	}
	public String getPubheadportrait() {
		return pubheadportrait;
	}
	public void setPubheadportrait(String pubheadportrait) {
		this.pubheadportrait = pubheadportrait;
	}
	public String getPubRemark() {
		return pubRemark;
	}
	public void setPubRemark(String pubRemark) {
		this.pubRemark = pubRemark;
	}
	public int getDiaryId() {
		return diaryId;
	}
	public void setDiaryId(int diaryId) {
		this.diaryId = diaryId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getPariseCount() {
		return pariseCount;
	}
	public void setPariseCount(int pariseCount) {
		this.pariseCount = pariseCount;
	}
	public int getCommCount() {
		return commCount;
	}
	public void setCommCount(int commCount) {
		this.commCount = commCount;
	}
	/**
	 * Longitude and latitude are stored as long whole numbers, so no fractional part can be kept
	 * in these fields.
	 */
	public long getLongitude() {
		return longitude;
	}
	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}
	public long getLatitude() {
		return latitude;
	}
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public long getDiaryTime() {
		return diaryTime;
	}
	public void setDiaryTime(long diaryTime) {
		this.diaryTime = diaryTime;
	}
	/**
	 * Returns the live list itself, so adding to it changes this diary.
	 */
	public List<DiaryFile> getFileList() {
		return fileList;
	}
	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setFileList(List<DiaryFile> fileList) {
		this.fileList = fileList;
	}

	public List<PraiseList> getPariseList() {
		return pariseList;
	}
	public void setPariseList(List<PraiseList> pariseList) {
		this.pariseList = pariseList;
	}
	public List<DiaryComment> getCommentList() {
		return commentList;
	}
	public void setCommentList(List<DiaryComment> commentList) {
		this.commentList = commentList;
	}
	/**
	 * These fields are declared after the accessors but behave like the fields above; their place
	 * in the class has no effect.
	 */
	private int diaryId;
	private long diaryTime;
	private long longitude;
	private long latitude;
	private int cityId;
	@Override
	public int compareTo(DiaryList another) {
		// Compares the other diary's time with this one's, reversed, so sorting puts the newest
		// first; for example, times 200 and 100 sort as 200 then 100. Long.compare avoids the
		// overflow that subtracting two longs could cause.
		return Long.compare(another.getDiaryTime(), diaryTime);
	}

	
}
