/*
 * Lists JiaoliuModel items from the server in a pull-to-refresh list for the id set through setID,
 * and opens CommentArticleActivity when one is tapped. onCreateView creates the adapter, attaches
 * the refresh and click listeners, then sends the first request from a worker thread. The reply
 * comes back through mHandler, which parses it, either replaces or appends to mListData by
 * mPageNum, and reattaches the adapter so the rows redraw. No result is expected from the comment
 * screen.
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

public class TabTwoFragment extends Fragment {
	/**
	 * One shared instance kept for getInstance.
	 */
	private   static TabTwoFragment mFragment;
	
	 private static Context mContext;
	 
	 private PullToRefreshListView mListView;
	 
	 private View mView;
	 
	 private JiaoLiuAdapter  mAdapter;

	 /**
	  * The next reply replaces the list when this is 1 and appends otherwise; refreshing sets it
	  * to 1.
	  */
	 private int mPageNum = 1;
	 
	 /**
	  * 接口id
	  */
	 private int mId;
	 
	 public void setID(int id){
		 this.mId = id;
	 }
	 
	 private ArrayList<JiaoliuModel> mListData;
	 /**
	  * Created as a field, so it uses the looper of the thread that builds the fragment, which is
	  * how results from the worker thread reach the list.
	  */
	 private Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				JSONObject jso = (JSONObject) msg.obj;
				switch (msg.what) {
				case 1:
               // Only a response with state 200 updates the list; any reply stops the refresh spinner.
               if(jso.optInt("state")==200){
            	   ArrayList<JiaoliuModel> list = JsonParser.jiaoliuModelParse(jso);
            	   if(list!=null){
            		   if(1== mPageNum){
            			   mListData = list;
            		   }else{
            			   mListData.addAll(list);
            		   }
            		   tabDataChange();
            	   }
               }				
               mListView.onRefreshComplete();
				   break;
				}
				
				
			};
		 };
		 
		 /**
		  * Setting the adapter anew forces the ListView to rebuild every row from mListData.
		  */
		 protected void tabDataChange(){
			 mAdapter.setListData(mListData);
			 mListView.setAdapter(mAdapter);
			
		}

	 public TabTwoFragment(){}
	 
	 /**
	  * Stores the given context on every call and returns the instance made by the first one.
	  */
	 public static TabTwoFragment getInstance(Context context){
		mContext = context;
		if(null == mFragment){
			mFragment = new TabTwoFragment();
		}
		return mFragment;
	}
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
			// Lets onCreate restore the id when the system recreates the fragment.
			outState.putInt("id", mId);
		}
	 
	 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 mView = inflater.inflate(R.layout.everyday_fragment,null);
		 // Created ahead of findView and getNetData, so the handler always finds an adapter when
		 // the reply comes in.
		 mAdapter = new JiaoLiuAdapter(this.getActivity());
		
		findView();
		getNetData();
		 return mView;
	 }
	 
	 
	 /**
	  * The worker thread reads mId and mPageNum when it runs; setID has to come before the view is
	  * created.
	  */
	 private void getNetData(){
		 Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<NameValuePair> namevaluepair =  new ArrayList<NameValuePair>();
					namevaluepair.add(new BasicNameValuePair("id", mId+""));
					namevaluepair.add(new BasicNameValuePair("page", mPageNum+""));
					HttpManager manager = new HttpManager();
					manager.getJiaoyouItemList(mHandler, namevaluepair);
				}
			});
			t.start();
	 }
	 
	 private void findView(){
		 mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
		 mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				getNetData();
			}
		});
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
				// Position 0 belongs to the pull-to-refresh header, so tapping position 3 opens
				// the item at index 2.
				JiaoliuModel jiaoliuModel = mListData.get(position-1);
				Intent intent = new Intent(getActivity(),
						CommentArticleActivity.class);
				intent.putExtra("jiaoliu", jiaoliuModel);
				startActivity(intent);
				}
			});

	 }

}
