/*
 * Shows the articles of one unit beneath a header holding the unit's picture and title. onCreate
 * reads "unit_id", starts a worker-thread request for that id and mPageNo, and builds the views.
 * mHandler, on the main thread, fills the header from the reply's data.top object and on state 200
 * appends the parsed rows to mArrayList before rebinding the adapter. mPageNo is never changed
 * here, so only page 1 is requested. Tapping a row opens ArticleActivity with the article's id,
 * picture URL and title.
 */
package com.dalvivan.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.UnitSecondAdapter;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.logic.pic.ImageLoader;
import com.dalvivan.model.SecondUnitModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UnitSecondActivity extends Activity implements View.OnClickListener{

	private TextView mTitleText;
	private View mHeadView;
	private ImageView mTitlePic;
	private TextView mTitle, mLeftView;
	private ListView mListView;
	private UnitSecondAdapter mSecondAdapter;
	private int mUnitId;
	private int mPageNo = 1;
	private ArrayList<SecondUnitModel> mArrayList = new ArrayList<>();
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unit_second);
		// A missing extra yields unit id 0.
		mUnitId = getIntent().getIntExtra("unit_id", 0);
		mSecondAdapter = new UnitSecondAdapter(this);
		getNetData();
		findView();
	}
	

	/**
	 * The adapter is attached only here, after findView has added the header, and receives the
	 * whole accumulated list each time.
	 */
	protected void notifyDataChange() {
		mSecondAdapter.setListData(mArrayList);
		mListView.setAdapter(mSecondAdapter);
	}


	private void getNetData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<>();
				// Both values are sent as decimal strings.
				params.add(new BasicNameValuePair("id",mUnitId+""));
				params.add(new BasicNameValuePair("page",mPageNo+""));
				new HttpManager().getSecondUnitData(mHandler, params);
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
				// data and top are read before the state check; a reply without them, such as a
				// failed request, leaves the header empty.
				JSONObject data = json.optJSONObject("data");
				JSONObject top = data != null ? data.optJSONObject("top") : null;
				if (top == null) {
					// An empty object makes the optString calls below return empty strings instead
					// of failing on null.
					top = new JSONObject();
				}
				String titleStr = top.optString("title_one");
				new ImageLoader(UnitSecondActivity.this, false, 0).DisplayImage(top.optString("pic"), mTitlePic, false);
				// The title is set only when StringUtil.isNull rejects it; otherwise the header
				// keeps its layout text.
				if(!StringUtil.isNull(titleStr)){
					mTitle.setText(titleStr);
				}
				if(code == 200){
					ArrayList<SecondUnitModel> modelParse = JsonParser.unitSecondModelParse(json);
					if(modelParse != null){
						// Rows are appended to what is already held, not replacing it.
						mArrayList.addAll(modelParse);
						notifyDataChange();
					}
				}
				break;
			}
		}
	};

	private void findView() {
		mTitleText =(TextView) findViewById(R.id.title_text);
		mTitleText.setText("推荐");
		findViewById(R.id.title_left).setOnClickListener(this);
		// The header shows the unit's picture and title; it is list position 0.
		mHeadView = getLayoutInflater().inflate(R.layout.unit_head_item, null);
		mTitlePic = (ImageView) mHeadView.findViewById(R.id.pic_view);
		mTitle = (TextView) mHeadView.findViewById(R.id.store_title);
		mListView = (ListView) findViewById(R.id.list_view);
		// Passing false makes the header unselectable, so taps on it are not delivered as items;
		// rows start at position 1.
		mListView.addHeaderView(mHeadView, null, false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Subtracting one skips the header, so position 1 opens the first article.
				SecondUnitModel secondUnitModel = mArrayList.get(position - 1);
				Intent intent = new Intent(UnitSecondActivity.this, ArticleActivity.class);
				intent.putExtra("article_id", secondUnitModel.id);
				intent.putExtra("pic_url", secondUnitModel.picUrl);
				intent.putExtra("share_title", secondUnitModel.title);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		}
	}

}
