/*
 * Shows one article in a WebView and lets the user comment on it, share it or open its full
 * comment list. onCreate reads the JiaoliuModel from the "jiaoliu" extra and lets initView wire
 * the views, then message 4 on mHandler loads mJiaoliuModel.content into the WebView. A comment is
 * posted on a background thread that hands mHandler to HttpManager, and a state-200 message 3 then
 * clears the input, hides the keyboard and raises the shown count. That count lives in
 * mJiaoliuModel.commentNum, and finish returns it to the caller as "comment_num".
 */
package com.dalvivan.ui.article;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvivan.R;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.ui.basic.KeyboardLayout;
import com.dalvivan.ui.basic.KeyboardLayout.KeyboardListener;
import com.dalvivan.ui.more.LoginActivity;
import com.dalvivan.util.StringUtil;
import com.dalvivan.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CommentArticleActivity extends Activity implements OnClickListener {

	/**
	 * Shows mJiaoliuModel.commentNum as text; tapping it opens CommentActivity for this article.
	 */
	private TextView mCommentCount;
	private JiaoliuModel mJiaoliuModel;
	private WebView mWebView;
	private boolean mIsShow;
	/**
	 * True only while the edit text holds text that StringUtil.isNull does not flag;
	 * afterTextChanged keeps it in step, and send_btn does nothing while it is false.
	 */
	private boolean mCanSend;
	private KeyboardLayout mSendLayout;
	private EditText mSendEdit;
	private TextView mSendBtn;
	/**
	 * mSendEntry (the collapsed entry row) and mSendView (the input row) are switched as a pair: a
	 * content_edit tap shows the input row, and focus loss or a successful post brings the entry
	 * row back.
	 */
	private View mSendEntry;
	private View mSendView;
	private boolean mAlreadyShow;
	private String mFx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// The extra must be present, since initView reads canComment and commentNum from it
		// straight away.
		mJiaoliuModel = (JiaoliuModel) getIntent().getSerializableExtra("jiaoliu");
		initView();
		// Loading is posted rather than done inline, so it runs after onCreate returns and after
		// initView has set up mWebView.
		mHandler.sendEmptyMessage(4);
	}

	/**
	 * Set just before the share UI opens; onPause then shows mHideView while sharing covers this
	 * screen, and onResume clears both the flag and the view.
	 */
	private boolean mIsShare;
	private View mHideView;

	@Override
	protected void onResume() {
		mIsShare = false;
		mHideView.setVisibility(View.GONE);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mIsShare) {
			mHideView.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	/**
	 * 初始化页面
	 * */
	private void initView() {
		mHideView = findViewById(R.id.title_hide);
		findViewById(R.id.title_right2).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.GONE);
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.content_edit).setOnClickListener(this);

		mSendEntry = findViewById(R.id.send_entry);
		// Only the value 0 hides the comment entry; any other value leaves it visible.
		if (mJiaoliuModel.canComment == 0) {
			mSendEntry.setVisibility(View.GONE);
		}
		mSendLayout = (KeyboardLayout) findViewById(R.id.send_layout);
		mSendLayout.setKeyboardListener(new KeyboardListener() {

			@Override
			public void onKeyboardShown() {
			}

			@Override
			public void onKeyboardHidden() {
			}
		});
		mSendView = findViewById(R.id.send_view);
		mSendBtn = (TextView) findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(this);
		mSendEdit = (EditText) findViewById(R.id.send_edit);
		mSendEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// Drives both the button colour and mCanSend, so an empty box greys the button
				// with hint_color and blocks sending.
				if (StringUtil.isNull(string)) {
					mSendBtn.setBackgroundColor(getResources().getColor(R.color.hint_color));
					mCanSend = false;
				} else {
					mSendBtn.setBackgroundColor(getResources().getColor(R.color.main_text_color));
					mCanSend = true;
				}
			}
		});
		mSendEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the soft keyboard up; losing it hides the keyboard and
				// collapses the input back to the entry row.
				if (hasFocus) {
					mIsShow = true;
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					InputMethodManager imm = (InputMethodManager) CommentArticleActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mSendEdit, 0);
				} else {
					mIsShow = false;
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					InputMethodManager imm = (InputMethodManager) CommentArticleActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSendEdit.getWindowToken(), 0);
					mSendEntry.setVisibility(View.VISIBLE);
					mSendView.setVisibility(View.GONE);
				}
			}
		});
		mCommentCount = (TextView) findViewById(R.id.content_send_view);
		// Appending "" turns the int into text; setText given a bare int would treat it as a
		// string resource id.
		mCommentCount.setText(mJiaoliuModel.commentNum + "");
		mCommentCount.setOnClickListener(this);

	}

	/**
	 * @param content
	 *            分享内容
	 * */
	private void showShare(String content, String picUrl) {

		// ShareSDK is initialised before each share; the share text is the title followed directly
		// by mJiaoliuModel.fx, which also serves as the title link, URL and site link.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(content);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(mJiaoliuModel.fx);
		// text是分享文本
		oks.setText(content + mJiaoliuModel.fx);

		oks.setImageUrl(picUrl);
		oks.setUrl(mJiaoliuModel.fx);
		oks.setComment(content);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(mJiaoliuModel.fx);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 文章收藏
	 * */
	private void storeArticle() {
		new Thread() {
			@Override
			public void run() {
				// Built and sent on a new thread, carrying the stored user_uid and the article id.
				ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
				arrayList.add(new BasicNameValuePair("uid", SharedManager.getInstance(CommentArticleActivity.this)
						.getStringDate("user_uid") + ""));
				arrayList.add(new BasicNameValuePair("id", mJiaoliuModel.id + ""));
				new HttpManager().storeArticle(mHandler, arrayList);
			}
		}.start();
	}

	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// Collecting needs is_login to equal 1; otherwise LoginActivity opens and nothing is
			// sent.
			int isLogin = SharedManager.getInstance(this).getIntDate("is_login");
			if (isLogin == 1) {
				storeArticle();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.title_right2:
			// The flag is set before the share UI starts so that the next onPause shows mHideView.
			mIsShare = true;
			showShare(mJiaoliuModel.title, mJiaoliuModel.picUrl);
			break;
		case R.id.content_send_view:
			// Passes the id as a string extra named "article_id" and does not wait for a result.
			Intent sendIntent = new Intent(this, CommentActivity.class);
			sendIntent.putExtra("article_id", mJiaoliuModel.id + "");
			startActivity(sendIntent);
			break;
		case R.id.content_edit:
			// Swaps the entry row for the input row; requesting focus fires the focus listener,
			// which raises the keyboard.
			mSendEntry.setVisibility(View.GONE);
			mSendView.setVisibility(View.VISIBLE);
			mSendEdit.requestFocus();
			break;
		case R.id.send_btn:
			// Three checks run in order: logged in (is_login equals 1), then mCanSend, then a
			// fresh non-empty check on the text read here.
			int isLogin2 = SharedManager.getInstance(this).getIntDate("is_login");
			if (isLogin2 == 1) {
				if (mCanSend) {
					String content = mSendEdit.getText().toString();
					if (!StringUtil.isNull(content)) {
						// The post runs on a new thread with id, uid, uname and content, and
						// HttpManager receives mHandler along with them.
						new Thread(new Runnable() {

							@Override
							public void run() {
								ArrayList<NameValuePair> arrayList = new ArrayList<NameValuePair>();
								arrayList.add(new BasicNameValuePair("id", mJiaoliuModel.id + ""));
								arrayList.add(new BasicNameValuePair("uid",
										SharedManager.getInstance(CommentArticleActivity.this).getStringDate(
												"user_uid")
												+ ""));
								arrayList.add(new BasicNameValuePair("uname", SharedManager.getInstance(
										CommentArticleActivity.this).getStringDate("user_name")));
								arrayList.add(new BasicNameValuePair("content", content + ""));
								new HttpManager().sendComment(mHandler, arrayList);
							}
						}).start();
					}
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread that constructs the activity and its
	 * cases may touch views; cases 1, 3 and 9 cast msg.obj to a JSONObject.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject object;
			switch (msg.what) {
			case 1:
				// 获取分享链接
				object = (JSONObject) msg.obj;
				// Only state 200 stores the link, overwriting any earlier mFx.
				if (object.optInt("state") == 200) {
					JSONObject data = object.optJSONObject("data");
					// data is used without a null check, so a 200 reply with no "data" object
					// throws here.
					mFx = data.optString("fx");
				}
				break;
			case 2:
				// 收藏
				break;
			case 3:
				// 发表评论
				object = (JSONObject) msg.obj;
				// On state 200 the input is cleared and collapsed, and the count rises by one
				// locally (for example 5 becomes 6) without being fetched again; any other state
				// leaves the typed text in place.
				if (object.optInt("state") == 200) {
					mSendEdit.setText("");
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					InputMethodManager imm = (InputMethodManager) CommentArticleActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSendEdit.getWindowToken(), 0);
					mSendEntry.setVisibility(View.VISIBLE);
					mSendView.setVisibility(View.GONE);
					String string = object.optString("msg");
					mJiaoliuModel.commentNum = mJiaoliuModel.commentNum + 1;
					mCommentCount.setText(mJiaoliuModel.commentNum + "");
					ToastUtils.showWitchString(CommentArticleActivity.this, string);
				}
				break;
			case 4:
				// Sets the same single-column layout as initView, then loads content as a URL and
				// reveals the view.
				mWebView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
				mWebView.loadUrl(mJiaoliuModel.content);
				mWebView.setVisibility(View.VISIBLE);
				break;
			case 9:
				// Shows the server's "msg" text as a toast, whatever the other fields hold.
				object = (JSONObject) msg.obj;
				String string = object.optString("msg");
				ToastUtils.showWitchString(CommentArticleActivity.this, string);
				break;
			}
		}

	};

	@Override
	public void finish() {
		// Every exit through finish, the title_left button and default back handling included,
		// returns RESULT_OK with the current count, so the caller sees comments posted here.
		Intent intent = new Intent();
		intent.putExtra("comment_num", mJiaoliuModel.commentNum);
		setResult(RESULT_OK, intent);
		super.finish();
	}

}
