/*
 * A plain holder for one address-book entry, with one getter and one setter per field. The account
 * fields keep Java defaults until a match fills them: user is false, userId and isFriend are 0,
 * and url_headPortrait is null. Test isUser() before relying on the others.
 */
package com.elmetec.bean;

import android.graphics.Bitmap;

/**
 * One address-book contact. headPortrait is the local contact photo; user, userId, isFriend and
 * url_headPortrait are filled in when the number belongs to a registered account.
 */
public class Contact {
	/**
	 * A decoded Bitmap held in memory with the contact, unlike url_headPortrait, which is only an
	 * address to load from.
	 */
	private Bitmap headPortrait;
	private int isFriend;
	private String nickName;
	private String number;
	private String url_headPortrait;
	private int userId;
	private boolean user;

	public Bitmap getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(Bitmap headPortrait) {
		this.headPortrait = headPortrait;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUrl_headPortrait() {
		return url_headPortrait;
	}

	public void setUrl_headPortrait(String url_headPortrait) {
		this.url_headPortrait = url_headPortrait;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}
}
