/*
 * Main screen tests against BackendStub, whose pages of nine users show three to a row. They cover
 * opening, paging by pull, resume and retry, greeting outcomes, destroy with a greet pending, and
 * a server error reply. Pull gestures are not simulated; the widget's refresh listener is called
 * directly.
 */
package com.app.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.StubTest;
import com.app.model.AppSession;
import com.app.service.DataServiceProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yuanfen.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * A 2000dp tall screen lets every row be laid out, so the views of all loaded users can be found
 * by tag.
 */
@Config(qualifiers = "h2000dp")
public class YuanfenActivityTest extends StubTest {
	private ActivityController<YuanfenActivity> controller = null;
	private YuanfenActivity activity = null;
	private PullToRefreshListView refreshView = null;
	private ListView list = null;

	private void open() throws Exception {
		controller = Robolectric.buildActivity(YuanfenActivity.class).setup();
		activity = controller.get();
		refreshView = (PullToRefreshListView) activity.findViewById(R.id.prl_widget_yuanfen);
		list = refreshView.getRefreshableView();
		waitForRows(3);
	}

	/** 等到列表有 rows 行, 且都已显示 */
	private void waitForRows(final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count allows two entries beyond the user rows, and the view tagged rows * 3,
				// such as "9" for three rows, must already exist.
				return list.getAdapter().getCount() == rows + 2 && list.findViewWithTag(String.valueOf(rows * 3)) != null;
			}
		});
	}

	private ImageView heart(String uid) {
		return list.findViewWithTag(uid);
	}

	@SuppressWarnings("unchecked")
	private OnRefreshListener2<ListView> pull() throws Exception {
		// Reads the listener the widget registered from a private field of the pull-to-refresh
		// library, so a rename there breaks these tests.
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		return (OnRefreshListener2<ListView>) listener.get(refreshView);
	}

	@Test
	public void openShowsFirstPageAndAvatarOpensProfile() throws Exception {
		open();
		TextView age = (TextView) ((ViewGroup) heart("2").getParent()).getChildAt(1);
		assertEquals("27岁", age.getText().toString());
		YuanfenWidget widget = (YuanfenWidget) activity.findViewById(R.id.wgt_yuanfen);
		// The title is the province of the first loaded user.
		assertEquals(((YuanfenPresenter) widget.getPresenter()).getUsersData().getList().get(0).getProvince(), activity.getTitle());
		assertEquals(R.drawable.heart_gry, shadowOf(heart("2").getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, activity.findViewById(R.id.pgb_wait).getVisibility());
		// Avatars are tagged with their URL. The stub serves the same image for every avatar path,
		// and the wait checks for its width of 32 once decoded.
		final ImageView avatar = list.findViewWithTag(stub.getUrl() + "avatar/5.png");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 32;
			}
		});
		avatar.performClick();
		waitForText(activity, R.id.txt_yuanfen_status, "用户 5");
	}

	@Test
	public void pullsResumeAndRetryLoadPages() throws Exception {
		open();
		pull().onPullUpToRefresh(refreshView);
		waitForRows(4);
		// Here a pull up must end the refreshing state after one idle of the main looper, with no
		// wait on the network.
		refreshView.setRefreshing();
		pull().onPullUpToRefresh(refreshView);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(refreshView.isRefreshing());
		// Pull down reloads page 1, dropping back to three rows.
		pull().onPullDownToRefresh(refreshView);
		waitForRows(3);
		pull().onPullUpToRefresh(refreshView);
		waitForRows(4);
		// On resume the pending flag is consumed and the first page loads again.
		AppSession.getInstance().setRefreshPending(true);
		controller.pause().resume();
		assertFalse(AppSession.getInstance().isRefreshPending());
		waitForRows(3);
		pull().onPullUpToRefresh(refreshView);
		waitForRows(4);
		((YuanfenWidget) activity.findViewById(R.id.wgt_yuanfen)).onRetry();
		waitForRows(3);
	}

	@Test
	public void greetsSucceedReachLimitOrFailAndNoReplies() throws Exception {
		// Greets user 5 as uid 1 directly on the stub, so the app's own greet later gets the
		// already-greeted reply.
		new URL(stub.getUrl() + "greet?me=1&uid=5").openStream().close();
		open();
		for (final String uid : new String[] {"1", "2", "3", "4"}) {
			heart(uid).performClick();
			// A clicked heart is disabled at once, before any reply.
			assertFalse(heart(uid).isEnabled());
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return DataServiceProvider.getInstance().hasGreeted(uid);
				}
			});
			// The fourth successful greet is shown with the limit text, though the stub's reply
			// for it has error 0 and it counts as greeted.
			assertEquals(uid.equals("4") ? "打招呼已达上限" : "打招呼成功",
					((TextView) activity.findViewById(R.id.txt_yuanfen_status)).getText().toString());
		}
		heart("5").performClick();
		waitForText(activity, R.id.txt_yuanfen_status, "已经打过招呼了");
		// An error reply enables the heart again and turns it grey.
		assertTrue(heart("5").isEnabled());
		assertEquals(R.drawable.heart_gry, shadowOf(heart("5").getDrawable()).getCreatedFromResId());
		stub.stop();
		heart("6").performClick();
		// With the stub stopped the greet gets no reply, and this is the text shown.
		waitForText(activity, R.id.txt_yuanfen_status, "没有更多了");
		activity.onRetry();
		// A retry with no server reports an empty message after the prefix.
		waitForText(activity, R.id.txt_yuanfen_status, "加载失败 ");
	}

	@Test
	public void signedInUserOfSexOneGetsPromptAndGreetErrorOnNoReply() throws Exception {
		// Set before open, as the data service reads it when first made.
		System.setProperty("yuanfen.sex", "1");
		open();
		waitForText(activity, R.id.txt_yuanfen_status, "暂无缘分");
		stub.stop();
		heart("3").performClick();
		// With no reply the status is cleared and the heart stays disabled.
		waitForText(activity, R.id.txt_yuanfen_status, "");
		assertFalse(heart("3").isEnabled());
	}

	@Test
	public void destroyReleasesPendingHearts() throws Exception {
		new URL(stub.getUrl() + "greet?me=1&uid=7").openStream().close();
		open();
		heart("7").performClick();
		// The activity is destroyed while the greet is still out; its reply is still shown, but
		// the heart is not enabled again.
		controller.pause().stop().destroy();
		waitForText(activity, R.id.txt_yuanfen_status, "已经打过招呼了");
		assertFalse(heart("7").isEnabled());
	}

	@Test
	public void serverErrorIsShown() throws Exception {
		// The extra path segment makes every request miss the stub's endpoints, and the stub's
		// unknown-endpoint reason is shown.
		System.setProperty("yuanfen.server", stub.getUrl() + "v0/");
		activity = Robolectric.buildActivity(YuanfenActivity.class).setup().get();
		waitForText(activity, R.id.txt_yuanfen_status, "未知接口 /v0/users");
	}
}
