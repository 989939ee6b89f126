/*
 * Invite reply carrying the question texts as a list of strings.
 */
package com.app.model.protocol;

import java.util.List;

public class Yf_InvateQuetionP extends BaseProtocol {
	/** 设置的问题 */
	private List<String> results = null;

	public List<String> getResults() {
		return results;
	}
}
