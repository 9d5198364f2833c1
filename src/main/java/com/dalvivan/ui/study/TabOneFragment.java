/*
 * Shows a pull-to-refresh list of JiaoliuModel items loaded from the server for the id given to
 * setID, and opens CommentArticleActivity for a tapped item. onCreateView inflates the layout,
 * wires the listeners and starts a background request. HttpManager answers through mHandler, which
 * parses the JSON into mListData and rebinds it to the adapter. setID has to run before the view
 * is created, or the first request carries id 0. When the comment screen returns a count, the
 * matching item is updated in place and the list redrawn.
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

public class TabOneFragment extends Fragment {
	
	 /**
	  * Holds the one instance handed out by getInstance, shared across all callers.
	  */
	 private   static TabOneFragment mFragment;
	
	 private static Context mContext;

	 private PullToRefreshListView mListView;
	 
	 private View mView;
	 
	 /**
	  * A value of 1 makes the next reply replace the list; any other value makes it append.
	  */
	 private int mPageNum = 1;

	 private JiaoLiuAdapter  mAdapter;
	 
	 /**
	  * 接口id
	  */
	 private int mId;
	 
	 public void setID(int id){
		 this.mId = id;
	 }
	 
	 /**
	  * Index into mListData of the last tapped item, matching the request code sent to the comment
	  * screen.
	  */
	 private int mCurrentPosition;
	 private ArrayList<JiaoliuModel> mListData;
	 /**
	  * Created in a field initializer, so it runs on the looper of the thread that constructs the
	  * fragment, which lets the worker thread's reply touch the views.
	  */
	 private Handler mHandler = new Handler(){
			public void handleMessage(Message msg) {
				JSONObject jso = (JSONObject) msg.obj;
				switch (msg.what) {
				case 1:
               // Only a response with state 200 is used; any reply stops the refresh spinner.
               if(jso.optInt("state")==200){
            	   ArrayList<JiaoliuModel> list = JsonParser.jiaoliuModelParse(jso);
            	   if(list!=null){
            		   if(1 == mPageNum){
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
		     * Setting the adapter again, rather than only updating its data, makes the ListView
		     * rebuild its rows from the new list.
		     */
		    protected void tabDataChange(){
			mAdapter.setListData(mListData);
			mListView.setAdapter(mAdapter);
		    }

	 public TabOneFragment(){}
	 
	/**
	 * Each call replaces mContext with the latest context but returns the same instance once the
	 * first call has created it.
	 */
	public static TabOneFragment getInstance(Context context){
		mContext = context;
		if(null == mFragment){
			mFragment = new TabOneFragment();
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
			outState.putInt("id", mId);
		}
	 
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // With a null parent the layout's own root layout parameters are not applied.
		 mView = inflater.inflate(R.layout.everyday_fragment,null);
		 findView();
		 getNetData();
		 mAdapter = new JiaoLiuAdapter(this.getActivity());
		 return mView;
	 }
	 
	 /**
	  * Reads mId and mPageNum on a new thread when it runs, so both must be set before this is
	  * called; the network call must stay off the main thread.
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
		 // positions are offset by one for the pull-to-refresh header
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrentPosition = position-1;
				JiaoliuModel jiaoliuModel = mListData.get(position-1);
				Intent intent = new Intent(getActivity(),
						CommentArticleActivity.class);
				intent.putExtra("jiaoliu", jiaoliuModel);
				// The clicked index doubles as the request code so onActivityResult can find the
				// same item.
				startActivityForResult(intent, position-1);
			}
		});
	 }
	 
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(null != data){
				Bundle  bd = data.getExtras();
				if(bd!=null){
					// requestCode is the index of the clicked item
					JiaoliuModel jiaoliuModel = mListData.get(requestCode);
					// The current count is the default, so a result without "comment_num" leaves
					// it unchanged; for example 5 stays 5, while a returned 7 replaces it.
					int num = bd.getInt("comment_num",jiaoliuModel.commentNum);
					jiaoliuModel.commentNum = num;
					tabDataChange();
				}
			}

	 }
}
