/*
 * Client for the diary web service. Each method packs its arguments into a WebParam key-value map
 * and calls the inherited query with a command code under the "/diary" path; the callback turns
 * the server's reply into one OnResultListener.onResult call. A state of 0 means success, and the
 * JSON body is parsed with fastjson into the payload. Any other state reports failure, with a null
 * payload in most methods and a text message in the others. A null listener is allowed and simply
 * gets no result.
 */
package com.elmetec.diary;

import com.alibaba.fastjson.JSON;
import com.elmetec.bean.DiaryComment;
import com.elmetec.bean.DiaryDetail;
import com.elmetec.bean.DiaryList;
import com.elmetec.bean.DiaryListParam;
import com.elmetec.bean.FootPrintList;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class DiaryUtil extends Web implements IDiaryUtil{

	/**
	 * Passed to the Web constructor; every command below is sent through this one path.
	 */
	private static final String url = "/diary";
	/**
	 * Command codes passed to query, each used by exactly one method of this class.
	 */
	private static final int diary_comment_cmd = 60001;
	private static final int diary_comment_list_cmd = 60002;
	private static final int write_diary_cmd = 60003;
	private static final int footprint_list_cmd = 60005;
	private static final int detail_cmd = 60010;
	private static final int diary_praise_cmd = 60006;
	private static final int diary_list_cmd_tz = 600041;
	private static final int diary_delete_cmd = 60007;
	private static final int update_diqry_cmd = 60008;
	private static final int delete_comment = 60009;
	private static final int diary_list_cmd = 60004;

	public DiaryUtil(){
		super(url);
	}

	/**
	 * On success the payload is the new comment's id, not the server's msg. On failure the payload
	 * is null.
	 */
	@Override
	public void getDiaryComment(int userId, int diaryId, int dstId,
			String content, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("diaryId", diaryId);
		param.put("dstId", dstId);
		param.put("content", content);
		query(diary_comment_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					System.out.println("日志评论失败");
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				} else {
					if (listener != null) {
						// Example: a body of {"commentId":57} gives the payload 57, read as an
						// Integer.
						listener.onResult(true, state, JSON.parseObject(body).getInteger("commentId"));
					}
				}
			}
		});
	}

	@Override
	public void getDiaryCommentList(int userId, int page, int pageSize,
			int diaryId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("page", page);
		param.put("pageSize", pageSize);
		param.put("diaryId", diaryId);
		query(diary_comment_list_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}else{
					// The COMMENTLIST value is taken out again as JSON text and parsed into typed
					// DiaryComment objects, one per array element.
					String commentJson = JSON.parseObject(body).getString("COMMENTLIST");
					List<DiaryComment> comments = JSON.parseArray(commentJson, DiaryComment.class);
					if (listener != null) {
						listener.onResult(true, state, comments);
					}
				}
				
				
				
			}
		});
	}

	@Override
	public void getWriteDiary(DiaryDetail diary, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", diary.getUserId());
		param.put("content", diary.getContent());
		param.put("longitude", diary.getLongitude());
		param.put("latitude", diary.getLatitude());
		param.put("cityId", diary.getCityId());
		param.put("address", diary.getAddress());
		param.put("fileList", diary.getFileList());
		
		query(write_diary_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}else{
					// Success reports fixed local text, overwriting the server's msg; the new
					// diary itself is not returned.
					msg = "日记发布成功";
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});
		
	}

	@Override
	public void getDiaryList(DiaryListParam param, final OnResultListener listener) {
		IWebKVParam params = new WebParam();
		// Seven fields go out here, including cityId and the time range; getDiaryListExpand sends
		// only the first four and uses its own command.
		params.put("maxId", param.getMaxId());
		params.put("pageSize", param.getPageSize());
		params.put("userId", param.getUserId());
		params.put("publishId", param.getPublishId());
		params.put("cityId", param.getCityId());
		params.put("startTime", param.getStartTime());
		params.put("endTime", param.getEndTime());

		query(diary_list_cmd, params, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}else{
					// The list sits under DIARYLIST; getFootPrintList and getDiaryListExpand read
					// the same key.
					String diaryJson = JSON.parseObject(body).getString("DIARYLIST");
					List<DiaryList> diaries = JSON.parseArray(diaryJson, DiaryList.class);
					if (listener != null) {
						listener.onResult(true, state, diaries);
					}
				}
			}
		});
	}

	@Override
	public void getFootPrintList(int userId, int publishId, long startTime, long endTime,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("publishId", publishId);
		param.put("startTime", startTime);
		param.put("endTime", endTime);
		query(footprint_list_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}else{
					// Same DIARYLIST key as the diary list, but each element is mapped to
					// FootPrintList instead of DiaryList.
					String diaryJson = JSON.parseObject(body).getString("DIARYLIST");
					List<FootPrintList> footPrints = JSON.parseArray(diaryJson, FootPrintList.class);
					if (listener != null) {
						listener.onResult(true, state, footPrints);
					}
				}
			}
		});
	}

	@Override
	public void getDiaryPraise(int diaryId, int userId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("diaryId", diaryId);
		param.put("userId", userId);

		query(diary_praise_cmd, param, new CustomRequest.OnRespListener() {

			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				} else {
					// Fixed text again; nothing from the body is passed on.
					msg = "点赞成功";
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});
	}

	@Override
	public void getDeleteDiary(int diaryId, int userId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("diaryId", diaryId);
		param.put("userId", userId);

		query(diary_delete_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}else{
					msg = "删除成功";
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});
	}

	@Override
	public void UpdateDiary(int diaryId, int userId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("diaryId", diaryId);
		param.put("userId", userId);

		query(update_diqry_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						// Unlike most methods here, failure passes the server's msg instead of
						// null.
						listener.onResult(false, state, msg);
					}
				}else{
					// UPDATECOUNT is handed on as a String, not parsed to a number.
					String update_count=JSON.parseObject(body).getString("UPDATECOUNT");
					if (listener != null) {
						listener.onResult(true, state, update_count);
					}
				}
				
			}
		});
		
	}

	@Override
	public void DeleteComment(int userId,int commId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("commId", commId);

		query(delete_comment, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					// Both branches replace the server message with fixed text, so callers see no
					// server detail; only the state tells failures apart.
					msg = "删除评论失败";
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				}else{
					msg = "删除评论成功";
					if (listener != null) {
						listener.onResult(true, state, msg);
					}
				}
			}
		});
		
	}

	@Override
	public void getDiaryDetail(int userId,int diaryId,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("diaryId", diaryId);
		query(detail_cmd, param, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					System.out.println("jinlai");
					if (listener != null) {
						listener.onResult(false, state, msg);
					}
				}else{
					// DIARYINFO holds one object, parsed to a single DiaryList rather than a list.
					String diaryJson = JSON.parseObject(body).getString("DIARYINFO");
					DiaryList diary = JSON.parseObject(diaryJson, DiaryList.class);
					if (listener != null) {
						listener.onResult(true, state, diary);
					}
				}	
			}
		});
		
	}

	@Override
	public void getDiaryListExpand(DiaryListParam param,
			final OnResultListener listener) {
		IWebKVParam params = new WebParam();
		params.put("maxId", param.getMaxId());
		params.put("pageSize", param.getPageSize());
		params.put("userId", param.getUserId());
		params.put("publishId", param.getPublishId());

		// Parsed the same way as getDiaryList, so callers can treat both results alike; only the
		// command and the request fields differ.
		query(diary_list_cmd_tz, params, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if(state!=0){
					if (listener != null) {
						listener.onResult(false, state, null);
					}
				}else{
					String diaryJson = JSON.parseObject(body).getString("DIARYLIST");
					List<DiaryList> diaries = JSON.parseArray(diaryJson, DiaryList.class);
					if (listener != null) {
						listener.onResult(true, state, diaries);
					}
				}
			}
		});
	}
}
