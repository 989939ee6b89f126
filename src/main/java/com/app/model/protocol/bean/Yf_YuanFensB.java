/*
 * One yuanfen entry: who answered and the score, kept as text.
 */
package com.app.model.protocol.bean;

public class Yf_YuanFensB {
	private String answer_uid = null;
	/** 缘分评分, 答完题之前为空 */
	private String result = null;

	public String getAnswer_uid() {
		return answer_uid;
	}

	public String getResult() {
		return result;
	}
}
