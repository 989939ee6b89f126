/*
 * onCreate fixes the setup order: presenter first, then views, then listeners, and data last, so
 * loading finds views and listeners in place. onDestroy releases the presenter.
 */
package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.app.activity.base.BasePresenter;

/**
 * A view with its own presenter. The host hands itself in with setWidgetView, then calls onCreate,
 * and forwards onResume and onDestroy.
 */
public abstract class BaseWidget extends LinearLayout {

	public BaseWidget(Context context) {
		super(context);
	}

	public BaseWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void addListeners();

	public abstract BasePresenter getPresenter();

	public abstract void setWidgetView(BaseView view);

	protected void inflateLayout(int layoutId) {
		// Attaches the inflated views as children of this LinearLayout.
		LayoutInflater.from(getContext()).inflate(layoutId, this, true);
	}

	public void onCreate() {
		// Its return value is unused here; the call makes getPresenter run before any view is
		// built.
		getPresenter();
		initView();
		addListeners();
		initData();
	}

	public void onResume() {
	}

	public void onDestroy() {
		getPresenter().release();
	}
}
