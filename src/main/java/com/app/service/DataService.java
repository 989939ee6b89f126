/*
 * The calls that take a ResultCallback return at once and deliver the reply later through it;
 * getUserDetail and hasGreeted return their answer directly.
 */
package com.app.service;

import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.Yf_InvateQuetionP;
import com.app.model.protocol.Yf_YuanFensP;

/**
 * 数据服务接口
 */
public interface DataService {
	/**
	 * 登录用户
	 */
	UserDetailP getUserDetail();

	/**
	 * previous 为 null 时加载第一页, 否则加载下一页; 回复的列表以 previous 的用户开头
	 */
	void loadUsers(UsersP previous, String province, ResultCallback<UsersP> callback);

	/**
	 * 是否已经成功打过招呼
	 */
	boolean hasGreeted(String uid);

	void greetUser(String uid, String from, ResultCallback<GreetP> callback);

	void answerQuestion(String uid, String qid, ResultCallback<Yf_YuanFensP> callback);

	void inviteQuestion(String uid, ResultCallback<Yf_InvateQuetionP> callback);
}
