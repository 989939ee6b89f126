/*
 * Answer reply: the user answered and the yuanfen entries; the score tests also cache one in
 * AppSession under yf_yuanfens.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Yf_UserB;
import com.app.model.protocol.bean.Yf_YuanFensB;

import java.util.List;

public class Yf_YuanFensP extends BaseProtocol {
	private Yf_UserB user = null;
	private List<Yf_YuanFensB> yuanfens = null;

	public Yf_UserB getUser() {
		return user;
	}

	public List<Yf_YuanFensB> getYuanfens() {
		return yuanfens;
	}
}
