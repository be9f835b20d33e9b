package com.elmetec.bracelet;

import com.elmetec.bean.bracelet.heartRate.UploadHeartRateData;
import com.elmetec.bean.bracelet.sleepDepth.UploadSleepDepthData;
import com.elmetec.bean.bracelet.sleepFlag.UploadSleepFlagData;
import com.elmetec.bean.bracelet.sport.UploadSportsData;
import com.elmetec.web.util.OnResultListener;

/**
 * In BraceletUtil every method answers through onResult(success, state, payload). On failure the
 * payload is always null. On success it is a bean, a list, or, for the uploads and
 * setMovingTarget, a fixed message String, so callers must cast according to the method.
 */
public interface IBraceletUtil {
	/**********以下是对手环的操作相关**************/
	/**
	 * 获取家庭成员的健康指数列表
	 * @param userId为用户id
	 * @param listener 结果回调
	 */
	void getMembersHealthyIndexList(int userId, OnResultListener listener);
	/**
	 * 获取健康币
	 * @param userId为用户id
	 * @param listener 结果回调
	 */
	void getHealthyCoin(int userId, OnResultListener listener);
	/**
	 * 获取成员的健康详情
	 * @param userId为用户id
	 * @param listener 结果回调
	 */
	void getMemberHealthyDetail(int userId, OnResultListener listener);
	
	/**
	 * 上传睡眠的深度
	 * @param uploadSleepDeptData
	 * @param listener 结果回调
	 */
	void uploadSleepDepthData(UploadSleepDepthData uploadSleepDeptData, OnResultListener listener);
	/**
	 * 上传睡眠的标志
	 * @param uploadSleepFlagData
	 * @param listener 结果回调
	 */
	void uploadSleepFlagData(UploadSleepFlagData uploadSleepFlagData, OnResultListener listener);
	/**
	 * 上传运动相关数据
	 * @param uploadSportData
	 * @param listener 结果回调
	 */
	void uploadSportsData(UploadSportsData uploadSportData, OnResultListener listener);
	/**
	 * 上传心率相关数据
	 * @param uploadHeartRateData
	 * @param listener 结果回调
	 */
	void uploadHeartRateData(UploadHeartRateData uploadHeartRateData, OnResultListener listener);
	/**
	 * 设置运动目标
	 * @param userId(用户id)，targetSteps(每日运动步数),targetSleepTime(目标睡眠时长),targetExerciseTime(每日目标运动时长)
	 * @param listener 结果回调
	 */
	void setMovingTarget(int userId, int targetSteps, int targetSleepTime, int targetExerciseTime, OnResultListener listener);
	/**
	 * 获取运动目标
	 * @param userId(用户id)
	 * @param listener 结果回调
	 */
	void getMovingTarget(int userId, OnResultListener listener);
	/**
	 * 获取运动数据
	 * @param userId为用户id,maxTime(要查找的时间)，pageSize（查找时每页显示的条目数）
	 * @param listener 结果回调
	 */
	void getSportsData(int userId, long maxTime, int pageSize, OnResultListener listener);
	/**
	 * 获取某一天的运动数据
	 * @param userId为用户id,dayTime(某一天的时间戳)
	 * @param listener 结果回调
	 */
	void getaySportsDetails(int userId, long dayTime, OnResultListener listener);
	/**
	 * 获取心率数据
	 * @param userId为用户id,maxTime(要查找的时间)，pageSize（查找时每页显示的条目数）
	 * @param listener 结果回调
	 */
	void getHeartRateData(int userId, long maxTime, int pageSize, OnResultListener listener);
	/**
	 * 获取某一天或某几天的心率详细数据
	 * @param userId为用户id,date（某1天或某几天）,dateType(时间范围类型)
	 * @param listener 结果回调
	 */
	void getHeartRateDetails(int userId, long date, int dateType, OnResultListener listener);
	/**
	 * 获取等级详情
	 * @param userId为用户id
	 * @param listener 结果回调
	 */
	void getLevelDetails(int userId, OnResultListener listener);
	/**
	 * 获取步数排行列表
	 * @param userId为用户id,rankingType(排行类型),page(第几页)，pageSize(每页显示的条目数)
	 * @param listener 结果回调
	 */
	void getStepsRankingList(int userId, int rankingType, int page, int pageSize, OnResultListener listener);
	/**
	 * 获取等级排行列表
	 * @param userId为用户id,page(第几页)，pageSize(每页显示的条目数)
	 * @param listener 结果回调
	 */
	void getRankingList(int userId, int page, int pageSize, OnResultListener listener);
	
}
