/*
 * Shows a search screen for the current city: keyword groups fetched from the server, a free-text
 * box, and a pull-to-refresh list of results. Each request runs on a new background thread through
 * HttpManager, which posts a JSONObject to mHandler. Message 1 rebuilds the keyword panel and
 * message 2 replaces the result list. mIsHide records whether a keyword search is showing. While
 * it is true the panel is hidden, the search button reads cancel, and a pull repeats the keyword
 * query by mKeyId instead of the typed text. onResume refetches the keywords when the stored city
 * change counter has grown.
 */
package com.dalvivan.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.SearchResultAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.SearchKeyItemModel;
import com.dalvivan.model.SearchKeyModel;
import com.dalvivan.model.SearchModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshBase;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;
import com.dalvivan.ui.more.ChooseCityActivity;
import com.dalvivan.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchActivity extends Activity implements View.OnClickListener {

	private EditText mSearchEdit;
	private TextView mSearchView;
	private TextView mChooseCity;
	private TextView mRightText;
	/**
	 * Keyword groups as last parsed; it starts empty so the panel can be built before any reply
	 * arrives.
	 */
	private ArrayList<SearchKeyItemModel> mSearchModels = new ArrayList<SearchKeyItemModel>();
	private SharedManager mSharedManager;

	private LinearLayout mKeyParent;
	/**
	 * Set by a keyword tap; cleared when the box or the cancel button is tapped.
	 */
	private boolean mIsHide;
	private PullToRefreshListView mResulfList;
	private SearchResultAdapter mResultAdapter;
	/**
	 * Id of the last tapped keyword, read from that view's tag; pull-to-refresh reuses it.
	 */
	private int mKeyId;
	private TextView mTitleText;
	/**
	 * Snapshot of the city change counter taken in onCreate; onResume refetches when the stored
	 * value grows past it.
	 */
	private int mChangeId;
	private ArrayList<SearchModel> mResultModels;
	/**
	 * Built on the main thread, so replies posted from worker threads are handled there and may
	 * update views. Message 1 replies are parsed as keyword groups, message 2 replies as search
	 * results; both are used only when state is 200.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				int code = object.optInt("state");
				if (code == 200) {
					ArrayList<SearchKeyItemModel> modelParse = JsonParser
							.searchModelParse(object);
					// A null parse empties the old groups, so the panel is cleared instead of left
					// stale.
					if (modelParse != null) {
						mSearchModels = modelParse;
					} else {
						mSearchModels.clear();
					}
					setKeyView();
				}
				break;
			case 2:
				int searcCode = object.optInt("state");
				if (searcCode == 200) {
					ArrayList<SearchModel> modelParse = JsonParser
							.myStoreModelParse(object);
					// On a null parse the previous results stay on screen.
					if (modelParse != null) {
						mResultModels = modelParse;
						setResultDataChange();
					}
				}
				// Any reply stops the pull indicator.
				mResulfList.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_main);
		mSharedManager = SharedManager.getInstance(this);
		mChangeId = mSharedManager.getIntDate("city_change");
		mResultAdapter = new SearchResultAdapter(SearchActivity.this);
		findView();
		getNetData();
	}

	/**
	 * The adapter is set again, not just notified, so the list rebuilds from the new data.
	 */
	protected void setResultDataChange() {
		mResultAdapter.setListData(mResultModels);
		mResulfList.setAdapter(mResultAdapter);
	}

	/**
	 * Rebuilds the whole panel from mSearchModels: one inflated group per item, holding rows of
	 * three keys each.
	 */
	protected void setKeyView() {
		mKeyParent.removeAllViews();
		for (int i = 0; i < mSearchModels.size(); i++) {
			SearchKeyItemModel itemModel = mSearchModels.get(i);
			LinearLayout groupView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.search_key_item, null);
			if (!StringUtil.isNull(itemModel.title)) {
				TextView title = (TextView) groupView
						.findViewById(R.id.key_title);
				title.setText("⎡" + itemModel.title);
			}
			// three keys per row
			int itemCount = (itemModel.keys.size() + 3 - 1) / 3;
			for (int j = 0; j < itemCount; j++) {
				View item = getLayoutInflater().inflate(
						R.layout.search_key_son, null);
				// k runs over the three slots of row j, and k % 3 picks son1, son2 or son3. With 7
				// keys, key 6 lands in son1 of row 2, and the size check skips slots 7 and 8.
				for (int k = j * 3; k < j * 3 + 3; k++) {
					if (k < itemModel.keys.size()) {
						SearchKeyModel keyModel = itemModel.keys.get(k);
						switch (k % 3) {
						case 0:
							TextView son1 = (TextView) item
									.findViewById(R.id.son1);
							son1.setText(keyModel.keyName);
							// The tag holds the keyword id, which onClick casts back to Integer
							// for the query.
							son1.setTag(keyModel.id);
							son1.setVisibility(View.VISIBLE);
							son1.setOnClickListener(this);
							break;
						case 1:
							TextView son2 = (TextView) item
									.findViewById(R.id.son2);
							son2.setText(keyModel.keyName);
							son2.setTag(keyModel.id);
							son2.setVisibility(View.VISIBLE);
							son2.setOnClickListener(this);
							break;
						case 2:
							TextView son3 = (TextView) item
									.findViewById(R.id.son3);
							son3.setText(keyModel.keyName);
							son3.setTag(keyModel.id);
							son3.setVisibility(View.VISIBLE);
							son3.setOnClickListener(this);
							break;
						default:
							break;
						}
					}
				}
				groupView.addView(item);
			}
			mKeyParent.addView(groupView);
		}
	}

	protected void notifyDataChange() {
	}

	/**
	 * Fetches the keyword groups with no parameters; the reply comes back to mHandler.
	 */
	private void getNetData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				new HttpManager().getSearchKeyData(mHandler, params);
			}
		}).start();
	}

	private void findView() {
		mChooseCity = (TextView) findViewById(R.id.title_left);
		findViewById(R.id.left_view).setOnClickListener(this);
		mRightText = (TextView) findViewById(R.id.title_right);
		mRightText.setText(R.string.old_unit);
		mRightText.setOnClickListener(this);
		mSearchView = (TextView) findViewById(R.id.search_view);
		mSearchView.setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_tab_search);
		mResulfList = (PullToRefreshListView) findViewById(R.id.search_result_list);
		mResulfList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull repeats the last search: the keyword while its results show,
						// else the text in the box.
						if (mIsHide) {
							getNetDataWicthKey(mKeyId);
						} else {
							getSearchReult(mSearchEdit.getText().toString());
						}
					}
				});
		mResulfList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts one row before the first result, so position 1 maps to index 0.
				// mResultModels is set only by a message 2 reply.
				SearchModel searchModel = mResultModels
						.get(position - 1);
				Intent intent = new Intent(SearchActivity.this,
						ArticleActivity.class);
				intent.putExtra("article_id", searchModel.id);
				intent.putExtra("share_title", searchModel.title);
				intent.putExtra("pic_url", searchModel.picUrl);
				startActivity(intent);
			}
		});
		mSearchEdit = (EditText) findViewById(R.id.search_edit);
		mSearchEdit.setOnClickListener(this);
		mSearchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.d("devlog", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				Log.d("devlog", "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("devlog", "afterTextChanged");
				
			}
		});
		mKeyParent = (LinearLayout) findViewById(R.id.search_parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right:
			Intent intent = new Intent(this, SearchOldDataActivity.class);
			startActivity(intent);
			break;
		case R.id.left_view:
			Intent cityIntent = new Intent(this, ChooseCityActivity.class);
			startActivity(cityIntent);
			break;
		// Tapping the box leaves keyword mode and shows the panel again.
		case R.id.search_edit:
			if (mIsHide) {
				mIsHide = false;
				mSearchView.setText(R.string.main_tab_search);
			}
			mKeyParent.setVisibility(View.VISIBLE);
			break;
		// Acts as search or cancel, depending on mIsHide. Cancel only restores the panel and sends
		// no request. Search hides the panel only for non-empty text, but sends the query either
		// way.
		case R.id.search_view:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if (mIsHide) {
				mIsHide = false;
				mSearchView.setText(R.string.main_tab_search);
				mKeyParent.setVisibility(View.VISIBLE);
			} else {
				String searchText = mSearchEdit.getText().toString();
				if (StringUtil.isNull(searchText)) {
					mKeyParent.setVisibility(View.VISIBLE);
				} else {
					mKeyParent.setVisibility(View.GONE);
				}
				getSearchReult(searchText);
			}
			break;
		case R.id.son1:
		case R.id.son2:
		case R.id.son3:
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Copies the keyword into the box, so a later text search starts from it.
			String keyText = ((TextView) v).getText().toString();
			mSearchEdit.setText(keyText);
			mKeyId = (Integer) v.getTag();
			getNetDataWicthKey(mKeyId);
			mKeyParent.setVisibility(View.GONE);
			// The button now reads cancel; tapping it returns to the panel.
			mSearchView.setText(R.string.cancel);
			mIsHide = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Text search; the city id is read when the request runs, so a city change applies to the next
	 * query.
	 */
	private void getSearchReult(final String searchText) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cid", mSharedManager
						.getIntDate("city_id") + ""));
				params.add(new BasicNameValuePair("content", searchText));
				new HttpManager().getSearchDataWicthText(mHandler, params);
			}
		}).start();
	}

	private void getNetDataWicthKey(final int keyID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cid", mSharedManager
						.getIntDate("city_id") + ""));
				// Sends the keyword id instead of text; the reply is handled like a text search.
				params.add(new BasicNameValuePair("id", keyID + ""));
				new HttpManager().getSearchDataWicthKey(mHandler, params);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		// The city name is refreshed on every resume. A larger change counter means the city
		// changed since the snapshot, so the panel is shown and the keywords are fetched again.
		mChooseCity.setText(mSharedManager
				.getStringDate("city_name"));
		int changeId = mSharedManager.getIntDate("city_change");
		if (changeId > mChangeId) {
			mKeyParent.setVisibility(View.VISIBLE);
			mChangeId = changeId;
			getNetData();
		}
		super.onResume();
	}
}
