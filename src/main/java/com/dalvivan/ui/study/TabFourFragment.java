/*
 * Shows a pull-to-refresh list for one tab id, fetched by page. getInstance returns one static
 * instance and stores the context statically; StudyActivity calls setID on it. The id is saved to
 * instance state and restored when the system recreates the fragment. onCreateView builds the
 * adapter, wires the list and starts a fetch on a background thread. mHandler, on the main thread,
 * replaces the list for page 1 or appends for other pages, then rebinds the adapter.
 */
package com.dalvivan.ui.study;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvivan.R;
import com.dalvivan.adapter.JiaoLiuAdapter;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.ui.article.CommentArticleActivity;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshBase;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TabFourFragment extends Fragment {

    private PullToRefreshListView mListView;
    /**
     * Shared across getInstance calls, so every caller gets the same fragment.
     */
    private static TabFourFragment mFragment;
    private View mView;
    /**
     * Tab id sent as the "id" request parameter and kept across recreation through
     * onSaveInstanceState.
     */
    private int mId;
    private static Context mContext;
	private JiaoLiuAdapter mAdapter;
	private ArrayList<JiaoliuModel> mListData;
	/**
	 * Page 1 makes a reply replace mListData; any other page appends to it. Pull-to-refresh resets
	 * it to 1.
	 */
	private int mPageNum = 1;

    public TabFourFragment() {

    }
    
    public void setID(int id) {
    	mId = id;
    }
    
    /**
     * Sets the adapter on the list again after giving it the new data, so the list re-reads it.
     */
    protected void tabDataChange() {
    	mAdapter.setListData(mListData);
		mListView.setAdapter(mAdapter);
    }

    /**
     * Overwrites the static context on every call, even when it returns the existing instance.
     */
    public static TabFourFragment getInstance(Context context) {
        mContext = context;
        if (mFragment == null) {
            mFragment = new TabFourFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets its id back here.
        if (savedInstanceState != null) {
            mId = savedInstanceState.getInt("id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", mId);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the pager attaches the returned view.
        mView = inflater.inflate(R.layout.everyday_fragment, null);
        mAdapter = new JiaoLiuAdapter(getActivity());
        findView();
        // Each new view starts a fetch for the current mId and mPageNum.
        getNetData();
        return mView;
    }

    // 网络数据处理
  	private Handler mHandler = new Handler() {
  		@Override
  		public void handleMessage(Message msg) {
  			JSONObject js = (JSONObject) msg.obj;
  			switch (msg.what) {
  			case 1:
  				if (js.optInt("state") == 200) {
  					ArrayList<JiaoliuModel> data = JsonParser.jiaoliuModelParse(js);
  					// A null parse keeps the old list, but the refresh spinner still stops below.
  					if (data != null) {
  						if (mPageNum == 1) {
  							mListData = data;
  						} else {
  							// Appending assumes an earlier page-1 reply already set mListData.
  							mListData.addAll(data);
  						}
  						
  						tabDataChange();
  					}
  				}
  				mListView.onRefreshComplete();
  				break;
  			}
  		}
  	};
  	
  	private void getNetData() {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// mId and mPageNum are read when the thread runs, not when getNetData is called.
				params.add(new BasicNameValuePair("id", mId + ""));
				params.add(new BasicNameValuePair("page", mPageNum + ""));
				HttpManager manager = new HttpManager();
				manager.getJiaoyouItemList(mHandler, params);
			}
		}).start();
	}
    
    private void findView() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				getNetData();
			}
		});
		// Click positions run one ahead of mListData indices, so position 1 opens
		// mListData.get(0).
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到文章详情界面
				JiaoliuModel topicModel = mListData.get(position - 1);
				Intent intent = new Intent(getActivity(), CommentArticleActivity.class);
				intent.putExtra("jiaoliu", topicModel);
				startActivity(intent);
			}
		});
	}
}
