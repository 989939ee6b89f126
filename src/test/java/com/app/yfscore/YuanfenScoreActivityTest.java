/*
 * Score screen tests against BackendStub, with the default signed-in uid 1: cached lists,
 * answering rounds and the invite limit.
 */
package com.app.yfscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.app.StubTest;
import com.app.model.AppSession;
import com.app.model.protocol.Yf_YuanFensP;
import com.google.gson.Gson;
import com.yuanfen.res.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YuanfenScoreActivityTest extends StubTest {

	/** 缓存 uid 的缘分列表: 一条有结果, 一条没有 */
	private static void cacheList(String uid) {
		// Gson reads this lenient JSON with unquoted keys and single quotes.
		AppSession.getInstance().put("yf_yuanfens", new Gson().fromJson("{user:{uid:'" + uid
				+ "'},yuanfens:[{answer_uid:'1',result:'80'},{answer_uid:'1'}]}", Yf_YuanFensP.class));
	}

	private static YuanfenScoreActivity open(String uid, String qid) {
		// setup takes the activity through create, start and resume, so onCreate has run.
		return Robolectric.buildActivity(YuanfenScoreActivity.class,
				new Intent().putExtra("uid", uid).putExtra("qid", qid)).setup().get();
	}

	@Test
	public void listsCachedResults() {
		YuanfenScoreActivity activity = open("2", null);
		// Without a cached list no adapter is set and the invite button stays hidden.
		assertNull(((ListView) activity.findViewById(R.id.lst_score)).getAdapter());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_score_invite).getVisibility());
		cacheList("2");
		activity = open("2", null);
		assertEquals(1, ((ListView) activity.findViewById(R.id.lst_score)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_score_invite).getVisibility());
	}

	@Test
	public void answersLeadToQuestionsThenResult() throws Exception {
		// 第一次用, 没有缓存也答题
		waitForText(open("3", "a"), R.id.txt_score_status, "请回答下一题");
		// These go to user 2. The stub keys answer counts by me and uid, so the answer to user 3
		// above does not count here.
		String[] answers = {"b", "c", "a"};
		ListView list = null;
		for (int i = 0; i < answers.length; i++) {
			cacheList("2");
			YuanfenScoreActivity activity = open("2", answers[i]);
			// The stub asks the next question after the first two answers and gives a result after
			// the third.
			waitForText(activity, R.id.txt_score_status, i < 2 ? "请回答下一题" : "缘分已更新");
			assertEquals(View.GONE, activity.findViewById(R.id.pgb_score).getVisibility());
			list = (ListView) activity.findViewById(R.id.lst_score);
			// Before the result only the scored cached entry is listed; afterwards the new result
			// adds a second row.
			assertEquals(i < 2 ? 1 : 2, list.getAdapter().getCount());
			// Taking the question out leaves the cache empty for the next round.
			assertEquals(i < 2, AppSession.getInstance().get("yf_question", true) != null);
		}
		// 66 is 100 * 2 / 3 in integer division: two of the three answers b, c, a match user 2's
		// own.
		assertEquals("1: 66分", list.getAdapter().getItem(1));
		waitForText(open("99", "a"), R.id.txt_score_status, "用户不存在");
		stub.stop();
		// Checked straight after open with the stub stopped, before any reply could be handled.
		assertEquals(View.VISIBLE, open("2", "a").findViewById(R.id.pgb_score).getVisibility());
	}

	@Test
	public void invitesSaveUntilNoneLeft() throws Exception {
		cacheList("2");
		YuanfenScoreActivity activity = open("2", null);
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.btn_score_invite).performClick();
			waitForText(activity, R.id.txt_score_status, "请稍候");
			waitForText(activity, R.id.txt_score_status, "邀请已发送");
			assertNotNull(AppSession.getInstance().get("yf_setquestions", true));
		}
		activity.findViewById(R.id.btn_score_invite).performClick();
		// The stub allows three invites per user, so the fourth gets its limit reply.
		waitForText(activity, R.id.txt_score_status, "邀请次数已用完");
	}
}
