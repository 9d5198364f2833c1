/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on the
 * JDK's com.sun.net.httpserver that answers every method of the contract from the seed data in
 * stubs/server/data.json, kept and changed in memory (users, favourites, comments, orders, feedback),
 * and serves the pictures under stubs/server/www/ and one page per item (www/page.html filled with
 * the item's titles). payOrder is a billing stand-in: it answers unpaid unless a test sets payAccepted.
 */
package com.dalvivan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
	private static final String DIR = "stubs/server/";
	private static final int PAGE = 10;
	/** The last verification code sent to each phone: what the SMS would carry. */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Billing stand-in: payOrder answers unpaid (300) until a test sets this. */
	public static volatile boolean payAccepted;
	private static HttpServer sServer;
	private static String sBase;
	private static JSONObject db;

	/** Starts the server once per class loader on a free loopback port; returns its base URL ending in "/". */
	public static synchronized String start() {
		if (sServer == null) {
			try {
				sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			sServer.createContext("/", StubServer::serve);
			sServer.start();
			sBase = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/";
			reset();
		}
		return sBase;
	}

	/** Back to the seed data: reloads data.json, forgets the codes, billing unpaid again. */
	public static synchronized void reset() {
		try {
			db = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), "UTF-8"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		codes.clear();
		payAccepted = false;
	}

	/** The whole in-memory state (users, orders, comments, feedback...), for tests to read. */
	public static synchronized JSONObject state() {
		return db;
	}

	private static void serve(HttpExchange ex) {
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		try {
			if (path.startsWith("www/page/")) {
				type = "text/html; charset=utf-8";
				body = page(Integer.parseInt(path.substring(9))).getBytes("UTF-8");
			} else if (path.startsWith("www/")) {
				type = "image/png";
				body = Files.readAllBytes(Paths.get(DIR + path));
			} else {
				String form = new String(read(ex.getRequestBody()), "UTF-8");
				if (ex.getRequestURI().getRawQuery() != null) {
					form += "&" + ex.getRequestURI().getRawQuery();
				}
				Map<String, String> p = new HashMap<String, String>();
				for (String pair : form.split("&")) {
					int i = pair.indexOf('=');
					if (i > 0) {
						p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
					}
				}
				body = call(path, p).toString().getBytes("UTF-8");
			}
		} catch (Exception e) {
			// unknown method, id or file
			status = 404;
			type = "text/plain";
			body = String.valueOf(e).getBytes();
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception ignored) {
		}
		ex.close();
	}

	private static synchronized JSONObject call(String m, Map<String, String> p) throws Exception {
		String cid = p.get("cid"), id = p.get("id"), uid = p.get("uid");
		JSONObject user = find("users", uid != null ? "uid" : "phone", uid != null ? uid : p.get("phone"));
		if (user == null && Arrays.asList("storeArticle", "getStoreList", "updatePsd", "modifyUserName", "upDateAdrress",
				"getOrderList", "deleteOrder", "payOrder").contains(m)) {
			return reply(300, "用户不存在", null);
		}
		List<JSONObject> l;
		switch (m) {
		case "getCityList":
			return ok(db.get("cities"));
		case "getEevryDayData":
			return ok(page(out(where("items", "cid", cid)), p));
		case "getUnitData":
			return ok(page(out(where("units", "cid", cid)), p));
		case "getSecondUnitData": {
			JSONObject unit = find("units", "id", id);
			JSONObject top = new JSONObject().put("title_one", unit.get("title")).put("pic", url(unit.getString("pic")));
			return ok(new JSONObject().put("top", top).put("list", page(out(byIds(unit.getJSONArray("items"))), p)));
		}
		case "nearbyDate": {
			final double la = Double.parseDouble(p.get("lag")), lo = Double.parseDouble(p.get("lat"));
			l = new ArrayList<JSONObject>();
			if (la != 0 || lo != 0) {
				for (JSONObject o : where("items", "cid", cid)) {
					if (o.has("pos")) {
						l.add(o);
					}
				}
			}
			Collections.sort(l, Comparator.comparingDouble((JSONObject o) -> {
				JSONArray pos = o.optJSONArray("pos");
				double a = pos.optDouble(0) - la, b = (pos.optDouble(1) - lo) * Math.cos(Math.toRadians(la));
				return a * a + b * b;
			}));
			return ok(new JSONObject().put("list", out(l)).put("pic", url(db.getJSONObject("hint").getString("nearby"))));
		}
		case "getGuessLikeList":
			l = where("items", "cid", cid);
			l.addAll(where("offers", "cid", cid));
			l.removeIf(o -> o.optInt("like") != 1);
			return ok(new JSONObject().put("list", out(l.subList(0, Math.min(16, l.size()))))
					.put("piclist", new JSONObject().put("pic_yao", url(db.getJSONObject("hint").getString("yao")))));
		case "getArticle":
			if (article(id) == null) {
				return reply(300, "内容不存在", null);
			}
			return ok(new JSONObject().put("content", sBase + "www/page/" + id).put("fx", sBase + "www/page/" + id));
		case "storeArticle": {
			JSONArray sc = user.getJSONArray("sc");
			if (indexOf(sc, id) >= 0) {
				sc.remove(indexOf(sc, id));
				return reply(300, "已取消收藏", null);
			}
			sc.put(Integer.parseInt(id));
			return reply(200, "收藏成功", null);
		}
		case "getStoreList":
			return ok(out(byIds(user.getJSONArray("sc"))));
		case "getSpecialoffData": {
			JSONArray top = new JSONArray();
			for (JSONObject ad : where("ads", "cid", cid)) {
				top.put(new JSONObject(ad.toString()).put("pic", url(ad.getString("pic"))).put("url", sBase + "www/page/" + ad.get("id")));
			}
			return ok(new JSONObject().put("topPic", top).put("tyList", out(where("offers", "cid", cid))));
		}
		case "getJiaoyouList":
			return ok(db.get("tabs"));
		case "getJiaoyouItemList": {
			JSONArray all = out(where("study", "tab", id));
			for (int i = 0; i < all.length(); i++) {
				all.getJSONObject(i).put("com_num", where("comments", "aid", all.getJSONObject(i).getString("id")).size());
			}
			return ok(page(all, p));
		}
		case "sendComment":
			if (find("study", "id", id) == null) {
				return reply(300, "内容不存在", null);
			}
			db.getJSONArray("comments").put(new JSONObject().put("aid", Integer.parseInt(id)).put("uname", p.get("uname"))
					.put("content", p.get("content")).put("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return reply(200, "评论成功", null);
		case "getCommentList":
			l = where("comments", "aid", id);
			Collections.reverse(l);
			return ok(new JSONArray(l));
		case "getSearchKeyData":
			return ok(db.get("keywords"));
		case "getSearchDataWicthKey":
			l = where("items", "cid", cid);
			l.removeIf(o -> indexOf(o.optJSONArray("kw"), id) < 0);
			return ok(out(l));
		case "getSearchDataWicthText":
			l = where("items", "cid", cid);
			l.removeIf(o -> !(o.optString("title_one") + "\n" + o.optString("title_two")).contains(p.get("content")));
			return ok(out(l));
		case "getOldDataList": {
			JSONArray groups = new JSONArray();
			for (JSONObject g : where("old", "cid", cid)) {
				groups.put(new JSONObject().put("title", g.get("title")).put("list", out(byIds(g.getJSONArray("items")))));
			}
			return ok(groups);
		}
		case "sendCode":
		case "findSendCode":
			if ((user != null) == m.equals("sendCode")) {
				return reply(300, user != null ? "该手机号已注册" : "该手机号未注册", null);
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			codes.put(p.get("phone"), code);
			return reply(200, "验证码已发送", new JSONObject().put("code", code));
		case "register": {
			if (user != null) {
				return reply(300, "该手机号已注册", null);
			}
			JSONArray users = db.getJSONArray("users");
			users.put(new JSONObject().put("uid", String.valueOf(users.length() + 1)).put("uname", p.get("uname"))
					.put("phone", p.get("phone")).put("psd", p.get("psd")).put("address", "").put("goodsName", "")
					.put("goodsPhone", "").put("goodsAddress", "").put("sc", new JSONArray()));
			return reply(200, "注册成功", null);
		}
		case "UserLogin": {
			if (user == null || !user.getString("psd").equals(p.get("psd"))) {
				return reply(300, "手机号或密码错误", null);
			}
			JSONObject info = new JSONObject(user.toString()).put("sc", out(byIds(user.getJSONArray("sc"))));
			info.remove("psd");
			return reply(200, "登录成功", info);
		}
		case "updatePsd":
			user.put("psd", p.get("psd"));
			return reply(200, "密码修改成功", null);
		case "modifyUserName":
			user.put("uname", p.get("uname"));
			return reply(200, "修改成功", null);
		case "upDateAdrress":
			user.put("goodsName", p.get("name")).put("goodsPhone", p.get("phone")).put("goodsAddress", p.get("address"));
			return reply(200, "保存成功", null);
		case "getOrderList": {
			JSONArray orders = new JSONArray();
			for (JSONObject o : where("orders", "uid", uid)) {
				JSONObject goods = article(o.getString("gid"));
				orders.put(new JSONObject(o.toString()).put("title", goods.get("title_one")).put("address", goods.get("address"))
						.put("all_price", goods.getDouble("prices") * o.getInt("num")));
			}
			return ok(orders);
		}
		case "deleteOrder":
		case "payOrder": {
			JSONArray orders = db.getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject o = orders.getJSONObject(i);
				if (o.getString("id").equals(id) && o.getString("uid").equals(uid)) {
					if (m.equals("deleteOrder")) {
						orders.remove(i);
						return reply(200, "删除成功", null);
					}
					if (!payAccepted) {
						return reply(300, "支付未完成，订单仍未支付", null);
					}
					o.put("is_pay", 1);
					return reply(200, "支付成功", null);
				}
			}
			return reply(300, "订单不存在", null);
		}
		case "sendJianyi":
			db.getJSONArray("feedback").put(new JSONObject().put("uid", uid).put("content", p.get("content")));
			return reply(200, "感谢您的反馈", null);
		}
		throw new IllegalArgumentException(m);
	}

	private static synchronized String page(int id) throws Exception {
		JSONObject it = article(id + "");
		String html = new String(Files.readAllBytes(Paths.get(DIR + "www/page.html")), "UTF-8");
		return String.format(html, it.getString("title_one"), it.getString("title_two"), it.optString("address"));
	}

	private static JSONObject reply(int state, String msg, Object data) throws Exception {
		return new JSONObject().put("state", state).put("msg", msg).putOpt("data", data);
	}

	private static JSONObject ok(Object data) throws Exception {
		return reply(200, "成功", data);
	}

	/** The rows of db[key] whose field, as text, equals value. */
	private static List<JSONObject> where(String key, String field, String value) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray all = db.optJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString(field).equals(value)) {
				rows.add(all.optJSONObject(i));
			}
		}
		return rows;
	}

	private static JSONObject find(String key, String field, String value) {
		List<JSONObject> rows = where(key, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** An item, offer or study post: everything that has a page. */
	private static JSONObject article(String id) {
		for (String key : new String[] { "items", "offers", "study" }) {
			JSONObject row = find(key, "id", id);
			if (row != null) {
				return row;
			}
		}
		return null;
	}

	private static int indexOf(JSONArray values, String value) {
		for (int i = 0; i < values.length(); i++) {
			if (values.optString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	private static List<JSONObject> byIds(JSONArray ids) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) {
			rows.add(article(ids.optString(i)));
		}
		return rows;
	}

	/** Copies as sent: pic as an absolute URL, and for articles (title_one) the page as content and fx. */
	private static JSONArray out(List<JSONObject> rows) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject row : rows) {
			JSONObject o = new JSONObject(row.toString()).put("pic", url(row.optString("pic")));
			if (row.has("title_one")) {
				o.put("content", sBase + "www/page/" + row.get("id")).put("fx", sBase + "www/page/" + row.get("id"));
			}
			result.put(o);
		}
		return result;
	}

	private static JSONArray page(JSONArray all, Map<String, String> p) {
		int n = Integer.parseInt(p.containsKey("page") ? p.get("page") : "1");
		JSONArray result = new JSONArray();
		for (int i = (n - 1) * PAGE; i < Math.min(n * PAGE, all.length()); i++) {
			result.put(all.opt(i));
		}
		return result;
	}

	private static String url(String file) {
		return sBase + "www/" + file;
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
