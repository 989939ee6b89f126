/*
 * Signed-in user, built in code from a uid and sex by HttpDataService rather than parsed from a
 * reply.
 */
package com.app.model.protocol;

/**
 * 登录用户
 */
public class UserDetailP extends BaseProtocol {
	private String uid = null;
	private int sex = 0;

	public UserDetailP(String uid, int sex) {
		this.uid = uid;
		this.sex = sex;
	}

	public String getUid() {
		return uid;
	}

	public int getSex() {
		return sex;
	}
}
