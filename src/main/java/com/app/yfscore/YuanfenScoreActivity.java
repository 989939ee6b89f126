/*
 * On create it shows the cached list through the presenter. With a qid in the intent, it also
 * starts the progress bar and sends the answer for uid. The invite button asks the presenter to
 * invite for the same uid. The view methods show the presenter's outcomes as status text, and
 * those that go through showStatus also hide the progress bar.
 */
package com.app.yfscore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.model.AppSession;
import com.app.model.protocol.bean.Yf_YuanFensB;
import com.yuanfen.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 缘分评分: 列出缓存的评分结果; intent 带 qid 时为 uid 答题, 列表加载后可以邀请答题
 */
public class YuanfenScoreActivity extends Activity implements YuanfenScoreView {
	private YuanfenScorePresenter presenter = null;
	private TextView statusView = null;
	private ProgressBar progressBar = null;
	private Button inviteButton = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuanfen_score);
		statusView = findViewById(R.id.txt_score_status);
		progressBar = findViewById(R.id.pgb_score);
		inviteButton = findViewById(R.id.btn_score_invite);
		listView = findViewById(R.id.lst_score);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uid is read from the intent at click time.
				presenter.requestInvite(getIntent().getStringExtra("uid"));
			}
		});
		presenter = new YuanfenScorePresenter(this);
		presenter.loadCachedList();
		String qid = getIntent().getStringExtra("qid");
		if (qid != null) {
			// The bar is shown before the request and stays until a status message that hides it
			// arrives.
			presenter.showLoading();
			presenter.requestAnswer(getIntent().getStringExtra("uid"), qid);
		}
	}

	private void showStatus(String text) {
		statusView.setText(text);
		presenter.hideLoading();
	}

	@Override
	public void showYuanfenList(List<Yf_YuanFensB> list) {
		List<String> rows = new ArrayList<String>();
		for (Yf_YuanFensB yuanfen : list) {
			// One row per entry passed in, such as "1: 66分"; a null result prints as null.
			rows.add(yuanfen.getAnswer_uid() + ": " + yuanfen.getResult() + "分");
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		// The invite button becomes visible only once a list has been shown.
		inviteButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void notifyListChanged() {
		// 第一次通知时缓存还没有换成新的列表
		if (AppSession.getInstance().get("yf_yuanfens", false) != null) {
			presenter.loadCachedList();
		}
		showStatus("缘分已更新");
	}

	@Override
	public void showQuestion() {
		showStatus("请回答下一题");
	}

	@Override
	public void showQuestionSaved() {
		// Unlike showStatus, this and the next two leave the progress bar as it is.
		statusView.setText("邀请已发送");
	}

	@Override
	public void showNoInvites() {
		statusView.setText("邀请次数已用完");
	}

	@Override
	public void showWaiting() {
		statusView.setText("请稍候");
	}

	@Override
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onRefreshError(String msg) {
		showStatus(msg);
	}

	@Override
	public void onLoadSuccess() {
	}

	@Override
	public void onLoadNoMore() {
	}

	@Override
	public void onLoadFailed() {
	}

	@Override
	public void onRetry() {
	}
}
