/*
 * Callbacks that tell the yuanfen score screen about scored yuanfen lists, a cached next question,
 * saved or exhausted invites, and waiting or loading states.
 */
package com.app.yfscore;

import com.app.model.protocol.bean.Yf_YuanFensB;
import com.app.ui.BaseView;

import java.util.List;

/**
 * 缘分评分界面
 */
public interface YuanfenScoreView extends BaseView {
	/**
	 * 有评分结果的缘分
	 */
	void showYuanfenList(List<Yf_YuanFensB> list);

	/**
	 * 缓存的缘分列表已更新
	 */
	void notifyListChanged();

	/**
	 * 下一题已缓存为 "yf_question"
	 */
	void showQuestion();

	/**
	 * 邀请的问题已保存
	 */
	void showQuestionSaved();

	/**
	 * 没有邀请次数了
	 */
	void showNoInvites();

	void showWaiting();

	void showLoading();

	void hideLoading();
}
