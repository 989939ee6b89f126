/*
 * Worker threads fetch and parse each reply. loadUsers and greetUser wrap the caller's callback to
 * merge pages or record greets on the main thread before passing the reply on. The signed-in user
 * is fixed at construction.
 */
package com.app.service;

import android.os.Handler;
import android.os.Looper;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.app.model.protocol.Yf_InvateQuetionP;
import com.app.model.protocol.Yf_YuanFensP;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * DataService over HTTP: GET requests with query parameters, run off the main thread; the JSON
 * reply, or null when none came, is handed to the callback on the main looper.
 */
class HttpDataService implements DataService {
	private final String server;
	private final UserDetailP user;
	/**
	 * Only touched inside callbacks, which run on the main thread.
	 */
	private final Set<String> greeted = new HashSet<String>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();

	HttpDataService(String server, String uid, int sex) {
		this.server = server;
		this.user = new UserDetailP(uid, sex);
	}

	@Override
	public UserDetailP getUserDetail() {
		return user;
	}

	@Override
	public void loadUsers(final UsersP previous, String province, final ResultCallback<UsersP> callback) {
		// No previous page asks for page 1; after page 2 it asks for page 3.
		int page = previous == null ? 1 : previous.getCurrent_page() + 1;
		request(UsersP.class, new ResultCallback<UsersP>() {
			@Override
			public void onResult(UsersP obj) {
				// The earlier users go in front, so a second page of 9 after a first of 9 yields
				// one list of 18. A null reply or list is passed on unmerged.
				if (previous != null && obj != null && obj.getList() != null) {
					obj.getList().addAll(0, previous.getList());
				}
				callback.onResult(obj);
			}
		}, "users", "page", String.valueOf(page), "province", province);
	}

	@Override
	public boolean hasGreeted(String uid) {
		return greeted.contains(uid);
	}

	@Override
	public void greetUser(final String uid, String from, final ResultCallback<GreetP> callback) {
		request(GreetP.class, new ResultCallback<GreetP>() {
			@Override
			public void onResult(GreetP obj) {
				// A reply with an error code, or no reply at all, leaves the uid out of greeted.
				if (obj != null && obj.getError() == BaseProtocol.Error.ErrorNone.getValue()) {
					greeted.add(uid);
				}
				callback.onResult(obj);
			}
		}, "greet", "uid", uid, "from", from);
	}

	@Override
	public void answerQuestion(String uid, String qid, ResultCallback<Yf_YuanFensP> callback) {
		request(Yf_YuanFensP.class, callback, "answer", "uid", uid, "qid", qid);
	}

	@Override
	public void inviteQuestion(String uid, ResultCallback<Yf_InvateQuetionP> callback) {
		request(Yf_InvateQuetionP.class, callback, "invite", "uid", uid);
	}

	/**
	 * @param params 接口名, 然后是参数名和值; 都带上登录用户 me
	 */
	private <T> void request(final Class<T> type, final ResultCallback<T> callback, final String... params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				T obj = null;
				try {
					// Every request carries me, the signed-in uid; greetUser("5", "x") with me 1
					// asks for server + "greet?me=1&uid=5&from=x".
					StringBuilder url = new StringBuilder(server).append(params[0]).append("?me=")
							.append(URLEncoder.encode(user.getUid(), "UTF-8"));
					for (int i = 1; i < params.length; i += 2) {
						// Values are URL-encoded but names are not; a null value is sent as the
						// text null.
						url.append('&').append(params[i]).append('=')
								.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
					}
					Reader reader = new InputStreamReader(new URL(url.toString()).openStream(), "UTF-8");
					// A JSON reply with an error code still parses to an object, so callers check
					// getError. A network or parse failure, or an empty body, leaves null.
					obj = gson.fromJson(reader, type);
					reader.close();
				} catch (Exception e) {
				}
				final T result = obj;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(result);
					}
				});
			}
		});
	}
}
