package com.app.yuanfen;

import android.widget.ImageView;

import com.app.ui.BaseView;

/**
 * 缘分界面
 */
public interface YuanfenView extends BaseView {
	/**
	 * 无缘分
	 */
	void showEmptyData();

	/**
	 * 加载错误
	 */
	void showError(String msg);

	/**
	 * 当前省份
	 */
	void showProvince(String name);

	/**
	 * 获取数据成功
	 */
	void getDataSuccess();

	/**
	 * 达到限制
	 */
	void showGreetLimit(String msg);

	/**
	 * 打招呼成功
	 */
	void showGreetSuccess(String msg);

	/**
	 * 打招呼错误
	 */
	void showGreetError(String msg, String uid, ImageView imgView);

	/**
	 * 用户信息
	 */
	void openUserProfile(String uid);
}
