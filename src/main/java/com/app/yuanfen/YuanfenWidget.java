/*
 * Custom widget holding a pull-to-refresh list of user rows, its YuanfenAdapter and a progress
 * bar, and acting as the YuanfenWidgetView that YuanfenPresenter reports to. Callbacks such as
 * getDataSuccess, showError and onRefreshError end the list's refresh animation and hide the
 * progress bar before forwarding to the outer YuanfenView set through setWidgetView. The presenter
 * is created lazily by getPresenter and has to exist before initView builds the adapter, and
 * setWidgetView has to run before any presenter result arrives.
 */
package com.app.yuanfen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.activity.base.BasePresenter;
import com.app.model.AppSession;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yuanfen.res.R;

public class YuanfenWidget extends BaseWidget implements YuanfenWidgetView {
	private YuanfenView view = null;
	private YuanfenPresenter presenter = null;
	private YuanfenAdapter adapter = null;
	private PullToRefreshListView listView = null;
	private ProgressBar progressBar = null;

	public YuanfenWidget(Context context) {
		super(context);
	}

	public YuanfenWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YuanfenWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		inflateLayout(R.layout.yuanfen_widget);

		listView = this.findViewById(R.id.prl_widget_yuanfen);
		// Mode.BOTH enables pull-down, mapped to refresh, and pull-up, mapped to load more, in
		// addListeners.
		listView.setMode(Mode.BOTH);
		listView.setShowIndicator(false);

		// Uses the presenter field as it stands; if getPresenter has not run yet the adapter
		// receives null.
		adapter = new YuanfenAdapter(getContext(), presenter, listView.getRefreshableView());
		listView.setAdapter(adapter);
		progressBar = findViewById(R.id.pgb_wait);

	}

	@Override
	protected void initData() {
		presenter.checkMatchPrompt();
		presenter.loadFirstPage();
	}

	@Override
	protected void addListeners() {
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.requestRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				adapter.requestLoadMore();
			}
		});
	}

	@Override
	public BasePresenter getPresenter() {
		// Lazy creation means repeated calls return the same presenter.
		if (presenter == null)
			presenter = new YuanfenPresenter(this);
		return presenter;
	}

	@Override
	public void onLoadSuccess() {
		listView.onRefreshComplete();
		view.onLoadSuccess();
	}

	@Override
	public void onLoadNoMore() {
		listView.onRefreshComplete();
		view.onLoadNoMore();
		hideProgress();
	}

	@Override
	public void onLoadFailed() {
		view.onLoadFailed();
	}

	@Override
	public void showError(String msg) {
		listView.onRefreshComplete();
		view.showError(msg);
		hideProgress();
	}

	@Override
	public void getDataSuccess() {
		listView.onRefreshComplete();
		// The adapter is reloaded from the presenter's rebuilt groups before the outer view is
		// told of success.
		adapter.reloadData();
		view.getDataSuccess();
		// The province shown is that of the first user in the latest response.
		showProvince(presenter.getUsersData().getList().get(0).getProvince());
		hideProgress();
	}

	@Override
	public void showGreetLimit(String msg) {
		view.showGreetLimit(msg);
	}

	@Override
	public void showGreetSuccess(String msg) {
		view.showGreetSuccess(msg);
	}

	@Override
	public void showGreetError(String msg, String uid, ImageView imgView) {
		view.showGreetError(msg, uid, imgView);
	}

	@Override
	public void openUserProfile(String uid) {
		view.openUserProfile(uid);
	}

	@Override
	public void setWidgetView(BaseView iview) {
		// Cast to YuanfenView, so the view passed here must implement it.
		this.view = (YuanfenView) iview;
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefreshError(String msg) {
		view.onRefreshError(msg);
		hideProgress();
		listView.onRefreshComplete();
	}

	@Override
	public void onRetry() {
		view.onRetry();
	}

	@Override
	public void showEmptyData() {
		view.showEmptyData();
	}

	public void startRefreshing() {
		listView.setRefreshing();
		// The library's manual refresh calls no listener, so the pull-down's request is made here.
		adapter.requestRefresh();
	}

	@Override
	public void stopRefreshing() {
		listView.onRefreshComplete();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh requested elsewhere through AppSession is carried out on the next resume, then
		// the flag is cleared so it runs once.
		if (AppSession.getInstance().isRefreshPending()) {
			presenter.loadFirstPage();
			AppSession.getInstance().setRefreshPending(false);
		}
	}

	@Override
	public void showProvince(String name) {
		view.showProvince(name);
	}
}
