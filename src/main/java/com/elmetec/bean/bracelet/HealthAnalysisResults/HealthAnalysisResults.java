/*
 * Holds one heart-rate analysis text and its matching advice text, both filled in by
 * HealthAnalysisUtil.getHealthAnalysis and read back through the getters.
 */
package com.elmetec.bean.bracelet.HealthAnalysisResults;

public class HealthAnalysisResults {
	//分析结果
	private String analysisResults;

	//建议
	private String advice;

	public String getAnalysisResults() {
		return analysisResults;
	}

	public void setAnalysisResults(String analysisResults) {
		this.analysisResults = analysisResults;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}
	
	
}
