/*
 * User part of an answer reply; only its uid is read.
 */
package com.app.model.protocol.bean;

public class Yf_UserB {
	private String uid = null;

	public String getUid() {
		return uid;
	}
}
