/*
 * Turns each backend call into one blocking form POST. A public method fixes the what code and the
 * method name, and post encodes the parameters, sends them, reads the whole reply, parses it as
 * JSON and posts it to the caller's handler. No state is kept between calls, and exactly one
 * message is sent per call, whether it succeeds or fails.
 */
package com.dalvivan.logic.net;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * 后台接口：每个方法在工作线程上调用，把参数以表单 POST 到 服务器地址 + 方法名，回复解析成
 * JSONObject 作为 msg.obj 发给 handler，what 是调用方 handler 所认的代码。服务器地址取系统属性
 * dalvivan.server（默认 http://127.0.0.1:8080/），每次请求时读取。请求失败时也发一个
 * {"state":0,"msg":"网络连接失败"}。
 */
public class HttpManager {
	/**
	 * Apart from the path, the what code is the only difference between these methods;
	 * CommentActivity, for example, handles what 1 from getCommentList.
	 */
	public void getCityList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getCityList", params); }
	public void getEevryDayData(Handler handler, List<NameValuePair> params) { post(handler, 1, "getEevryDayData", params); }
	public void getUnitData(Handler handler, List<NameValuePair> params) { post(handler, 1, "getUnitData", params); }
	public void getSecondUnitData(Handler handler, List<NameValuePair> params) { post(handler, 1, "getSecondUnitData", params); }
	public void nearbyDate(Handler handler, List<NameValuePair> params) { post(handler, 2, "nearbyDate", params); }
	public void getGuessLikeList(Handler handler, List<NameValuePair> params) { post(handler, 2, "getGuessLikeList", params); }
	public void getArticle(Handler handler, List<NameValuePair> params) { post(handler, 1, "getArticle", params); }
	public void storeArticle(Handler handler, List<NameValuePair> params) { post(handler, 9, "storeArticle", params); }
	public void getStoreList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getStoreList", params); }
	public void getSpecialoffData(Handler handler, List<NameValuePair> params) { post(handler, 1, "getSpecialoffData", params); }
	public void getJiaoyouList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getJiaoyouList", params); }
	public void getJiaoyouItemList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getJiaoyouItemList", params); }
	public void sendComment(Handler handler, List<NameValuePair> params) { post(handler, 3, "sendComment", params); }
	public void getCommentList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getCommentList", params); }
	public void getSearchKeyData(Handler handler, List<NameValuePair> params) { post(handler, 1, "getSearchKeyData", params); }
	public void getSearchDataWicthKey(Handler handler, List<NameValuePair> params) { post(handler, 2, "getSearchDataWicthKey", params); }
	public void getSearchDataWicthText(Handler handler, List<NameValuePair> params) { post(handler, 2, "getSearchDataWicthText", params); }
	public void getOldDataList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getOldDataList", params); }
	public void sendCode(Handler handler, List<NameValuePair> params) { post(handler, 1, "sendCode", params); }
	public void register(Handler handler, List<NameValuePair> params) { post(handler, 2, "register", params); }
	public void UserLogin(Handler handler, List<NameValuePair> params) { post(handler, 1, "UserLogin", params); }
	public void findSendCode(Handler handler, List<NameValuePair> params) { post(handler, 1, "findSendCode", params); }
	public void updatePsd(Handler handler, List<NameValuePair> params) { post(handler, 1, "updatePsd", params); }
	public void modifyUserName(Handler handler, List<NameValuePair> params) { post(handler, 1, "modifyUserName", params); }
	public void upDateAdrress(Handler handler, List<NameValuePair> params) { post(handler, 1, "upDateAdrress", params); }
	public void getOrderList(Handler handler, List<NameValuePair> params) { post(handler, 1, "getOrderList", params); }
	public void deleteOrder(Handler handler, List<NameValuePair> params) { post(handler, 2, "deleteOrder", params); }
	public void payOrder(Handler handler, List<NameValuePair> params) { post(handler, 3, "payOrder", params); }
	public void sendJianyi(Handler handler, List<NameValuePair> params) { post(handler, 1, "sendJianyi", params); }

	/**
	 * Blocks for up to the connect and read timeouts, so it must run off the main thread. On the
	 * main thread, Android rejects the network call, and that rejection would surface here as the
	 * failure reply.
	 */
	private void post(Handler handler, int what, String method, List<NameValuePair> params) {
		JSONObject json;
		try {
			StringBuilder form = new StringBuilder();
			// Builds an application/x-www-form-urlencoded body: for example, (id, 5) and (name, a
			// b) become id=5&name=a+b, and the & is left out only before the first pair. A null
			// name or value makes URLEncoder throw, which ends in the failure reply.
			for (NameValuePair pair : params) {
				form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
						.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			String server = System.getProperty("dalvivan.server", "http://127.0.0.1:8080/");
			HttpURLConnection conn = (HttpURLConnection) new URL(server + method).openConnection();
			// Connecting and reading each give up after 10 seconds, and the resulting exception
			// becomes the failure reply.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses (400 and up), so an error page never
			// reaches the JSON parser.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Collects the raw bytes until end of stream and decodes them as UTF-8 in one go, so
			// multi-byte characters split across reads stay intact.
			for (int n; (n = in.read(buf)) > 0;) {
				reply.write(buf, 0, n);
			}
			in.close();
			json = new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			json = new JSONObject();
			try {
				// JSONObject.put declares the checked JSONException, which is why this inner try
				// is needed.
				json.put("state", 0).put("msg", "网络连接失败");
			} catch (Exception ignored) {
			}
		}
		// The message is delivered on the handler's own thread, so a handler created on the main
		// thread can update views.
		Message.obtain(handler, what, json).sendToTarget();
	}
}
