/*
 * One page of users parsed by Gson; loadUsers asks for current_page plus one next, and may put
 * earlier pages in front of list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class UsersP extends BaseProtocol {
	private int current_page = 0;
	private int total_pages = 0;
	private List<UserSimpleB> list = null;

	public int getCurrent_page() {
		return current_page;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public List<UserSimpleB> getList() {
		return list;
	}
}
