/*
 * Presenter for the yuanfen score screen: it fills a list from the cached "yf_yuanfens" result,
 * sends answers and invitations through DataService, and reports outcomes to YuanfenScoreView.
 * Answer and invite responses are written back to the cache under "yf_yuanfens", "yf_question" or
 * "yf_setquestions", and the view is told to refresh or switch state. getCurrentUser relies on
 * loadCachedList having found a cached result, since only loadCachedList sets yuanfenResult.
 */
package com.app.yfscore;

import com.app.activity.base.BasePresenter;
import com.app.service.DataService;
import com.app.service.DataServiceProvider;
import com.app.service.ResultCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.Yf_InvateQuetionP;
import com.app.model.protocol.Yf_YuanFensP;
import com.app.model.protocol.bean.Yf_UserB;
import com.app.model.protocol.bean.Yf_YuanFensB;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.List;

public class YuanfenScorePresenter extends BasePresenter {
	private YuanfenScoreView view;
	private DataService dataService;
	private UserDetailP userDetail;

	/**
	 * Holds the cached entries that already carry a result; loadCachedList appends to it and hands
	 * this same list to the view.
	 */
	private List<Yf_YuanFensB> yuanfenList = new ArrayList<Yf_YuanFensB>();

	public YuanfenScorePresenter(YuanfenScoreView view) {
		this.view = view;
		this.dataService = DataServiceProvider.getInstance();
		// Captured once at construction; requestAnswer instead reads the current user detail from
		// the service when the response arrives.
		userDetail = dataService.getUserDetail();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * Set only by loadCachedList; getCurrentUser reads it.
	 */
	Yf_YuanFensP yuanfenResult;

	public void loadCachedList() {
		yuanfenResult = (Yf_YuanFensP) getCache().get("yf_yuanfens", true);
		// With nothing cached the view is not called at all.
		if (yuanfenResult == null) {
			return;
		}
		List<Yf_YuanFensB> list = yuanfenResult.getYuanfens();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Entries without a result are left out, so only scored entries reach the view.
				if (list.get(i).getResult() != null) {
					yuanfenList.add(list.get(i));
				}
			}
		}
		view.showYuanfenList(yuanfenList);
	}

	public void requestAnswer(String uid, String qid) {
		dataService.answerQuestion(uid, qid, new ResultCallback<Yf_YuanFensP>() {
			@Override
			public void onResult(Yf_YuanFensP obj) {
				if (checkResponse(obj, false)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// Only entries whose answer_uid is the logged-in user's uid are acted on;
						// other entries in the response are ignored.
						for (Yf_YuanFensB yuanfen : obj.getYuanfens()) {
							if (yuanfen.getAnswer_uid().equals(
									dataService.getUserDetail().getUid())) {
								if (yuanfen.getResult() != null) {// 缘分评分
									view.notifyListChanged();
									// A scored entry replaces the whole cached response under the
									// same key that loadCachedList reads.
									getCache().put("yf_yuanfens", obj);
									view.notifyListChanged();
								} else {// 答题
									// An unscored entry is cached on its own before showQuestion
									// is called.
									getCache().put("yf_question", yuanfen);
									view.showQuestion();
								}
							}
						}
					} else {
						view.onRefreshError(obj.getError_reason());
					}
				}
			}
		});
	}

	public void requestInvite(String uid) {
		dataService.inviteQuestion(uid, new ResultCallback<Yf_InvateQuetionP>() {

			@Override
			public void onResult(Yf_InvateQuetionP obj) {
				if (checkResponse(obj, false)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						// A success response without results changes nothing on screen.
						if (obj.getResults() != null) {
							getCache().put("yf_setquestions", obj);
							view.showQuestionSaved();
						}
					} else if (obj.getError() == -2) {
						view.showNoInvites();
					} else {
						view.onRefreshError(obj.getError_reason());
					}
				}
			}
		});
		// Called right after the request is issued, not from the callback.
		view.showWaiting();
	}

	public void showLoading() {
		view.showLoading();
	}

	public void hideLoading() {
		view.hideLoading();
	}

	public UserDetailP getUserDetail() {
		return userDetail;
	}

	public Yf_UserB getCurrentUser() {
		// Needs loadCachedList to have found a cached result first; until then yuanfenResult is
		// null.
		return yuanfenResult.getUser();
	}

	@Override
	public void release() {
	}
}
