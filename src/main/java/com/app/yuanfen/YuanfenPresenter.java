/*
 * Loads pages of users through DataService, regroups them into rows of three for YuanfenAdapter,
 * and sends greetings, reporting each outcome to YuanfenWidgetView. usersData keeps the latest
 * response and is passed back when the next page is requested; buildGroups rebuilds groups from
 * that response's list with random highlighting. Greeting responses are matched to the tapped
 * heart through pendingImages by uid. A Handler delays the end-of-refresh call when there are no
 * more pages.
 */
package com.app.yuanfen;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.app.activity.base.BasePresenter;
import com.app.service.DataService;
import com.app.service.DataServiceProvider;
import com.app.service.ResultCallback;
import com.app.model.bean.UserGroupUIB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YuanfenPresenter extends BasePresenter {

	/**
	 * 数据服务接口
	 */
	private DataService dataService = null;
	/**
	 * 用户组集合
	 */
	private UsersP usersData = null;
	/**
	 * Rebuilt by buildGroups; the adapter reads this same list object through getGroups.
	 */
	private List<UserGroupUIB> groups = new ArrayList<UserGroupUIB>();

	/**
	 * 请求用户回调
	 */
	private ResultCallback<UsersP> usersCallback = null;
	/**
	 * 打招呼回调
	 */
	private ResultCallback<GreetP> greetCallback = null;

	private YuanfenWidgetView view = null;

	public final int groupSize = 3;
	/**
	 * Counts successful greetings for this presenter's lifetime; after three, further successes
	 * show the limit message instead.
	 */
	private int greetCount = 0;

	public YuanfenPresenter(YuanfenWidgetView view) {
		this.view = view;
		this.dataService = DataServiceProvider.getInstance();
		initCallbacks();
		// The handler field's null initializer runs before this constructor body, so this
		// assignment is the value that stays.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				view.stopRefreshing();
			}
		};
	}

	public UsersP getUsersData() {
		return usersData;
	}

	public List<UserGroupUIB> getGroups() {
		return groups;
	}

	@Override
	public void release() {
		// Null until the first greet.
		if (pendingImages != null) {
			pendingImages.clear();
		}
	}

	/**
	 * 加载更多
	 */
	public void loadNextPage() {
		if (usersData != null) {
			// 当前面的页数和总共的页数一样的时候,不请求
			if (usersData.getCurrent_page() == usersData.getTotal_pages()) {
				// Posted as a message rather than calling stopRefreshing directly, so it runs
				// after the current pull-up callback returns.
				handler.sendEmptyMessage(0);
				return;
			}
		}
		// The previous response is handed to loadUsers; with none yet this is the same request as
		// the first page, only without the progress bar.
		requestUsers(usersData);
	}

	public void loadFirstPage() {
		if (usersData == null) {
			view.showProgress();
		}
		requestUsers(null);
	}

	/**
	 * 检查缘分提示
	 */
	public void checkMatchPrompt() {
		if (dataService.getUserDetail().getSex() == 1) {
			view.showEmptyData();
		}
	}

	/**
	 * 登录用户是否要提示无缘分
	 */
	private boolean shouldShowEmptyData() {
		return dataService.getUserDetail().getSex() == 1;
	}

	private void requestUsers(UsersP users) {
		dataService.loadUsers(users, "", usersCallback);
	}

	private void initCallbacks() {
		usersCallback = new ResultCallback<UsersP>() {
			@Override
			public void onResult(UsersP obj) {
				// A failed check reports an empty message through onRefreshError; a server error
				// goes to showError with its reason.
				if (checkResponse(obj, true)) {
					if (obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
						usersData = obj;
						// 一行走三个用户组
						buildGroups();
						// 获取数据成功
						view.getDataSuccess();
					} else {
						view.showError(obj.getError_reason());
					}
				} else {
					view.onRefreshError("");
				}
			}
		};
	}

	private void buildGroups() {
		try {
			List<UserSimpleB> list = usersData.getList();
			int count = list.size();

			// With fewer than three users, groups is left unchanged. Only complete triples are
			// added: 10 users give 3 groups, and the tenth user is not shown.
			if (count >= groupSize) {
				UserGroupUIB userGroup = null;
				groups.clear();
				for (int i = 0; i < count; i++) {
					// Example with users A to F: A starts group one at i=0, B fills slot 1, C
					// fills slot 2 and leads on to the type checks and the add; D, E and F form
					// group two the same way.
					int mod = i % groupSize;
					if (mod == 0) {
						userGroup = new UserGroupUIB();
						userGroup.getThrees()[0] = list.get(i);
						if (isHighlighted(list.get(i))) {
							userGroup.setType(2);
						}
						continue;
					} else if (mod == 1) {
						userGroup.getThrees()[1] = list.get(i);
						continue;
					} else if (mod == 2) {
						userGroup.getThrees()[2] = list.get(i);
					}

					// Reset for each triple, so at most one of the two checks below applies to a
					// group; a type 2 set for the first user can still be replaced by type 1 here.
					boolean isCanSetType = true;
					// 一次走三个, 这三个中随机有一个高亮
					if (isCanSetType &&isHighlighted(list.get(i))) {
						userGroup.setType(1);
						isCanSetType = false;
					}

					// A highlighted middle user is swapped with the group's third (type 1) or first
					// (type 2) slot, the tall one.
					if (isCanSetType &&isHighlighted(list.get(i - 1))) {
						if (shouldSwapFirst()) {
							// 当前
							UserSimpleB t = userGroup.getThrees()[2];
							userGroup.getThrees()[2] = userGroup.getThrees()[1];
							userGroup.getThrees()[1] = t;
							userGroup.setType(1);
						} else {
							UserSimpleB t = userGroup.getThrees()[1];
							userGroup.getThrees()[1] = userGroup.getThrees()[0];
							userGroup.getThrees()[0] = t;
							userGroup.setType(2);
						}
					}

					groups.add(userGroup);//一行走三个加入到组中
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 是否高亮显示
	 * 
	 * @param user
	 * @return
	 */
	private boolean isHighlighted(UserSimpleB user) {
		// r runs 0 to 99, so about 15 in 100 calls return true; the user argument is not read.
		int r = (int) (Math.random() * 100);
		if (r < 15) {
			 return true;
		} else {
			return false;
		}

	
	}

	/**
	 * 交换位置
	 * 
	 * @return
	 */
	private boolean shouldSwapFirst() {
		// r runs 0 to 9 and five of those values are even, so this returns true about half the
		// time.
		int r = (int) (Math.random() * 10);
		if (r % 2 == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 是否已经打招呼
	 * 
	 * @param uid
	 * @return
	 */
	public boolean isGreeted(String uid) {
		return dataService.hasGreeted(uid);
	}

	// 打招呼
	private HashMap<String, ImageView> pendingImages = null;// 缓存 打招呼标志 用户

	/**
	 * 给缘分组里面的其中一个人打招呼
	 * 
	 * @param uid
	 */
	public void greet(String uid, ImageView imgView) {
		initGreetCallback();
		if (pendingImages == null) {
			pendingImages = new HashMap<String, ImageView>();
		}
		// Keyed by uid so the response, which carries the uid, can find its heart; a second greet
		// to the same uid before a response replaces the stored view.
		pendingImages.put(uid, imgView);
		dataService.greetUser(uid, "home", greetCallback);
	}

	/*
	 * 初始化打招呼回调
	 */
	private void initGreetCallback() {
		// Built once and shared by every greet call.
		if (greetCallback == null) {
			greetCallback = new ResultCallback<GreetP>() {
				@Override
				public void onResult(GreetP obj) {
					// A null response with shouldShowEmptyData true shows a greeting error with
					// uid "0" and no view; otherwise it is treated as no more data.
					if (obj == null) {
						if (shouldShowEmptyData()) {
							view.showGreetError("", "0", null);
						} else {
							view.onLoadNoMore();
						}
					} else {
						// Removed before the error check, so the entry is dropped on success and
						// failure alike.
						ImageView imgCache = removePendingImage(obj.getUid());
						if (obj.getError() == BaseProtocol.Error.ErrorNone
								.getValue()) {
							if (greetCount < 3) {
								greetCount++;
								// 打招呼成功
								view.showGreetSuccess(obj.getError_reason());
							} else {
								// 到达限制
								view.showGreetLimit(obj.getError_reason());
							}
						} else {
							view.showGreetError(obj.getError_reason(),
									obj.getUid(), imgCache);
						}
					}
				}
			};
		}
	}

	private ImageView removePendingImage(String uid) {
		return pendingImages.remove(uid);
	}

	/**
	 * 头像点击
	 * 
	 * @param uid
	 */
	public void onAvatarClick(String uid) {
		view.openUserProfile(uid);
	}

	/**
	 * 结束下拉刷新， 不然下拉刷新转个不停
	 * 
	 */
	private Handler handler = null;

	@Override
	public BaseView getView() {
		return view;
	}

}
