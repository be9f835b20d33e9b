// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.SearchResult: the outcome of a
// search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error;

	/**
	 * Only two of the Baidu SDK's error codes exist here.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}
}
