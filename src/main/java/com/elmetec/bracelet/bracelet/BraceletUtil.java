/*
 * Client for the bracelet health service: each public method packs its arguments into a WebParam
 * key-value map, sends it through the inherited query call under a fixed command number, and turns
 * the reply into a result for an OnResultListener. All requests share the one base path handed to
 * the Web superclass in the constructor, so the command number alone picks the operation. Every
 * reply handler keeps one contract: a nonzero code reports false with that code and a null
 * payload, while code 0 reports true with a parsed bean, a parsed list or a fixed confirmation
 * string. This class holds no state of its own beyond its constants.
 */
package com.elmetec.bracelet.bracelet;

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

/**
 * Implements IBraceletUtil on top of Web, which supplies query; this class only chooses the
 * command numbers and parameter keys and decides how each reply body is decoded.
 */
public class BraceletUtil extends Web implements IBraceletUtil{

    /**
     * Base path shared by all sixteen commands below; it is passed once to the Web constructor, so
     * changing it moves every operation together.
     */
    private static final String url = "/health";                //地址

    /**
     * RequestContract
     */
    private static final int healthy_index_cmd = 110001;                   // 健康指数
    private static final int healthy_coin_cmd = 110002;                    // 健康币
    private static final int healthy_detail_cmd = 110003;                  // 健康币获得详情
    private static final int upload_sleep_depth_data_cmd = 110004;         // 上传手环睡眠深度数据
    private static final int upload_sleep_flag_data_cmd = 110005;          // 上传手环睡眠标记数据
    private static final int upload_sports_data_cmd = 110006;              // 上传手环运动数据
    private static final int upload_heart_rate_data_cmd = 110007;          // 上传手环心率数据
    private static final int set_moving_target_cmd = 110008;               // 设置个人运动目标
    private static final int get_moving_target_cmd = 110009;               // 获取个人设置的运动目标
    /**
     * From this constant on the codes have seven digits, 1100010 upward rather than 110010; each
     * value is sent as written, so keep every constant equal to the server's code exactly.
     */
    private static final int get_sports_data_cmd = 1100010;                // 获取手环运动记录预览列表
    private static final int get_day_sports_details_cmd = 1100011;         // 获取手环每日运动详情
    private static final int get_heart_rate_data_cmd = 1100012;            // 获取手环心率预览列表
    private static final int get_heart_rate_details_cmd = 1100013;         // 获取手环心率详情
    private static final int get_level_details_cmd = 1100014;              // 获取手环等级详情
    private static final int get_steps_ranking_list_cmd = 1100015;         // 获取手环运动计步排名
    private static final int get_ranking_list_cmd = 1100016;               // 获取手环等级冲浪排名





    public BraceletUtil() {
        // The base path must reach Web here, before any query call, since no method passes a path
        // of its own.
        super(url);
    }

    @Override
    public void getMembersHealthyIndexList(int userId, final OnResultListener listener) {
        // Keys such as userId are the field names the server reads, so renaming a key changes the
        // request itself, not just the code.
        IWebKVParam param = new WebParam();
        param.put("userId", userId);

        // The outcome reaches the caller only through the listener; the method itself returns
        // nothing.
        query(healthy_index_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                // Any nonzero code counts as failure: the listener gets false, the code and null,
                // the body is not parsed and the server text in msg is not passed on. Callers must
                // check the flag before casting the payload.
                if (code != 0) {
                    // A null listener is allowed; the request is still sent and its outcome is
                    // dropped.
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                // The index list sits under the key HEALTHLIST inside the reply object; getString
                // returns null when that key is absent.
                String jsonString = jsonObject.getString("HEALTHLIST");
                // parseArray binds each array element to a HealthyIndex by field name, so a reply
                // {"HEALTHLIST":[{...},{...}]} yields a two-element list.
                List<HealthyIndex> HealthyIndexList =
                        JSON.parseArray(jsonString, HealthyIndex.class);
                if (listener != null) {
                    listener.onResult(true, code, HealthyIndexList);
                }
            }
        });
    }

    @Override
    public void getHealthyCoin(int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);

        query(healthy_coin_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                // The whole reply object, not a nested field, is the coin bean: it is parsed,
                // written back to a string and bound to HealthyCoin, so top-level reply fields map
                // straight onto its properties.
                HealthyCoin healthyCoin = JSON.parseObject(jsonObject.toJSONString(),
                        HealthyCoin.class);
                if (listener != null) {
                    listener.onResult(true, code, healthyCoin);
                }
            }
        });
    }

    @Override
    public void getMemberHealthyDetail(int userId, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);

        query(healthy_detail_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                // As in getHealthyCoin, the top-level reply fields bind directly onto one
                // HealthyDetail.
                HealthyDetail healthyDetail = JSON.parseObject(jsonObject.toJSONString(),
                        HealthyDetail.class);
                if (listener != null) {
                    listener.onResult(true, code, healthyDetail);
                }
            }
        });
    }

    @Override
    public void uploadSleepDepthData(UploadSleepDepthData uploadSleepDeptData,
                                     final OnResultListener listener) {

        // toString is called on the argument before the request is built, so a null argument
        // throws here and nothing is sent; the other upload methods throw the same way at their
        // first getter call.
        Log.i("djr", "web uploadSleepDepthData post"+uploadSleepDeptData.toString());
        IWebKVParam param = new WebParam();
        param.put("userId", uploadSleepDeptData.getUserId());
        param.put("dayTime", uploadSleepDeptData.getDayTime());
        // The list object itself goes into the parameter map; how it is written onto the wire is
        // left to WebParam and query.
        param.put("sleepDepthList", uploadSleepDeptData.getSleepDepthList());

        query(upload_sleep_depth_data_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                // On success the reply body is ignored and callers get a fixed confirmation text
                // as the payload, so they should rely on the flag and expect no server data.
                String result = "数据上传成功!";
                if (listener != null) {
                    listener.onResult(true, code, result);
                }
            }
        });
    }

    @Override
    public void uploadSleepFlagData(UploadSleepFlagData uploadSleepFlagData,
                                    final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", uploadSleepFlagData.getUserId());
        param.put("dayTime", uploadSleepFlagData.getDayTime());
        // Same layout as the sleep-depth upload, userId, dayTime and one list, with the list under
        // the key sleepFlagList.
        param.put("sleepFlagList", uploadSleepFlagData.getSleepFlagList());

        query(upload_sleep_flag_data_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                String result = "数据上传成功!";
                if (listener != null) {
                    listener.onResult(true, code, result);
                }
            }
        });
    }

    @Override
    public void uploadSportsData(UploadSportsData uploadSportData,
                                 final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", uploadSportData.getUserId());
        param.put("dayTime", uploadSportData.getDayTime());
        // Sports samples go under sportsList; success again yields only the fixed confirmation
        // text.
        param.put("sportsList", uploadSportData.getSportsList());

        query(upload_sports_data_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                String result = "数据上传成功!";
                if (listener != null) {
                    listener.onResult(true, code, result);
                }
            }
        });
    }

    @Override
    public void uploadHeartRateData(UploadHeartRateData uploadHeartRateData,
                                    final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", uploadHeartRateData.getUserId());
        param.put("dayTime", uploadHeartRateData.getDayTime());
        // Readings are sent under heartRateList, the same key name getHeartRateDetails reads back
        // from its reply.
        param.put("heartRateList", uploadHeartRateData.getHeartRateList());

        query(upload_heart_rate_data_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                String result = "数据上传成功!";
                if (listener != null) {
                    listener.onResult(true, code, result);
                }
            }
        });
    }

    /**
     * Parameter names differ from the interface (targetSteps against steps and so on), but
     * arguments map by position: steps, sleep time, then exercise time.
     */
    @Override
    public void setMovingTarget(int userId, int targetSteps, int targetSleepTime,
                                int targetExerciseTime, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("targetSteps", targetSteps);
        param.put("targetSleepTime", targetSleepTime);
        // All three targets are sent on every call, so a caller changing one target must still
        // pass the current values of the other two.
        param.put("targetExerciseTime", targetExerciseTime);

        query(set_moving_target_cmd, param, new CustomRequest.OnRespListener() {

            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                // Like the uploads, success delivers only a fixed confirmation text, not the
                // stored targets; getMovingTarget reads them back.
                String result = "运动目标设置成功!";
                if (listener != null) {
                    listener.onResult(true, code, result);
                }
            }
        });
    }

    @Override
    public void getMovingTarget(int userId, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);

        query(get_moving_target_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                // The whole reply object binds to one MovingTarget bean, field by field.
                MovingTarget movingTarget = JSON.parseObject(jsonObject.toJSONString(),
                        MovingTarget.class);
                if (listener != null) {
                    listener.onResult(true, code, movingTarget);
                }
            }
        });
    }

    @Override
    public void getSportsData(int userId, long maxTime, int pageSize, final OnResultListener listener) {
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("maxTime", maxTime);
        param.put("pageSize", pageSize);

        query(get_sports_data_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                // Preview days come under dayList; getHeartRateData reads the same key, so both
                // preview replies share that layout.
                String jsonString = jsonObject.getString("dayList");
                List<DaySportPreview> daySportPreviewList
                        = JSON.parseArray(jsonString, DaySportPreview.class);

                if (listener != null) {
                    listener.onResult(true, code, daySportPreviewList);
                }
            }
        });
    }

    @Override
    public void getaySportsDetails(int userId, long dayTime, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("dayTime", dayTime);

        query(get_day_sports_details_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                DaySportDetail daySportDetail = JSON.parseObject(jsonObject.toJSONString(),
                        DaySportDetail.class);
                if (listener != null) {
                    listener.onResult(true, code, daySportDetail);
                }
            }
        });
    }

    @Override
    public void getHeartRateData(int userId, long maxTime, int pageSize, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("maxTime", maxTime);
        param.put("pageSize", pageSize);

        query(get_heart_rate_data_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                String jsonString = jsonObject.getString("dayList");
                List<DayHeartRatePreview> dayheartRatePreviewList
                        = JSON.parseArray(jsonString, DayHeartRatePreview.class);
                if (listener != null) {
                    listener.onResult(true, code, dayheartRatePreviewList);
                }
            }
        });
    }

    @Override
    public void getHeartRateDetails(int userId, long date, int dateType, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // The time goes under the key date, not dayTime as in the other day-based calls, and
        // dateType is sent beside it to choose the span.
        param.put("date", date);
        param.put("dateType", dateType);

        query(get_heart_rate_details_cmd, param, new CustomRequest.OnRespListener() {

            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                String jsonString = jsonObject.getString("heartRateList");
                List<HeartRate> HeartRateList
                        = JSON.parseArray(jsonString, HeartRate.class);
                // Logs the count of parsed readings before delivery; it runs on every successful
                // reply, whether or not a listener was given.
                Log.i("jsonString", "HeartRateList.size()="+HeartRateList.size());
                if (listener != null) {
                    listener.onResult(true, code, HeartRateList);
                }
            }
        });
    }

    @Override
    public void getLevelDetails(int userId, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);

        query(get_level_details_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }

                JSONObject jsonObject = JSON.parseObject(json);
                // The whole reply binds to a single LevelDetails bean, with no list unwrapping.
                LevelDetails levelDetails = JSON.parseObject(jsonObject.toJSONString(),
                        LevelDetails.class);
                if (listener != null) {
                    listener.onResult(true, code, levelDetails);
                }
            }
        });
    }

    @Override
    public void getStepsRankingList(int userId, int rankingType, int page,
                                    int pageSize, final OnResultListener listener) {

        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        // rankingType, page and pageSize all go to the server as given; nothing here checks their
        // ranges.
        param.put("rankingType", rankingType);
        param.put("page", page);
        param.put("pageSize", pageSize);

        query(get_steps_ranking_list_cmd, param, new CustomRequest.OnRespListener() {
            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(json);
                // Both ranking calls read rankList but bind it to different beans: StepsRanking
                // here, LevelRanking in getRankingList.
                String jsonString = jsonObject.getString("rankList");
                List<StepsRanking> stepsRank = JSON.parseArray(jsonString, StepsRanking.class);
                if (listener != null) {
                    listener.onResult(true, code, stepsRank);
                }
            }
        });
    }

    @Override
    public void getRankingList(int userId, int page, int pageSize,
                               final OnResultListener listener) {

        // Unlike the step ranking no ranking type is sent; only the paging values go with userId.
        IWebKVParam param = new WebParam();
        param.put("userId", userId);
        param.put("page", page);
        param.put("pageSize", pageSize);

        query(get_ranking_list_cmd, param, new CustomRequest.OnRespListener() {

            @Override
            public void onResponse(int cmd, int code, String msg, String json) {
                if (code != 0) {
                    if (listener != null) {
                        listener.onResult(false, code, null);
                    }
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(json);
                String jsonString = jsonObject.getString("rankList");
                // Each rankList element becomes one LevelRanking, so a reply holding ten entries
                // gives a ten-element list.
                List<LevelRanking> lvRank = JSON.parseArray(jsonString, LevelRanking.class);
                if (listener != null) {
                    listener.onResult(true, code, lvRank);
                }
            }
        });
    }
}
