package com.app.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which this project does not have: a small HTTP server on
 * 127.0.0.1 answering the app's GET requests in JSON. Users come from stubs/users.json; greets,
 * answers and invites are kept in memory; every avatar URL serves stubs/avatar.png.
 */
public class BackendStub {
	private static final int PAGE_SIZE = 9;
	private static final int INVITES = 3;
	private static final String[] QUESTIONS = {"周末喜欢做什么?", "最想去哪里旅行?", "喜欢什么样的人?"};

	private final HttpServer server;
	private final JsonArray users;
	private final Set<String> greets = new HashSet<String>();
	private final Map<String, List<String>> answers = new HashMap<String, List<String>>();
	private final Map<String, Integer> invitesUsed = new HashMap<String, Integer>();

	/**
	 * @param port 0 for a free one
	 */
	public BackendStub(int port) throws IOException {
		users = JsonParser.parseReader(new FileReader("stubs/users.json", StandardCharsets.UTF_8)).getAsJsonArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		});
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void reply(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		JsonObject json = null;
		if (path.equals("/users")) {
			json = users(Integer.parseInt(query.get("page")));
		} else if (path.equals("/greet")) {
			json = greet(query.get("me"), query.get("uid"));
		} else if (path.equals("/answer")) {
			json = answer(query.get("me"), query.get("uid"), query.get("qid"));
		} else if (path.equals("/invite")) {
			json = invite(query.get("me"));
		} else if (!path.startsWith("/avatar/")) {
			json = error(1, "未知接口 " + path);
		}
		byte[] body = json == null ? Files.readAllBytes(Paths.get("stubs/avatar.png"))
				: json.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JsonObject users(int page) {
		int totalPages = (users.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		if (page < 1 || page > totalPages) {
			return error(1, "没有更多用户了");
		}
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, users.size()); i++) {
			JsonObject user = users.get(i).getAsJsonObject().deepCopy();
			user.remove("answers");
			user.addProperty("small_avatar", getUrl() + "avatar/" + user.get("uid").getAsString() + ".png");
			list.add(user);
		}
		JsonObject reply = error(0, "");
		reply.addProperty("current_page", page);
		reply.addProperty("total_pages", totalPages);
		reply.add("list", list);
		return reply;
	}

	private JsonObject greet(String me, String uid) {
		JsonObject reply;
		if (findUser(uid) == null) {
			reply = error(1, "用户不存在");
		} else if (!greets.add(me + ">" + uid)) {
			reply = error(1, "已经打过招呼了");
		} else {
			reply = error(0, "打招呼成功");
		}
		reply.addProperty("uid", uid);
		return reply;
	}

	/**
	 * Records the answer qid to the user's next question. After the third, the result is the share
	 * of answers that match the user's own, and a new round begins.
	 */
	private JsonObject answer(String me, String uid, String qid) {
		JsonObject user = findUser(uid);
		if (user == null) {
			return error(1, "用户不存在");
		}
		String key = me + ">" + uid;
		if (!answers.containsKey(key)) {
			answers.put(key, new ArrayList<String>());
		}
		List<String> given = answers.get(key);
		given.add(qid);
		JsonObject yuanfen = new JsonObject();
		yuanfen.addProperty("answer_uid", me);
		if (given.size() < QUESTIONS.length) {
			yuanfen.addProperty("question", QUESTIONS[given.size()]);
		} else {
			String own = user.get("answers").getAsString();
			int matches = 0;
			for (int i = 0; i < given.size(); i++) {
				if (given.get(i).equals(own.substring(i, i + 1))) {
					matches++;
				}
			}
			yuanfen.addProperty("result", String.valueOf(100 * matches / given.size()));
			answers.remove(key);
		}
		JsonObject target = new JsonObject();
		target.addProperty("uid", uid);
		JsonArray yuanfens = new JsonArray();
		yuanfens.add(yuanfen);
		JsonObject reply = error(0, "");
		reply.add("user", target);
		reply.add("yuanfens", yuanfens);
		return reply;
	}

	private JsonObject invite(String me) {
		int used = invitesUsed.containsKey(me) ? invitesUsed.get(me) : 0;
		if (used >= INVITES) {
			return error(-2, "邀请次数已用完");
		}
		invitesUsed.put(me, used + 1);
		JsonArray results = new JsonArray();
		for (String question : QUESTIONS) {
			results.add(question);
		}
		JsonObject reply = error(0, "");
		reply.add("results", results);
		return reply;
	}

	private JsonObject findUser(String uid) {
		for (JsonElement user : users) {
			if (user.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return user.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject error(int code, String reason) {
		JsonObject reply = new JsonObject();
		reply.addProperty("error", code);
		reply.addProperty("error_reason", reason);
		return reply;
	}
}
