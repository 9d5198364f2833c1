/*
 * Shows a pull-to-refresh list of daily recommended articles for the city stored in SharedManager,
 * fetched page by page on a background thread. HttpManager posts the JSON reply to mHandler as
 * message 1, which replaces the list for page 1 or appends for later pages, then ends the refresh.
 * Pulling down resets to page 1, pulling up asks for the next page, and onResume refetches page 1
 * when the stored city_change counter has grown since the view was built. Tapping a row opens
 * ArticleActivity with that article's fields.
 */
package com.dalvivan.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvivan.R;
import com.dalvivan.adapter.EveryDayAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.EveryDayModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshBase;
import com.dalvivan.ui.basic.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 每日推荐
 */
public class EveryDayFragment extends Fragment {

	private EveryDayAdapter mAdapter;
	private PullToRefreshListView mListView;
	private View mView;
	/**
	 * city_change counter seen when the view was created; onResume compares against it to spot a
	 * city switch.
	 */
	private int mChangeId;
	private static Context mContext;
	private static EveryDayFragment mFragment;
	/**
	 * Page sent with the next request; set on the UI thread and read by the fetch thread when it
	 * builds its parameters.
	 */
	private int mPageNo=1;
	private ArrayList<EveryDayModel> mArrayList=new ArrayList<EveryDayModel>();
	private SharedManager mSharedManager;
	/**
	 * Built with no looper argument, so replies are handled on the looper of the thread that
	 * constructed the fragment, where the list and adapter are changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject dataObject = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				// Only state 200 changes the list; any reply ends the refresh.
				int code = dataObject.optInt("state");
				if (code == 200) {
					ArrayList<EveryDayModel> everyArrayList = JsonParser.everyModelParse(dataObject);
					if (everyArrayList != null) {
						// Page 1 swaps in the new list; a later page appends, e.g. 10 rows from
						// page 1 plus 10 from page 2 gives 20.
						if(mPageNo==1){
							mArrayList=everyArrayList;
						}else{
							mArrayList.addAll(everyArrayList);
						}
					}else{
						// An empty parse on page 1 empties the list, but on a later page leaves
						// what is already shown.
						if(mPageNo==1){
							mArrayList.clear();
						}
					}
					notifyDataChange();
				}
				mListView.onRefreshComplete();
				break;
			}
		};
	};

	protected void notifyDataChange() {
		// The list keeps its adapter, and so its scroll position, when a page is added.
		mAdapter.setListData(mArrayList);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The app takes its fragment from getInstance; the system recreates one through this.
	 */
	public EveryDayFragment() {
	}

	/**
	 * Hands back one shared fragment for the process and records the latest context; later calls
	 * return the same instance.
	 */
	public static EveryDayFragment getInstance(Context context) {
		mContext = context;
		if (mFragment == null) {
			mFragment = new EveryDayFragment();
		}
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.everyday_fragment, null);
		mContext = getActivity();
		mSharedManager=SharedManager.getInstance(mContext);
		mChangeId=mSharedManager.getIntDate("city_change");
		findView();
		getListData();
		return mView;
	}

	private void getListData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> pairs=new ArrayList<NameValuePair>();
				// city_id is read when the request is built, so a city change applies to the next
				// fetch.
				pairs.add(new BasicNameValuePair("cid",mSharedManager.getIntDate("city_id")+""));
				pairs.add(new BasicNameValuePair("page",mPageNo+""));
				new HttpManager().getEevryDayData(mHandler, pairs);
			}
		}).start();
	}
	
	private void findView() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.list_view);
		mAdapter=new EveryDayAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("leung", "onPullDownToRefresh");
				mPageNo=1;
				getListData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("leung", "onPullUpToRefresh");
				// The page number goes up before the request, e.g. from 2 to 3, so the handler
				// appends page 3's rows.
				mPageNo++;
				getListData();
			}
			
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is taken one lower before indexing mArrayList, so the row at
				// position 3 opens item 2.
				EveryDayModel everyDayModel=mArrayList.get(position-1);
				Intent intent=new Intent(mContext,ArticleActivity.class);
				intent.putExtra("article_id", everyDayModel.id);
				intent.putExtra("pic_url", everyDayModel.picUrl);
				intent.putExtra("share_title", everyDayModel.title);
				intent.putExtra("fx", everyDayModel.fx);
				startActivity(intent);
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.e("leung", "isVisibleToUser Yes");
		} else {
			Log.e("leung", "isVisibleToUser NO");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		int city_change = mSharedManager.getIntDate("city_change");
		// Example: built with counter 3 and stored counter now 4, so page 1 is fetched again and 4
		// becomes the new baseline.
		if(city_change>mChangeId){
			mChangeId=city_change;
			mPageNo=1;
			getListData();
		}
		super.onResume();
	}
}
