/*
 * Lists places near the user by sending the stored city id and the current coordinates to
 * HttpManager on a background thread. A first request goes out in onCreate with the last known
 * location, or 0 for both coordinates when there is none, and another each time LocationUtil
 * reports through MyLocationListener. Message 2 with state 200 fills the list; when no rows are
 * held, a hint picture URL from the reply is shown in place of the hidden list. Tapping a row
 * opens ArticleActivity for that entry.
 */
package com.dalvivan.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.SearchResultAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.lacation.LocationUtil;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.logic.pic.ImageLoader;
import com.dalvivan.model.SearchModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearbyActivity extends Activity {
	private ImageView mHintImage;
	private TextView mLeftView;
	/**
	 * Both start at 0 and keep their last value when a callback brings a null location.
	 */
	private double mLatitude = 0;// 经纬度
	private double mLongitude = 0;// 经纬度
	private Location location;
	private ListView mListView;
	private SearchResultAdapter mNearbyAdapter;
	private ArrayList<SearchModel> mListData;
	/**
	 * Callback that LocationUtil calls with a new location, which may be null.
	 */
	public interface MyLocationListener{
		void onLocationBack(Location location);
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject dataObject = (JSONObject) msg.obj;
			int code = dataObject.optInt("state");
			switch (msg.what) {
			case 2:
				if (code == 200) {
					ArrayList<SearchModel> listData=JsonParser.searchResultModelParse(dataObject);
					if (listData != null) {
						mListData=listData;
						setNearbyDataChange();
					}
					// Checks the list kept from earlier replies too, so a null parse after rows
					// were shown keeps them and shows no hint.
					if(mListData==null || mListData.size()<1){
						String picUrl = JsonParser.nearbyUrl(dataObject);
						if(!StringUtil.isNull(picUrl)){
							mListView.setVisibility(View.GONE);
							// ImageLoader puts the hint picture into mHintImage; the list stays
							// hidden until a later reply brings rows.
							new ImageLoader(NearbyActivity.this, false,
									0).DisplayImage(picUrl, mHintImage,false);
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_main);
		mNearbyAdapter=new SearchResultAdapter(NearbyActivity.this);
		LocationUtil locationUtil = LocationUtil.getInstance(this);
		locationUtil.setListener(new MyLocationListener() {
			@Override
			public void onLocationBack(Location newLocation) {
				location = newLocation;
				if (location != null) {
					mLatitude = location.getLatitude();
					mLongitude = location.getLongitude();
				}
				// Each callback sends a fresh request, even for a null location, using the last
				// coordinates kept.
				getNearbyData();
			}
		});
		location = locationUtil.getDistance();
		if (location != null) {
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
		}
		findView();
		getNearbyData();
	}
	
	protected void setNearbyDataChange() {
		mNearbyAdapter.setListData(mListData);
		// The adapter is set again on each reply, which returns the list to its first row.
		mListView.setAdapter(mNearbyAdapter);
		// Shown again over the hint picture once a later reply has rows.
		mListView.setVisibility(View.VISIBLE);
	}

	private void getNearbyData() {
		new Thread() {
			public void run() {
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("cid", SharedManager
						.getInstance(NearbyActivity.this).getIntDate("city_id") + ""));
				// Coordinates go out as Java double text, so with no fix yet each is sent as 0.0.
				pairs.add(new BasicNameValuePair("lag", mLatitude + ""));
				pairs.add(new BasicNameValuePair("lat", mLongitude + ""));
				new HttpManager().nearbyDate(mHandler, pairs);
			}
		}.start();
	}

	private void findView() {
		mHintImage=(ImageView) findViewById(R.id.hint_img);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes mListData directly, the same list handed to the adapter in
				// setNearbyDataChange.
				SearchModel searchModel=mListData.get(position);
				Intent intent=new Intent(NearbyActivity.this,ArticleActivity.class);
				intent.putExtra("article_id", searchModel.id);
				intent.putExtra("pic_url", searchModel.picUrl);
				intent.putExtra("share_title", searchModel.title);
				startActivity(intent);
			}
		});
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.nearby);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
