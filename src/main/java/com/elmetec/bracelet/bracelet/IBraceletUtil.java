package com.elmetec.bracelet.bracelet;

import com.elmetec.bean.bracelet.heartRate.UploadHeartRateData;
import com.elmetec.bean.bracelet.sleepDepth.UploadSleepDepthData;
import com.elmetec.bean.bracelet.sleepFlag.UploadSleepFlagData;
import com.elmetec.bean.bracelet.sport.UploadSportsData;
import com.elmetec.web.util.OnResultListener;

/**
 * Bracelet health requests for one user. Results come only through the listener as
 * onResult(success, code, data). On failure data is null. For the four uploads and
 * setMovingTarget, data on success is a fixed text message rather than server content. For the
 * other calls it is a bean or a list built from the response. The listener may be null.
 * Day-precision times are long values handed to the server unchanged. The dateType and rankingType
 * codes listed below are passed through without checks, so values outside those lists reach the
 * server as they are.
 */
public interface IBraceletUtil {

    /**
     * 获取会员的健康指数列表
     * @param userId
     * @param listener
     */
    void getMembersHealthyIndexList(int userId, final OnResultListener listener);

    /**
     * 获取健康币
     * @param userId
     * @param listener
     */
    void getHealthyCoin(int userId, final OnResultListener listener);

    /**
     * 获取健康币获得详情
     * @param userId
     * @param listener
     */
    void getMemberHealthyDetail(int userId, final OnResultListener listener);

    /**
     * 上传睡眠深度数据
     * @param uploadSleepDeptData
     * @param listener
     */
    void uploadSleepDepthData(UploadSleepDepthData uploadSleepDeptData, final OnResultListener listener);

    /**
     * 上传睡眠标志数据
     * @param uploadSleepFlagData
     * @param listener
     */
    void uploadSleepFlagData(UploadSleepFlagData uploadSleepFlagData, final OnResultListener listener);

    /**
     * 上传运动数据
     * @param uploadSportData
     * @param listener
     */
    void uploadSportsData (UploadSportsData uploadSportData, final OnResultListener listener);

    /**
     * 上传心率数据
     * @param uploadHeartRateData
     * @param listener
     */
    void uploadHeartRateData (UploadHeartRateData uploadHeartRateData, final OnResultListener listener);

    /**
     * 设置个人运动目标
     * @param userId
     * @param steps
     * @param sleepTime
     * @param exerciseTime
     * @param listener
     */
    void setMovingTarget (int userId, int steps, int sleepTime,
                          int exerciseTime, final OnResultListener listener);

    /**
     * 获取个人设置的运动目标
     * @param userId
     * @param listener
     */
    void getMovingTarget (int userId, final OnResultListener listener);

    /**
     * 获取手环运动记录预览列表
     * @param userId
     * @param max_time       时间：格式精确到天
     * @param pageSize       每页天数
     * @param listener
     */
    void getSportsData (int userId, long max_time, int pageSize, final OnResultListener listener);

    /**
     * 获取手环每日运动详情
     * @param userId
     * @param daytime       时间：格式精确到天
     * @param listener
     */
    void getaySportsDetails (int userId, long daytime, final OnResultListener listener);

    /**
     * 获取手环心率预览列表
     * @param userId
     * @param maxTime       时间：格式精确到天
     * @param pageSize      每页天数
     * @param listener
     */
    void getHeartRateData (int userId, long maxTime, int pageSize, final OnResultListener listener);


    /**
     * 获取手环心率详情
     * @param userId
     * @param date         时间
     * @param dateType     0:日，1:周，2:月
     * @param listener
     */
    void getHeartRateDetails (int userId, long date, int dateType, final OnResultListener listener);

    /**
     * 获取手环等级详情
     * @param userId
     * @param listener
     */
    void getLevelDetails (int userId, final OnResultListener listener);

    /**
     * 获取手环运动计步排名
     * @param userId
     * @param rankingType     排名方式 1:实时、2:本周、3:本月、4:半年、5:全年
     * @param page
     * @param pageSize
     * @param listener
     */
    void getStepsRankingList (int userId, int rankingType, int page, int pageSize, final OnResultListener listener);

    /**
     * 获取手环等级排名
     * @param userId
     * @param page
     * @param pageSize
     * @param listener
     */
    void getRankingList (int userId, int page, int pageSize, final OnResultListener listener);
}
