/*
 * A user in a users page, filled by Gson. The field names are the JSON keys, so a renamed field is
 * no longer read, and an absent key leaves null or 0.
 */
package com.app.model.protocol.bean;

public class UserSimpleB {
	private String uid = null;
	private String nickname = null;
	private int age = 0;
	private String province = null;
	private String small_avatar = null;
	private String big_avatar = null;

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public int getAge() {
		return age;
	}

	public String getProvince() {
		return province;
	}

	public String getSmall_avatar() {
		return small_avatar;
	}

	public String getBig_avatar() {
		return big_avatar;
	}
}
