/*
 * Shows one article in a WebView, with a paged "guess you like" strip below it, plus buttons to
 * save or share the article. onCreate starts two background requests, one for the article and one
 * for the guess list, and sends a third on the save button. Each request gets mHandler, which
 * reads the replies on the UI thread as messages 1, 2 and 9. Message 6 reveals the guess layout
 * once both first replies are in, and message 7 drives the pager's timed auto-scroll. The
 * saved-article ids live in SharedManager under "store_ids" and are written back after each save
 * reply.
 */
package com.dalvivan.ui.article;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvivan.R;
import com.dalvivan.adapter.GuessLikeAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.GuessLikeModel;
import com.dalvivan.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 描述：		文章详情界面
 */
public class ArticleActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Page fragments indexed by page number, filled lazily by getFragment so the pager reuses one
	 * fragment per page.
	 */
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private String mUrl;
	private WebView mWebView;// 文章内容web
	private FragmentTabAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private ArrayList<GuessLikeModel> mListData;// 数据源
	private View mGuessView;// 猜你喜欢layout
	/**
	 * Set by whichever of reply 1 or reply 2 arrives first, so the second one knows to post
	 * message 6.
	 */
	private boolean mIsShow = false;// 是否已有一个请求返回，两个都返回后显示猜你喜欢
	private static final String[] CONTENT = new String[] { "", "", "", "" };// viewpage滚动tab名称
	/**
	 * Next page the auto-scroll will show; it wraps to 0 when it reaches mTabNum.
	 */
	private int mCurrentPage;// 当前页
	private GuessLikeAdapter mLikeAdapter;// 适配器
	private String mFx;// 分享url
	private TextView mStoreView;// 收藏
	private SharedManager mSharedManager;
	private ArrayList<Integer> mStoreIds = new ArrayList<Integer>();
	/**
	 * Set by the share click and read in onPause and onResume.
	 */
	private boolean mNeedHide;// 是否需要隐藏titlebar
	private int mID;// 文章Id
	private String mShareTitle;// 分享文字
	private boolean mNeedGuess;// 如果为true，不显示猜你喜欢
	private View mHideView;// 需要隐藏的按钮父View
	/**
	 * Number of guess pages: ceil(items / 4), capped at 4; it also serves as the pager's count.
	 */
	private int mTabNum;//viewpage滚动总个数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.object_detail);
		mUrl = getIntent().getStringExtra("article_url");
		mShareTitle = getIntent().getStringExtra("share_title");
		mNeedGuess = getIntent().getBooleanExtra("need_guess", false);
		mID = getIntent().getIntExtra("article_id", 0);
		mSharedManager = SharedManager.getInstance(this);
		// The stored object may be null, so every later use of mStoreIds is null-checked.
		mStoreIds = (ArrayList<Integer>) mSharedManager.getObject("store_ids");
		initView();
		mLikeAdapter = new GuessLikeAdapter(this);
		// Network work runs off the UI thread; the article reply comes back through mHandler as
		// message 1.
		new Thread() {

			@Override
			public void run() {
				ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("id", mID + ""));
				HttpManager httpManager = new HttpManager();
				httpManager.getArticle(mHandler, paramsList);
			}
		}.start();
		getGuessData();
	}
	/**
	 *  设置轮播
	 */
	protected void setGuessDataChange(){
		// Called only after mListData and mTabNum are set, because the adapter reads both.
		mPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		 // Keeps every page (at most 4) alive, so cached fragments are never torn down while
		 // scrolling.
		 mViewPager.setOffscreenPageLimit(mTabNum);
		// Starts the auto-scroll cycle handled by message 7; onDestroy ends it.
		mHandler.sendEmptyMessageDelayed(7,4000);
	}
	/**
	 * 猜你喜欢数据，需要cid参数
	 */
	private void getGuessData(){
		// The guess-list reply comes back as message 2, in any order relative to the article
		// reply.
		new Thread() {

			@Override
			public void run() {
				ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				// The city id is read from SharedManager's stored "city_id" value.
				paramsList.add(new BasicNameValuePair("cid",SharedManager.getInstance(ArticleActivity.this).getIntDate("city_id")+""));
				HttpManager httpManager = new HttpManager();
				httpManager.getGuessLikeList(mHandler, paramsList);
			}
		}.start();
	}
	@Override
	protected void onPause() {
		// After a share click, the title_hide view is made visible while the activity is paused.
		if (mNeedHide) {
			mHideView.setVisibility(View.VISIBLE);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeMessages(7);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Hides title_hide again on the first resume after a share, then clears the flag so later
		// resumes leave it alone.
		if (mNeedHide) {
			mHideView.setVisibility(View.GONE);
		}
		mNeedHide = false;
		super.onResume();
	}

	private void initView() {
		mHideView = findViewById(R.id.title_hide);
		mWebView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = mWebView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mGuessView = findViewById(R.id.guess_layout);
		findViewById(R.id.title_left).setOnClickListener(this);
		// When need_guess is true, both the save and share buttons are hidden as well as the guess
		// strip.
		if (mNeedGuess) {
			findViewById(R.id.title_right).setVisibility(View.GONE);
			findViewById(R.id.title_right2).setVisibility(View.GONE);
		}
		mStoreView = (TextView) findViewById(R.id.title_right);
		// 判断是否已收藏该文章
		if (mStoreIds != null && mStoreIds.contains(mID)) {
			mStoreView.setText("取消收藏");
		}
		mStoreView.setOnClickListener(this);
		findViewById(R.id.title_right2).setOnClickListener(this);

	}

	/**
	 * 获取当前Fragment应该需要加载的数据
	 * 
	 * @param currentPosition
	 *            当前索引位置
	 * @return 数据源
	 */
	public ArrayList<GuessLikeModel> getFragmentData(int currentPosition) {
		ArrayList<GuessLikeModel> arrayList = new ArrayList<GuessLikeModel>();
		// Page p covers items 4p to 4p+3, cut off at the list end; with 10 items, page 2 gets
		// items 8 and 9 only.
		for (int i = currentPosition * 4; i < currentPosition
				* 4 + 4
				&& i < mListData.size(); i++) {
			arrayList.add(mListData.get(i));
		}
		return arrayList;
	}

	/**
	 * 根据索引位置创建Fragment
	 * 
	 * @param currentPosition
	 *            当前索引位置
	 * @return 需要加载的Fragment
	 */
	public Fragment getFragment(int currentPosition,
			ArrayList<GuessLikeModel> arrayList) {
		Fragment fragment = null;
		// An index already covered by the cache returns that index's fragment; new fragments
		// are appended only when the index is past the cache size.
		if (mFragments.size() > currentPosition) {
			fragment = mFragments.get(currentPosition);
			if (fragment == null) {
				fragment = new GuessLikeFragment(this, arrayList);
				mFragments.add(fragment);
			}
		} else {
			fragment = new GuessLikeFragment(this, arrayList);
			mFragments.add(fragment);
		}
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// 收藏
			storeArticle();
			break;
		case R.id.title_right2:
			// 分享
			mNeedHide = true;
			showShare(mShareTitle, "http://www.share-host.example/Public/images/wxq.png");
			break;
		default:
			break;
		}
	}
	/**
	 * 分享
	 * @param content 分享的文字
	 * @param picUrl 图片链接
	 * */
	private void showShare(String content, String picUrl) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle(content);
		// mFx is only set by a successful article reply (message 1), so it is null if the share
		// button is used earlier.
		oks.setTitleUrl(mFx);
		oks.setText(content+mFx);
		oks.setImageUrl(picUrl);
		oks.setUrl(mFx);
		oks.setComment(content+mFx);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(mFx);
		oks.show(this);
	}

	/**
	 * 收藏
	 */
	private void storeArticle() {
		// The server reply arrives as message 9, whose state decides whether the article counts as
		// saved or removed.
		new Thread() {

			@Override
			public void run() {
				ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				paramsList.add(new BasicNameValuePair("uid", SharedManager
						.getInstance(ArticleActivity.this).getStringDate(
								"user_uid") + ""));
				paramsList.add(new BasicNameValuePair("id", mID + ""));
				HttpManager httpManager = new HttpManager();
				httpManager.storeArticle(mHandler, paramsList);
			}
		}.start();

	}

	/**
	 * 网络请求的返回
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject response;
			// The handler is created on the main thread, so these cases run on the UI thread even
			// though the requests run on worker threads.
			switch (msg.what) {
			case 1:
				response = (JSONObject) msg.obj;
				if (response.optInt("state") == 200) {
					JSONObject data = response.optJSONObject("data");
					String contentUrl = data.optString("content");
					// Keeps the share URL for showShare.
					mFx = data.optString("fx");
					mWebView.getSettings().setLayoutAlgorithm(
							WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					mWebView.loadUrl(contentUrl);
					mWebView.setVisibility(View.VISIBLE);
					// Only the second of the two first replies posts message 6, so the guess
					// layout appears 500 ms after both are in.
					if (mIsShow) {
						mHandler.sendEmptyMessageDelayed(6, 500);
					}
					mIsShow = true;
				}
				// Also set on a failed article reply, so a later successful guess reply can still
				// show the layout.
				mIsShow = true;
				break;
			case 2:
				response = (JSONObject) msg.obj;
				if (response.optInt("state") == 200) {
					ArrayList<GuessLikeModel> guessList = JsonParser
							.guessModelParse(response);
					if (guessList != null) {
						mListData = guessList;
						// 每页4条，最多4页
						mTabNum = (mListData.size()+4-1)/4>4?4:(mListData.size()+4-1)/4;
					setGuessDataChange();
					}
					// Unlike case 1, a failed guess reply leaves mIsShow unchanged.
					if (mIsShow) {
						mHandler.sendEmptyMessageDelayed(6, 500);
					}
					mIsShow = true;
				}
				break;
			case 6:
				// need_guess true keeps the guess layout hidden even after both replies arrive.
				if (!mNeedGuess) {
					
				mGuessView.setVisibility(View.VISIBLE);
				}
				break;
			case 7:
				// With mTabNum 3 the pages shown run 0, 1, 2, 0, 1, and so on.
				if(mCurrentPage==mTabNum){
					mCurrentPage=0;
				}
				mViewPager.setCurrentItem(mCurrentPage);
				// Re-posts itself every four seconds until onDestroy removes message 7.
				mHandler.sendEmptyMessageDelayed(7, 4000);
				mCurrentPage++;
				break;
			case 9:
				response = (JSONObject) msg.obj;
				int state = response.optInt("state");
				String reString = response.optString("msg");
				ToastUtils.showWitchString(ArticleActivity.this, reString);
				// State 200 marks the article as saved and state 300 marks it as removed; the
				// button label follows only while mStoreIds is non-null.
				if (state == 200) {
					if (mStoreIds != null) {
						if (!mStoreIds.contains(mID)) {// 没有包含这篇文章
							mStoreIds.add(mID);
						}
						mStoreView.setText("取消收藏");
					}
				} else if (state == 300) {
					if (mStoreIds != null) {
						if (mStoreIds.contains(mID)) {// 已经包含这篇文章
							// The Integer cast selects remove(Object), so the id value is removed
							// rather than the element at index mID.
							mStoreIds.remove((Integer) mID);
						}
						mStoreView.setText("收藏");
					}
				}

				// Writes the list back on every reply, including states other than 200 and 300.
				mSharedManager.saveDate(mStoreIds, "store_ids");

				break;
			}
		}

	};

	/**
	 * Supplies one GuessLikeFragment per page, with the page count taken from mTabNum.
	 */
	class FragmentTabAdapter extends FragmentPagerAdapter {

		public FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public Fragment getItem(int position) {
			ArrayList<GuessLikeModel> arrayList ;
			Fragment fragment = null;
			// getCount limits positions to below mTabNum, so the modulo leaves the index unchanged
			// and it always falls in 0 to 3.
			switch (position % mTabNum) {
			case 0:
			case 1:
			case 2:
			case 3:
				arrayList = getFragmentData(position % mTabNum);
				fragment = getFragment(position % mTabNum, arrayList);
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Zero until reply 2 has set the list, and fixed from then on.
			return mTabNum;
		}
	}
}
