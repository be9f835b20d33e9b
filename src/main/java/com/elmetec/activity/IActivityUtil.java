package com.elmetec.activity;

import com.elmetec.web.util.OnResultListener;

/**
 * Asynchronous activity queries; results arrive through OnResultListener rather than return
 * values.
 */
public interface IActivityUtil {
	
	/**
	 * 获取活动列表
	 * @param publishId			查询者id
	 * @param currentPage		当前页数
	 * @param pageSize			获取活动数量
	 * @param onResultListener	结果监听器
	 */
	public void getActivityList(int publishId, int currentPage, int pageSize,
			OnResultListener onResultListener);
	
	/**
	 * 获取活动详情
	 * @param publishId			查询者id
	 * @param activityId		活动id
	 * @param onResultListener	结果监听器
	 */
	public void getActivityDetail(int publishId, int activityId,
			OnResultListener onResultListener);
}
