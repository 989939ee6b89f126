/*
 * How a presenter reports load results, failures and retries to its screen.
 */
package com.app.ui;

/**
 * 界面的公共回调
 */
public interface BaseView {
	void onLoadSuccess();

	void onLoadNoMore();

	void onLoadFailed();

	void onRefreshError(String msg);

	void onRetry();
}
