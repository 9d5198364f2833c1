/*
 * Loads the city list from the server on a background thread and shows it as a grid of three
 * cities per row. The reply comes back on the main thread through mHandler, which appends the
 * parsed cities to mCitys and builds the grid. Tapping a city stores its id and name in
 * SharedManager, increments a "city_change" counter and closes the screen.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.SearchKeyModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ChooseCityActivity extends Activity implements View.OnClickListener {

	private LinearLayout mKeyParent;
	private ArrayList<SearchKeyModel> mCitys = new ArrayList<SearchKeyModel>();
	/**
	 * When true, set from the "must_choose" extra, the title back button does nothing.
	 */
	private boolean mMustChoose;

	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The cast happens before the switch, so every message is expected to carry a
			// JSONObject or null.
			JSONObject o = (JSONObject) msg.obj;
			switch (msg.what){
			case 1:
				int state = o.optInt("state");
				// Cities are added only when "state" is 200 and the reply parses to a non-null
				// list.
				if (state == 200){
					ArrayList<SearchKeyModel> citys = JsonParser.cityModelParse(o);
					if (null != citys){
						mCitys.addAll(citys);
						setCityView();
					}
				}
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city);
		mMustChoose = getIntent().getBooleanExtra("must_choose", false);
		findView();
		getCityList();
	}

	protected void setCityView() {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.search_key_item, null);
		// The row count is the ceiling of size/3. For 7 cities, (7 + 2) / 3 = 3 rows, and the last
		// row fills only son1 with index 6, leaving son2 and son3 as the layout defines them.
		int count = (mCitys.size() + 3 - 1) / 3;
		for (int i = 0; i < count; i++) {
			View item = getLayoutInflater().inflate(R.layout.search_key_son,
					null);
			for (int j = i * 3; j < i * 3 + 3 && j < mCitys.size(); j++) {
				SearchKeyModel m = mCitys.get(j);
				switch (j % 3) {
					case 0:
						TextView son1 = (TextView) item.findViewById(R.id.son1);
						son1.setText(m.keyName);
						// The tag stores the index into mCitys that onClick reads back.
						son1.setTag(j);
						son1.setVisibility(View.VISIBLE);
						son1.setOnClickListener(this);
						break;
					case 1:
						TextView son2 = (TextView) item.findViewById(R.id.son2);
						son2.setText(m.keyName);
						son2.setTag(j);
						son2.setVisibility(View.VISIBLE);
						son2.setOnClickListener(this);
						break;
					case 2:
						TextView son3 = (TextView) item.findViewById(R.id.son3);
						son3.setText(m.keyName);
						son3.setTag(j);
						son3.setVisibility(View.VISIBLE);
						son3.setOnClickListener(this);
						break;
				}
			}
			view.addView(item);
		}
		// Each call adds a new block built from the whole of mCitys, so repeated replies add
		// repeated grids.
		mKeyParent.addView(view);
	}

	private void getCityList(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
				HttpManager manager = new HttpManager();
				// The request runs off the UI thread; the handler created on the main thread
				// receives the result.
				manager.getCityList(mHandler, list);
			}
		}).start();
	}
	
	private void findView() {
		findViewById(R.id.title_left).setOnClickListener(this);
		mKeyParent = (LinearLayout) findViewById(R.id.search_parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left: {
			if (!mMustChoose) {
				finish();
			}
		}
			break;
		case R.id.son1:
		case R.id.son2:
		case R.id.son3: {
			int id = (Integer) v.getTag();
			SearchKeyModel model = mCitys.get(id);
			int num = SharedManager.getInstance(this).getIntDate("city_change");
			SharedManager.getInstance(this).saveIntDate("city_id", model.id);
			SharedManager.getInstance(this).saveStringDate("city_name", model.keyName);
			// The counter is read, incremented and saved, so its stored value changes with each
			// selection.
			SharedManager.getInstance(this).saveIntDate("city_change", ++num);
			finish();
		}
			
			break;
		}
	}
}
