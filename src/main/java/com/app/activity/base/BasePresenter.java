/*
 * Base of presenters: a subclass names its view and release step; checkResponse reports a null
 * reply to that view as a load failure, and getCache gives the shared AppSession.
 */
package com.app.activity.base;

import com.app.model.AppSession;
import com.app.ui.BaseView;

public abstract class BasePresenter {

	public abstract BaseView getView();

	public abstract void release();

	/**
	 * 是否收到了回复; 没有回复且 showFailed 时通知界面加载失败
	 */
	protected boolean checkResponse(Object obj, boolean showFailed) {
		if (obj == null && showFailed) {
			getView().onLoadFailed();
		}
		return obj != null;
	}

	protected AppSession getCache() {
		return AppSession.getInstance();
	}
}
