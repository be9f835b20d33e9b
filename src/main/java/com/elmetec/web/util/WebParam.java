/*
 * Holds one request's parameters in insertion order for CustomRequest to serialize.
 */
package com.elmetec.web.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request; Web sends them as a JSON object.
 */
public class WebParam implements IWebKVParam {
	/**
	 * Putting a key twice keeps its first position but stores the new value.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	@Override
	public void put(String key, Object value) {
		values.put(key, value);
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
