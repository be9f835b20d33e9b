/*
 * Maps a resting heart rate to a fixed pair of Chinese analysis and advice texts and returns them
 * in a new HealthAnalysisResults. The static strings come in pairs, one pair for each band: zero,
 * under 50, 50 to 55, 56 to 82, 83 to 99, and 100 or more. getHealthAnalysis tests those bands in
 * order and copies exactly one pair into the result. Only that method reads the strings and
 * nothing here writes them, so each call stands alone.
 */
package com.elmetec.bean.bracelet.HealthAnalysisResults;

public class HealthAnalysisUtil {
	
	//心率 为0分析结果
	private static String  HEARTRATE_0_ANALYSISRESULTS = "未获取静息心率无法做出分析，请在休息时佩戴示例手环。";
	private static String  HEARTRATE_0_ADVICE = "请在休息时佩戴示例手环，让我们为您更好的服务。";
	
	//心率小于50分析
	private static String  HEARTRATE_MIN_49_ANALYSISRESULTS = "您的心率异常，小于正常值。若前一晚手环佩戴正确并且凌晨00:00-5:00处于休息状态的话，请确认是否有心脏方面疾病或者不舒服现象，如果长期低于该水平，建议您及时到医院详细检查。";
	private static String  HEARTRATE_MIN_49_ADVICE = "摄取足够的水分，适当做一些运动，保持健康的生活方式和轻松愉快的心情。若发现心脏方面不舒服的症状建议到医院详细诊断。";
	
	//心率在50-55分析
	private static String  HEARTRATE_50_55_ANALYSISRESULTS = "您的心率偏低，如果长期低于该值且有心脏不舒服的症状建议到医院详细检查。也可能是受外在因素影响出现的偶然现象，建议持续观察，保持健康生活习惯。";
	private static String  HEARTRATE_50_55_ADVICE = "摄取足够的水分，适当做一些运动，保持健康的生活方式和轻松愉快的心情会使您青春永驻。"; 
	
	//心率在56-82分析
	private static String  HEARTRATE_56_82_ANALYSISRESULTS = "您的心率处于正常范围值内，您一定很注意养生吧，测试结果显示此时的您思维敏捷，精神饱满，足以应对生活中的各种挑战。"; 
	private static String  HEARTRATE_56_82_ADVICE = "摄取足够的水分，适当做一些运动，保持健康的生活方式和轻松愉快的心情会使您青春永驻。"; 
	
	//心率在83-99分析
	private static String  HEARTRATE_83_99_ANALYSISRESULTS = "您的心率偏高，请确认前一晚是否有通宵没有休息的情况，如果处于睡眠中您的心率偏快需要持续关注自己的心脏健康情况，有心脏方面不舒服的情况应及时到医院进行详细检查。"; 
	private static String  HEARTRATE_83_99_ADVICE = "保持健康的生活习惯，不要熬夜，摄取足够的水分，适当做一些运动，保持健康的生活方式和轻松愉快的心情会使您青春永驻。"; 
	
	//心率大于99分析
	private static String  HEARTRATE_100_MAX_ANALYSISRESULTS = "您的心率异常，若前一晚手环佩戴正确并且凌晨00:00-5:00处于休息状态的话，请确认是否有心脏方面疾病，建议持续观察心脏健康。"; 
	private static String  HEARTRATE_100_MAX_ADVICE = "保持健康生活习惯，若有心脏疾病请尽早就医。摄取足够的水分，适当做一些运动，保持健康的生活方式和轻松愉快的心情会使您青春永驻。"; 
	
	//根据静息心率获取分析结果
	public static HealthAnalysisResults getHealthAnalysis(int heartRate){
		// A new object is built on every call, so a caller that changes its result does not affect
		// later calls.
		HealthAnalysisResults results = new HealthAnalysisResults();
		
		// Zero is tested first as the case where no reading was taken. The later tests use strict
		// bounds that meet without gaps or overlap: 50 fails heartRate < 50 but passes 49 <
		// heartRate, so it lands in the 50 to 55 band, and 56 likewise lands in the 56 to 82 band.
		if( 0 ==  heartRate){
			//为0分析结果
			results.setAnalysisResults(HEARTRATE_0_ANALYSISRESULTS);
			results.setAdvice(HEARTRATE_0_ADVICE);
		}else if((0 < heartRate) && (heartRate < 50)){
			//心率小于50分析
			results.setAnalysisResults(HEARTRATE_MIN_49_ANALYSISRESULTS);
			results.setAdvice(HEARTRATE_MIN_49_ADVICE);
		}else if((49 < heartRate) && (heartRate < 56)){
			//心率在50-55分析
			results.setAnalysisResults(HEARTRATE_50_55_ANALYSISRESULTS);
			results.setAdvice(HEARTRATE_50_55_ADVICE);
		}else if((55 < heartRate) && (heartRate < 83)){
			//心率在56-82分析
			results.setAnalysisResults(HEARTRATE_56_82_ANALYSISRESULTS);
			results.setAdvice(HEARTRATE_56_82_ADVICE);
		}else if((82 < heartRate) && (heartRate < 100)){
			//心率在83-99分析
			results.setAnalysisResults(HEARTRATE_83_99_ANALYSISRESULTS);
			results.setAdvice(HEARTRATE_83_99_ADVICE);
		}else if(99 < heartRate){
			//心率大于99分析
			results.setAnalysisResults(HEARTRATE_100_MAX_ANALYSISRESULTS);
			results.setAdvice(HEARTRATE_100_MAX_ADVICE);
		}
		
		// A negative heartRate matches no branch, so the returned object then has both fields
		// null.
		return results;
	}

}
