/*
 * Wraps a single display name as a mutable bean; the name is stored as given, null included.
 */
package com.elmetec.bean;

import com.elmetec.web.util.IWebBeanParam;
import java.io.Serializable;

/**
 * One user added to a group, as listed in the dstArr of a group notice.
 */
public class DstArr implements IWebBeanParam, Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
