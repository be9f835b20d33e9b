/*
 * A plain Serializable holder for the request, with one getter and one setter per field. colockId
 * defaults to 0, so a new instance describes a new clock until an id is set.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * Parameters of a care clock to create (colockId 0) or update (90001). time is in milliseconds and
 * repeat is the weekday bitmask.
 */
public class CreateCareClock implements IWebBeanParam, Serializable {
	private int colockId;
	private int dstId;
	private String msg;
	/**
	 * The same bitmask as CareClockList: Tuesday and Sunday are bits 1 and 6, so repeat is 2 + 64
	 * = 66.
	 */
	private int repeat;
	private long time;
	private int userId;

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

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
