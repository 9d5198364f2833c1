/*
 * Shows the user's saved articles. On creation it fetches the list on a background thread using
 * the stored user uid. The handler's case 1 parses the JSON reply, keeps the list, saves each
 * item's id under "store_ids" in shared storage, and binds the list to the view. Tapping a row
 * opens that article, and the title-left button closes the screen.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.MyStorefAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.SearchModel;
import com.dalvivan.ui.article.ArticleActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class MyStoreActivity extends Activity implements View.OnClickListener {
	private ListView mStoreListView;
	/**
	 * Null until the first successful reply; row taps index into it, and it is the same list the
	 * adapter shows.
	 */
	private ArrayList<SearchModel> mSearchList;
	private TextView mLeftView;
	private MyStorefAdapter mStorefAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_store);
		mStorefAdapter = new MyStorefAdapter(this);
		findView();
		getStoreList();
	}

	/**
	 * Reattaches the adapter so the list is redrawn from mSearchList.
	 */
	protected void setDataChange() {
		mStorefAdapter.setListData(mSearchList);
		mStoreListView.setAdapter(mStorefAdapter);
	}

	private void findView() {
		mStoreListView = (ListView) findViewById(R.id.store_list);
		mStoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchModel searchModel = mSearchList.get(position);
				//跳到详情
				Intent intent=new Intent(MyStoreActivity.this, ArticleActivity.class);
				intent.putExtra("share_title", searchModel.title);
				intent.putExtra("article_id", searchModel.id);
				startActivity(intent);
			}
		});
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.store);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Read before the switch, so every message on this handler is expected to carry a
			// JSONObject.
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				int result = object.optInt("state");
				// A state other than 200, or a null parse, leaves the shown list and the saved ids
				// unchanged.
				if (result == 200) {
					ArrayList<SearchModel> storeModels = JsonParser.myStoreModelParse(object);
					if (storeModels != null) {
						mSearchList = storeModels;
						// The ids are collected in list order and overwrite "store_ids"; a reply
						// with items 5 and 9 saves [5, 9], and an empty parsed list saves an empty
						// list.
						ArrayList<Integer> ids = new ArrayList<Integer>();
						for (SearchModel searchModel : storeModels) {
							ids.add(searchModel.id);
						}
						SharedManager.getInstance(MyStoreActivity.this).saveDate(ids, "store_ids");
						setDataChange();
					}
				}
				break;
			}
		}
	};

	/**
	 * Runs the request off the main thread with the uid string read from shared storage.
	 */
	private void getStoreList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", SharedManager.getInstance(MyStoreActivity.this)
						.getStringDate("user_uid")));

				HttpManager manager = new HttpManager();
				manager.getStoreList(mHandler, params);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}

	}
}
