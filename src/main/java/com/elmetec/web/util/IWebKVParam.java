/*
 * Collects one request's parameters by key for Web.query to send.
 */
package com.elmetec.web.util;

/**
 * The parameters of one request, as keys and values.
 */
public interface IWebKVParam {
	public void put(String key, Object value);
}
