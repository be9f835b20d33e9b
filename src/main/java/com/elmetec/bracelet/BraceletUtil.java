/*
 * Client for the health service. Each method packs its arguments into a WebParam key-value map and
 * hands it, with a fixed command id, to the inherited query. An anonymous
 * CustomRequest.OnRespListener then turns the reply into the data passed to
 * OnResultListener.onResult(success, state, data). A state of 0 is success. Read calls then either
 * bind the whole body to one bean or pull a named array out of it and bind each element, while the
 * uploads and setMovingTarget pass back a fixed message. The class itself declares only static
 * constants, and the /health path goes to Web's constructor.
 */
package com.elmetec.bracelet;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elmetec.bean.HealthyCoin;
import com.elmetec.bean.HealthyDetail;
import com.elmetec.bean.HealthyIndex;
import com.elmetec.bean.bracelet.heartRate.DayHeartRatePreview;
import com.elmetec.bean.bracelet.heartRate.HeartRate;
import com.elmetec.bean.bracelet.heartRate.UploadHeartRateData;
import com.elmetec.bean.bracelet.ranking.LevelDetails;
import com.elmetec.bean.bracelet.ranking.LevelRanking;
import com.elmetec.bean.bracelet.ranking.StepsRanking;
import com.elmetec.bean.bracelet.setting.MovingTarget;
import com.elmetec.bean.bracelet.sleepDepth.UploadSleepDepthData;
import com.elmetec.bean.bracelet.sleepFlag.UploadSleepFlagData;
import com.elmetec.bean.bracelet.sport.DaySportDetail;
import com.elmetec.bean.bracelet.sport.DaySportPreview;
import com.elmetec.bean.bracelet.sport.UploadSportsData;
import com.elmetec.web.util.CustomRequest;
import com.elmetec.web.util.IWebKVParam;
import com.elmetec.web.util.OnResultListener;
import com.elmetec.web.util.Web;
import com.elmetec.web.util.WebParam;

import java.util.List;

public class BraceletUtil extends Web implements IBraceletUtil {
	/**
	 * Passed once to the Web constructor, so every request below shares this one path.
	 */
	private final static String url = "/health";
	/**
	 * Each method passes exactly one of these ids as query's first argument; since all requests
	 * share the /health path, the id is what tells them apart in the call.
	 */
	private final static int healthy_index_cmd = 110001;
	private final static int healthy_coin_cmd = 110002;
	private final static int healthy_detail_cmd = 110003;
	private final static int upload_sleep_depth_data_cmd = 110004;// 上传睡眠分析的数据
	private final static int upload_sleep_flag_data_cmd = 110005;// 上传睡眠标志的数据
	private final static int upload_sports_data_cmd = 110006;// 上传运动相关数据
	private final static int upload_heart_rate_data_cmd = 110007;// 上传心率相关数据
	private final static int set_moving_target_cmd = 110008;// 设置运动目标
	private final static int get_moving_target_cmd = 110009;// 获取运动目标
	private final static int get_sports_data_cmd = 1100010;// 获取运动数据
	private final static int get_day_sports_details_cmd = 1100011;// 获取某一天的运动数据
	private final static int get_heart_rate_data_cmd = 1100012;// 获取心率数据
	private final static int get_heart_rate_details_cmd = 1100013;// 获取某一天的心率数据
	private final static int get_level_details_cmd = 1100014;// 获取等级数据
	private final static int get_steps_ranking_list_cmd = 1100015;// 获取步数排行的数据
	private final static int get_ranking_list_cmd = 1100016;// 获取等级排行

	/**
	 * 调用父类Web的初始化构造函数
	 */
	public BraceletUtil() {
		super(url);//url是字符串，"/health"
	}
	
	
	/**
	 * 获取家庭成员的健康指数列表
	 */
	@Override
	public void getMembersHealthyIndexList(int userId, final OnResultListener listener) {
		// Keys put into this map are the parameter names the request carries, so changing a key
		// string changes what the other side receives.
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		// The listener is given cmd, state, msg and body, but only state and body are read. Any
		// non-zero state reports false with null data and drops msg.
		query(healthy_index_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// On success the body is an object whose HEALTHLIST key (upper case, unlike
					// the other list keys) holds an array. It is extracted as text and parsed, so
					// {"HEALTHLIST":[{…},{…}]} yields a two-element HealthyIndex list. A body that
					// is not valid JSON makes fastjson throw here, and the listener is then never
					// called.
					String jsonString = JSON.parseObject(body).getString("HEALTHLIST");
					List<HealthyIndex> HealthyIndexList = JSON.parseArray(jsonString, HealthyIndex.class);
					// The listener is optional: with null the request is still sent and the result
					// is simply discarded.
					if (listener != null)
						listener.onResult(true, state, HealthyIndexList);
				}
			}
		});
	}

	/**
	 * 获取自己的健康币
	 */
	@Override
	public void getHealthyCoin(int userId, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		query(healthy_coin_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// The whole body, not a nested key, maps onto HealthyCoin. It is parsed into a
					// generic JSONObject, written back to text and then bound to the bean by
					// property name.
					JSONObject jsonObject = JSON.parseObject(body);
					HealthyCoin healthyCoin = JSON.parseObject(jsonObject.toJSONString(), HealthyCoin.class);
					if (listener != null)
						listener.onResult(true, state, healthyCoin);
				}
			}
		});
	}

	/**
	 * 获取成员的健康详情
	 */
	@Override
	public void getMemberHealthyDetail(int userId, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		query(healthy_detail_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// Same whole-body binding as getHealthyCoin, here into HealthyDetail.
					JSONObject jsonObject = JSON.parseObject(body);
					HealthyDetail healthyDetail = JSON.parseObject(jsonObject.toJSONString(), HealthyDetail.class);
					if (listener != null)
						listener.onResult(true, state, healthyDetail);
				}
			}
		});
	}

	/**
	 * 上传睡眠深度数据
	 */
	@Override
	public void uploadSleepDepthData(UploadSleepDepthData uploadSleepDeptData, final OnResultListener listener) {
		// toString runs on the argument before anything else, so a null upload object throws
		// NullPointerException here and no request is sent.
		Log.i("djr", "web uploadSleepDepthData post"+uploadSleepDeptData.toString());
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", uploadSleepDeptData.getUserId());
		dataJson.put("dayTime", uploadSleepDeptData.getDayTime());
		// The list object itself goes into the map; turning it into request text is left to
		// WebParam and query.
		dataJson.put("sleepDepthList", uploadSleepDeptData.getSleepDepthList());
		query(upload_sleep_depth_data_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				// On success the body is not read; the listener receives this fixed text in place
				// of parsed data.
				String successmsg = "数据上传成功!";
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					if (listener != null)
						listener.onResult(true, state, successmsg);
				}
			}
		});
	}

	/**
	 * 上传睡眠标志数据
	 */
	@Override
	public void uploadSleepFlagData(UploadSleepFlagData uploadSleepFlagData, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", uploadSleepFlagData.getUserId());
		dataJson.put("dayTime", uploadSleepFlagData.getDayTime());
		// Same shape as the sleep-depth upload: userId, dayTime and the list under its own key,
		// with the fixed success text on state 0.
		dataJson.put("sleepFlagList", uploadSleepFlagData.getSleepFlagList());
		query(upload_sleep_flag_data_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String successmsg = "数据上传成功!";
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					if (listener != null)
						listener.onResult(true, state, successmsg);
				}
			}
		});
		
	}

	/**
	 * 上传运动数据
	 */
	@Override
	public void uploadSportsData(UploadSportsData uploadSportData, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", uploadSportData.getUserId());
		dataJson.put("dayTime", uploadSportData.getDayTime());
		// Sports entries go under sportsList, the same key DaySportDetail binds when
		// getaySportsDetails reads a day's details.
		dataJson.put("sportsList", uploadSportData.getSportsList());
		query(upload_sports_data_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String successmsg = "数据上传成功!";
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					if (listener != null)
						listener.onResult(true, state, successmsg);
				}
			}
		});
	}

	/**
	 * 上传心率数据
	 */
	@Override
	public void uploadHeartRateData(UploadHeartRateData uploadHeartRateData, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", uploadHeartRateData.getUserId());
		dataJson.put("dayTime", uploadHeartRateData.getDayTime());
		// Samples go under heartRateList, the key getHeartRateDetails later extracts from its
		// reply.
		dataJson.put("heartRateList", uploadHeartRateData.getHeartRateList());
		query(upload_heart_rate_data_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String successmsg = "数据上传成功!";
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					if (listener != null)
						listener.onResult(true, state, successmsg);
				}
			}
		});
		
	}

	/**
	 * 设置运动目标
	 */
	@Override
	public void setMovingTarget(int userId, int targetSteps, int targetSleepTime, int targetExerciseTime, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		// These four keys match MovingTarget's property names, which getMovingTarget binds its
		// reply to.
		dataJson.put("userId", userId);
		dataJson.put("targetSteps", targetSteps);
		dataJson.put("targetSleepTime", targetSleepTime);
		dataJson.put("targetExerciseTime", targetExerciseTime);
		query(set_moving_target_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				String successmsg = "运动目标设置成功!";
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					if (listener != null)
						listener.onResult(true, state, successmsg);
				}
			}
		});
	}

	/**
	 * 获取运动目标
	 */
	@Override
	public void getMovingTarget(int userId, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		query(get_moving_target_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// The whole body is bound to MovingTarget. Keys missing from it leave the int
					// fields at 0, so a goal of 0 cannot be told apart from an absent one.
					JSONObject jsonObject = JSON.parseObject(body);
					MovingTarget movingTarget = JSON.parseObject(jsonObject.toJSONString(), MovingTarget.class);
					if (listener != null)
						listener.onResult(true, state, movingTarget);
				}
			}
		});
	}

	/**
	 * 获取运动数据
	 *userId:用户id；maxTime:开始查找的最新一天的时间戳；pageSize:一页显示的条数
	 */
	@Override
	public void getSportsData(int userId, long maxTime, int pageSize, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		// Paging here is keyed on maxTime, the newest day to start from, together with pageSize as
		// the count. The ranking calls take a page index instead.
		dataJson.put("userId", userId);
		dataJson.put("maxTime", maxTime);
		dataJson.put("pageSize", pageSize);
		query(get_sports_data_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// Each element of the dayList array becomes a DaySportPreview, and its dates
					// key lands in that bean's boxed Long field.
					String jsonString = JSON.parseObject(body).getString("dayList");
					List<DaySportPreview> daySportPreviewList = JSON.parseArray(jsonString, DaySportPreview.class);
					if (listener != null)
						listener.onResult(true, state, daySportPreviewList);
				}
			}
		});
		
	}

	/**
	 * 获取某一天的运动详细数据
	 */
	@Override
	public void getaySportsDetails(int userId, long dayTime, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		dataJson.put("dayTime", dayTime);
		query(get_day_sports_details_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// The whole reply is bound to DaySportDetail, whose two lists come from the
					// sleepDepthList and sportsList keys of the body.
					JSONObject jsonObject = JSON.parseObject(body);
					DaySportDetail daySportDetail = JSON.parseObject(jsonObject.toJSONString(), DaySportDetail.class);
					if (listener != null)
						listener.onResult(true, state, daySportDetail);
				}
			}
		});
	}

	/**
	 * 获取心率数据
	 * userId:用户的id；maxTime:开始查找的最新一天的时间戳；pageSize:一页显示的条数
	 */
	@Override
	public void getHeartRateData(int userId, long maxTime, int pageSize, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		// Uses the same maxTime and pageSize paging as getSportsData.
		dataJson.put("maxTime", maxTime);
		dataJson.put("pageSize", pageSize);
		query(get_heart_rate_data_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// Reads the same dayList key as getSportsData but binds the elements to
					// DayHeartRatePreview. Whatever the variable's name, the list holds heart-rate
					// previews.
					String jsonString = JSON.parseObject(body).getString("dayList");
					List<DayHeartRatePreview> daySportPreviewList = JSON.parseArray(jsonString, DayHeartRatePreview.class);
					if (listener != null)
						listener.onResult(true, state, daySportPreviewList);
				}
			}
		});
	}

	/**
	 * 获取某一天或某几天的心率详细数据
	 * userId:用户的id；date:查询起始那一天的时间戳；dateType:时间范围类型
	 */
	@Override
	public void getHeartRateDetails(int userId, long date, int dateType, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		dataJson.put("date", date);
		// date and dateType are forwarded unchanged; no range or type checking happens on this
		// side.
		dataJson.put("dateType", dateType);
		query(get_heart_rate_details_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// heartRateList is the key the upload also uses. The size of the parsed list
					// is logged before the listener is called.
					String jsonString = JSON.parseObject(body).getString("heartRateList");
					List<HeartRate> HeartRateList= JSON.parseArray(jsonString, HeartRate.class);
					Log.i("jsonString", "HeartRateList.size()="+HeartRateList.size());
					if (listener != null)
						listener.onResult(true, state, HeartRateList);
				}
			}
		});
	}

	/**
	 * 获取自己的等级
	 */
	@Override
	public void getLevelDetails(int userId, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		query(get_level_details_cmd, dataJson, new CustomRequest.OnRespListener() {
			
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// Level details, too, come from the whole body rather than a nested key.
					JSONObject jsonObject = JSON.parseObject(body);
					LevelDetails levelDetails = JSON.parseObject(jsonObject.toJSONString(), LevelDetails.class);
					if (listener != null)
						listener.onResult(true, state, levelDetails);
				}
			}
		});
	}

	/**
	 * 获取步数排行列表
	 */
	@Override
	public void getStepsRankingList(int userId, int rankingType, int page, int pageSize, final OnResultListener listener) {
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		// rankingType, page and pageSize are sent as given; nothing here decides whether pages
		// count from 0 or 1.
		dataJson.put("rankingType", rankingType);
		dataJson.put("page", page);
		dataJson.put("pageSize", pageSize);
		query(get_steps_ranking_list_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// Ranking replies put their entries under rankList, the key getRankingList
					// also reads; only the bean type differs.
					String jsonString = JSON.parseObject(body).getString("rankList");
					List<StepsRanking> StepsRankingList = JSON.parseArray(jsonString, StepsRanking.class);
					if (listener != null)
						listener.onResult(true, state, StepsRankingList);
				}
			}
		});
	}

	/**
	 * 获取等级排行列表
	 */
	@Override
	public void getRankingList(int userId, int page, int pageSize, final OnResultListener listener) {
		// Same paging parameters as getStepsRankingList, but without rankingType.
		IWebKVParam dataJson = new WebParam();
		dataJson.put("userId", userId);
		dataJson.put("page", page);
		dataJson.put("pageSize", pageSize);
		query(get_ranking_list_cmd, dataJson, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(int cmd, int state, String msg, String body) {
				if (state != 0) {// 请求失败
					if (listener != null)
						listener.onResult(false, state, null);
				} else {// 请求成功
					// Here rankList entries bind to LevelRanking, whereas the step ranking binds
					// them to StepsRanking.
					String jsonString = JSON.parseObject(body).getString("rankList");
					List<LevelRanking> LevelRankingList = JSON.parseArray(jsonString, LevelRanking.class);
					if (listener != null)
						listener.onResult(true, state, LevelRankingList);
				}
			}
		});
	}

}
