/*
 * Screen interface for the widget's presenter; the two extra calls drive the widget's own progress
 * bar and refresh view.
 */
package com.app.yuanfen;

/**
 * 缘分控件: 在缘分界面之外还管理进度条和下拉刷新
 */
public interface YuanfenWidgetView extends YuanfenView {
	void showProgress();

	void stopRefreshing();
}
