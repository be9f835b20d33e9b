/*
 * Pairs a string with a boolean flag in a plain, non-serialisable bean; the flag starts false.
 */
package com.elmetec.bean;

/**
 * One choice of a mode list: its text and whether it is checked.
 */
public class ModeContants {
	private String date;
	private boolean checked;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
