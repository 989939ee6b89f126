/*
 * Greet reply; besides the error fields, it gives back the greeted uid.
 */
package com.app.model.protocol;

public class GreetP extends BaseProtocol {
	private String uid = null;

	public String getUid() {
		return uid;
	}
}
