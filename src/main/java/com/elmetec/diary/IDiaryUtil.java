package com.elmetec.diary;

import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.DiaryListParam;
import com.elmetec.web.util.OnResultListener;

/**
 * Diary network operations. Results arrive through the given listener rather than by return value,
 * and the payload type depends on the method.
 */
public interface IDiaryUtil {

	/**
	 * 写日志评论
	 * @param userId		//用户
	 * @param diaryId		//日志id
	 * @param dstId			//评论的目的id
	 * @param content		//评论内容
	 */
	public void getDiaryComment(int userId, int diaryId, int dstId, String content,
			OnResultListener listener);

	/**
	 * 获取日志评论列表
	 * @param userId		//用户id
	 * @param page			//页数
	 * @param pageSize		//分页大小
	 * @param diaryId		//日志id
	 */
	public void getDiaryCommentList(int userId, int page, int pageSize, int diaryId,
			OnResultListener listener);

	/**
	 * 写日记
	 * @param diary			//日志详情类
	 * @param listener		//监听
	 */
	public void getWriteDiary(DiaryDetail diary, OnResultListener listener);

	/**
	 * 获取日记列表
	 * @param param			//日记列表参数
	 * @param listener
	 */
	public void getDiaryList(DiaryListParam param, OnResultListener listener);

	/**
	 * 获取足迹列表
	 * @param userId		//用户id
	 * @param publishId		//发布者id
	 * @param startTime		//开始时间
	 * @param endTime		//结束时间
	 * @param listener
	 */
	public void getFootPrintList(int userId, int publishId, long startTime, long endTime,
			OnResultListener listener);

	/**
	 * 发布点赞
	 * @param diaryId		//日志id
	 * @param userId		//用户id
	 * @param listener
	 */
	public void getDiaryPraise(int diaryId, int userId, OnResultListener listener);

	/**
	 * 删除日记
	 * @param diaryId		//日志id
	 * @param userId		//用户id
	 * @param listener
	 */
	public void getDeleteDiary(int diaryId, int userId, OnResultListener listener);

	/**
	 * 更新日志
	 * @param diaryId
	 * @param userId
	 * @param listener
	 */
	public void UpdateDiary(int diaryId, int userId, OnResultListener listener);

	/**
	 * 删除评论
	 * @param userId
	 * @param commId			
	 * @param listener
	 */
	public void DeleteComment(int userId, int commId, OnResultListener listener);

	/**
	 * 单个日志详情
	 * @param userId
	 * @param diaryId
	 * @param listener
	 */
	public void getDiaryDetail(int userId, int diaryId, OnResultListener listener);

	/**
	 * 获取日记列表（扩展）
	 * @param param
	 * @param listener
	 */
	public void getDiaryListExpand(DiaryListParam param, OnResultListener listener);
}
