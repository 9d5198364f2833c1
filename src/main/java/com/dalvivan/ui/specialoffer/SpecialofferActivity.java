/*
 * Shows offers for the chosen city in a grid, with an ad banner above it, inside a pull-to-refresh
 * scroll view. getNetData asks HttpManager on a background thread, using the city id stored in
 * SharedManager. mHandler receives the reply on the main thread, where it replaces the ad and
 * offer lists, rebuilds the banner, rebinds the grid and scrolls to the top. The scroll listener
 * tracks the vertical offset, onPause saves it and onResume restores it. A "city_change" counter
 * in SharedManager that is higher than the value last seen triggers a new fetch.
 */
package com.dalvivan.ui.specialoffer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.ADImageAdapter;
import com.dalvivan.adapter.ImageAdapter;
import com.dalvivan.adapter.SpecialoffAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.ADModel;
import com.dalvivan.model.SpecialofferModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.ui.basic.CircleFlowIndicator;
import com.dalvivan.ui.basic.HomeGridView;
import com.dalvivan.ui.basic.ViewFlow;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshBase;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshScrollView;
import com.dalvivan.ui.more.ChooseCityActivity;
import com.dalvivan.ui.recommend.NearbyActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SpecialofferActivity extends Activity 
	implements View.OnClickListener {
	
	private TextView mRightText;
	private TextView mLeftText;
	private TextView mTitleText;
	private PullToRefreshScrollView mScrollView;
	private ViewFlow mViewFlow;
	/**
	 * Vertical offset copied from mScrollPoint in onPause and scrolled back to in onResume.
	 */
	private int mStopPoint;
	private int mScrollPoint;
	private HomeGridView mGridView;
	private SpecialoffAdapter mAdapter;
	private ADImageAdapter mAdImageAdapter;
	private SharedManager mSharedManager;
	/**
	 * Last seen "city_change" value; onResume refetches only when the stored value is larger, e.g.
	 * stored 3 against 2 here.
	 */
	private int mChangeId;

	// 广告图片数据
	private ArrayList<ADModel> mAdModel = new ArrayList<ADModel>();
	
	/**
	 * Backs both the grid adapter and the item-click lookup, so a grid position is an index into
	 * this list.
	 */
	private ArrayList<SpecialofferModel> mListData = new ArrayList<SpecialofferModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.specialoff_main);
		mAdapter = new SpecialoffAdapter(this);
		mSharedManager = SharedManager.getInstance(SpecialofferActivity.this);
		// Read before the first fetch, so the onResume that follows onCreate sees no increase and
		// does not fetch a second time.
		mChangeId = mSharedManager.getIntDate("city_change");
		// findView runs first so the grid, scroll view and banner exist before getNetData's reply
		// can reach mHandler.
		findView();
		getNetData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mLeftText.setText(mSharedManager.getStringDate("city_name"));
		// Posted so the scroll runs after layout; it keeps the horizontal offset and restores the
		// vertical one saved in onPause.
		mScrollView.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.setSrollPoint(mScrollView.getScrollX(),
						mStopPoint);
			}
		});
		
		int changeId = mSharedManager.getIntDate("city_change");
		if (changeId > mChangeId) {
			mChangeId = changeId;
			getNetData();
		}
		
	}
	
	@Override
	protected void onPause() {
		// Takes a snapshot because the scroll listener keeps overwriting mScrollPoint.
		mStopPoint = mScrollPoint;
		Log.d("leung", "onPause mStopPoint" + mStopPoint);
		super.onPause();
	}
	
	/**
	 * Hands the current list to the adapter and sets the adapter on the grid again, so the grid
	 * reads the new data.
	 */
	protected void notifyDataChange() {
		mAdapter.setListData(mListData);
		mGridView.setAdapter(mAdapter);
	}
	
	/**
	 * Called from onCreate, onResume on a city change, and pull-to-refresh, and each call starts
	 * its own thread; HttpManager posts the result to mHandler.
	 */
	private void getNetData() {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// The city id is read when the thread runs, so a city chosen in ChooseCityActivity
				// applies to the next fetch.
				params.add(new BasicNameValuePair("cid", mSharedManager.getIntDate("city_id") + ""));
				HttpManager manager = new HttpManager();
				manager.getSpecialoffData(mHandler, params);
			}
		}).start();
	}

	// 网络数据处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject js = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				// Any state other than 200 leaves the ads and list unchanged; any reply stops the
				// refresh spinner.
				if (js.optInt("state") == 200) {
					ArrayList<ADModel> list = JsonParser.unitADParse(js);
					if (list != null) {
						mAdModel = list;
						// true makes the banner and indicator visible; the false below hides them
						// when the reply has no ads.
						initFlowView(true);
					} else {
						mAdModel.clear();
						initFlowView(false);
					}
					
					ArrayList<SpecialofferModel> data = JsonParser.unitSpecialoffParse(js);
					if (data != null) {
						mListData = data;
					} else {
						// Clears the existing list in place, leaving the grid empty.
						mListData.clear();
					}
					notifyDataChange();
					// Posted so the jump to the top happens after the grid has been rebound.
					mScrollView.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.setSrollPoint(mScrollView.getScrollX(), 0);
						}
					});
				}
				mScrollView.onRefreshComplete();
				break;
			}
		}
	};
	
	private void findView() {
		mGridView = (HomeGridView) findViewById(R.id.specialoff_grid_view);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SpecialofferModel specialofferModel = mListData.get(position);
				Intent intent = new Intent(SpecialofferActivity.this, ArticleActivity.class);
				intent.putExtra("article_id", specialofferModel.id);
				intent.putExtra("can_buy", true);
				intent.putExtra("share_title", specialofferModel.title);
				intent.putExtra("pic_url", specialofferModel.picUrl);
				// putExtra with a whole model object only compiles if SpecialofferModel is
				// Serializable or Parcelable.
				intent.putExtra("specialoffer", specialofferModel);
				intent.putExtra("share_url", specialofferModel.url);
				startActivity(intent);
			}
		});
		
		mRightText = (TextView) findViewById(R.id.title_right);
		// The "nearby" entry is hidden, though its text and click listener are still set.
		mRightText.setVisibility(View.GONE);
		mRightText.setText(R.string.nearby);
		mRightText.setOnClickListener(this);
		mLeftText = (TextView) findViewById(R.id.title_left);
		findViewById(R.id.left_view).setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_tab_tiyan);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
		mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				getNetData();
			}
		});
		
		mScrollView.setOnSrollChangeListener(new PullToRefreshScrollView.ScrollInterface() {
			
			@Override
			public void onSChanged(int l, int t, int oldl, int oldt) {
				Log.d("leung", "l" + l + "t" + t + "oldl" + oldl + "oldt" + oldt);
				// t is the vertical offset, the only value onPause later saves.
				mScrollPoint = t;
				Log.d("leung", "mScrollPoint" + mScrollPoint );
			}
		});
		
		mViewFlow = (ViewFlow) findViewById(R.id.second_banner);
		// The banner stays hidden with placeholder images until a reply with ads arrives.
		mViewFlow.setVisibility(View.GONE);
		initFlowView(false);
	}
	
	/**
	 * Rebuilds the banner on each call with a new ADImageAdapter. With ads, the side buffer equals
	 * the ad count; without ads, it uses a placeholder ImageAdapter and a buffer of 1.
	 */
	private void initFlowView(boolean hide) {
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		indic.setVisibility(View.GONE);

		mAdImageAdapter = new ADImageAdapter(this);
		if (mAdModel != null && mAdModel.size() > 0) {
			mViewFlow.setmSideBuffer(mAdModel.size());
			mAdImageAdapter.setImageData(mAdModel);
			mViewFlow.setAdapter(mAdImageAdapter);
		} else {
			ImageAdapter adapter = new ImageAdapter(this);
			mViewFlow.setAdapter(adapter);
			mViewFlow.setmSideBuffer(1); 
		}
		mViewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				if (mAdModel == null || mAdModel.size() <= 0) {
					return;
				}
				// The banner position is endless (3000 and on); wrap it by the ad count.
				if (position == 3000) {
					position = 0;
				}
				// With 4 ads, position 3005 gives 3005 % 4 = 1, the second ad.
				ADModel model = mAdModel.get(position % mAdModel.size());
			}
		});
		// A true argument shows both the indicator and the banner; false hides both.
		if (hide) {
			indic.setVisibility(View.VISIBLE);
			mViewFlow.setVisibility(View.VISIBLE);
		} else {
			indic.setVisibility(View.GONE);
			mViewFlow.setVisibility(View.GONE);
		}
		mViewFlow.setFlowIndicator(indic);
		// Auto-switching runs every 4500 ms, starting from position 3000, which onSwitched maps to
		// the first ad.
		mViewFlow.setTimeSpan(4500);
		mViewFlow.setSelection(3000); 
		mViewFlow.startAutoFlowTimer(); 
		// Sets the grid adapter again, so rebuilding the banner also refreshes the grid.
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			Intent intent = new Intent(SpecialofferActivity.this, ChooseCityActivity.class);
			startActivity(intent);
			break;
		case R.id.title_right:
			// 跳转到附近页面
			Intent nearbyIntent = new Intent(SpecialofferActivity.this, NearbyActivity.class);
			startActivity(nearbyIntent);
			break;
		default:
			break;
		}
	}
}
