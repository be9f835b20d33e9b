/*
 * A plain holder filled from the clock list reply, with one getter and one setter per field. It is
 * Serializable, so a clock can be passed to another screen in an Intent.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One care clock from the server list (90003 OCOLOCKLIST). repeat is a weekday bitmask (bit0 = Monday
 * ... bit6 = Sunday) and time is in milliseconds.
 */
public class CareClockList implements IWebBeanParam, Serializable {
	private int colockId;
	private int dstId;
	private String dstName;
	private String msg;
	private String remark;
	/**
	 * Example: Monday and Friday are bits 0 and 4, so repeat is 1 + 16 = 17, and every day is 127.
	 */
	private int repeat;
	/**
	 * A long, since a time in milliseconds does not fit in an int.
	 */
	private long time;

	public int getColockId() {
		return colockId;
	}

	public void setColockId(int colockId) {
		this.colockId = colockId;
	}

	public int getDstId() {
		return dstId;
	}

	public void setDstId(int dstId) {
		this.dstId = dstId;
	}

	public String getDstName() {
		return dstName;
	}

	public void setDstName(String dstName) {
		this.dstName = dstName;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
