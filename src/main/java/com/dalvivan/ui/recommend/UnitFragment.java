/*
 * Lists units for the saved city in pages, with pull-down and pull-up refresh. onCreateView
 * records the current "city_change" counter and requests page 1; a worker thread sends the city id
 * and mPageNo to HttpManager, and mHandler on the main thread either replaces mArrayList (page 1)
 * or appends to it before refreshing the adapter. Pulling down resets to page 1, pulling up moves
 * to the next page, and onResume reloads from page 1 when the stored counter has grown. Tapping a
 * row opens UnitSecondActivity with that unit's id.
 */
package com.dalvivan.ui.recommend;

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
import com.dalvivan.adapter.UnitAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.UnitModel;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshBase;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UnitFragment extends Fragment{


	private static Context mContext;
	private static UnitFragment mFragment;
	private View mView;
	private PullToRefreshListView mListView;
	private UnitAdapter mUnitAdapter;
	private ArrayList<UnitModel> mArrayList = new ArrayList<>();
	/**
	 * Page the next request asks for; 1 means the list is replaced rather than extended.
	 */
	private int mPageNo = 1;
	private SharedManager mSharedManager;
	/**
	 * Last "city_change" value seen; onResume compares against it to detect a city switch.
	 */
	private int mChangeId;

	/**
	 * Callers go through getInstance; the system recreates the fragment through this.
	 */
	public UnitFragment(){}
	
	/**
	 * Keeps the adapter, so the list stays where it is when a page is added.
	 */
	protected void notifyDataChange() {
		mUnitAdapter.setListData(mArrayList);
		mUnitAdapter.notifyDataSetChanged();
	}

	/**
	 * Stores the latest context and hands back one shared fragment, created on the first call and
	 * reused afterwards.
	 */
	public static UnitFragment getInstance(Context ctx){
		mContext = ctx;
		if(mFragment == null)
			mFragment = new UnitFragment();
		return mFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView  = inflater.inflate(R.layout.everyday_fragment, null);
		mUnitAdapter = new UnitAdapter(getActivity());
		mSharedManager = SharedManager.getInstance(getActivity());
		// Captured before the first load, so onResume reloads only for city changes made after
		// this point.
		mChangeId = mSharedManager.getIntDate("city_change");
		findView();
		mListView.setAdapter(mUnitAdapter);
		getListData();
		return mView;
	}

	private void getListData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<>();
				// City id comes from the saved "city_id"; both values go out as decimal strings.
				params.add(new BasicNameValuePair("cid",mSharedManager.getIntDate("city_id")+""));
				params.add(new BasicNameValuePair("page",mPageNo+""));
				new HttpManager().getUnitData(mHandler, params);
			}
		}).start();
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			switch(msg.what){
			case 1:
				int code = json.optInt("state");
				if(code == 200){
					ArrayList<UnitModel> modelParse = JsonParser.unitModelParse(json);
					if(modelParse != null){
						// Page 1 replaces the list and later pages append; for example 10 rows
						// plus a page 2 of 10 gives 20 rows.
						if(mPageNo == 1){
							mArrayList = modelParse;
						}else{
							mArrayList.addAll(modelParse);
						}
					}else{
						// An empty parse on page 1 clears the list; on later pages the rows
						// already shown stay.
						if(mPageNo == 1)
							mArrayList.clear();
					}
					notifyDataChange();
				}
				// Any reply ends the refresh.
				mListView.onRefreshComplete();
				break;
			}
		}
		
	};
	
	private void findView() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
		// BOTH enables pull-down (reload) and pull-up (next page) refresh.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageNo = 1;
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request, so the fetch asks for the page after the last
				// one loaded.
				mPageNo++;
				getListData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh list counts its header as position 0
				UnitModel unitModel = mArrayList.get(position-1);
				Intent intent = new Intent(getActivity(), UnitSecondActivity.class);
				intent.putExtra("unit_id", unitModel.id);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		int changeId = mSharedManager.getIntDate("city_change");
		// A larger counter means the city changed elsewhere; for example a stored 4 against
		// mChangeId 3 reloads from page 1 and records 4.
		if(changeId > mChangeId){
			mChangeId = changeId;
			mPageNo = 1;
			getListData();
		}
		super.onResume();
	}
}
