// Stand-in for xUtils 2's com.lidroid.xutils.http.client.RequestParams: the query-string and body
// parameters of a request.
package com.lidroid.xutils.http.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> queryParams = new ArrayList<String[]>();
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	/** A text part of the body. */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	/** A file part of the body. */
	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}

	/** {name, value} pairs in the order added. */
	public List<String[]> getQueryStringParams() {
		return queryParams;
	}

	/** {name, String or File} pairs in the order added. */
	public List<Object[]> getBodyParams() {
		return bodyParams;
	}
}
