/*
 * It forwards its lifecycle to the widget and turns the widget's callbacks into status text, the
 * title or heart icons.
 */
package com.app.yuanfen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuanfen.res.R;

/**
 * 缘分广场: 启动界面, 承载 YuanfenWidget, 把回调的消息显示在状态栏, 省份显示为标题
 */
public class YuanfenActivity extends Activity implements YuanfenView {
	private YuanfenWidget widget = null;
	private TextView statusView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuanfen);
		statusView = findViewById(R.id.txt_yuanfen_status);
		widget = findViewById(R.id.wgt_yuanfen);
		// The view is handed in before onCreate, so the widget's presenter has this activity to
		// report to from its first load.
		widget.setWidgetView(this);
		widget.onCreate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		widget.onResume();
	}

	@Override
	protected void onDestroy() {
		widget.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onLoadSuccess() {
	}

	@Override
	public void onLoadNoMore() {
		statusView.setText("没有更多了");
	}

	@Override
	public void onLoadFailed() {
	}

	@Override
	public void onRefreshError(String msg) {
		statusView.setText("加载失败 " + msg);
	}

	@Override
	public void onRetry() {
		// Retry reloads from the start through the widget.
		widget.startRefreshing();
	}

	@Override
	public void showEmptyData() {
		statusView.setText("暂无缘分");
	}

	@Override
	public void showError(String msg) {
		statusView.setText(msg);
	}

	@Override
	public void showProvince(String name) {
		setTitle(name);
	}

	@Override
	public void getDataSuccess() {
	}

	@Override
	public void showGreetLimit(String msg) {
		statusView.setText("打招呼已达上限");
	}

	@Override
	public void showGreetSuccess(String msg) {
		statusView.setText(msg);
	}

	@Override
	public void showGreetError(String msg, String uid, ImageView imgView) {
		statusView.setText(msg);
		// A given heart is greyed and enabled again so the greet can be retried; a null view
		// changes only the text.
		if (imgView != null) {
			imgView.setImageResource(R.drawable.heart_gry);
			imgView.setEnabled(true);
		}
	}

	@Override
	public void openUserProfile(String uid) {
		// Only shows the uid as status text.
		statusView.setText("用户 " + uid);
	}
}
