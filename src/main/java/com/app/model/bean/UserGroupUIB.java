/*
 * One list row of up to three users; getThrees returns the array itself, so callers fill its three
 * slots in place.
 */
package com.app.model.bean;

import com.app.model.protocol.bean.UserSimpleB;

/**
 * 一行三个用户; type 1、2 为高行
 */
public class UserGroupUIB {
	private UserSimpleB[] threes = new UserSimpleB[3];
	private int type = 0;

	public UserSimpleB[] getThrees() {
		return threes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
