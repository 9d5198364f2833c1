/*
 * Lists the old data entries for the user's current city. onCreate sets up the list and starts one
 * background request that carries the stored city id. HttpManager posts the JSON reply to
 * mHandler, which parses it into mOldModels and binds it to the list. Tapping the title's left
 * view closes the screen.
 */
package com.dalvivan.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.OldDataAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.OldModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchOldDataActivity extends Activity implements View.OnClickListener {

	private ListView mListView;
	private TextView mLeftView;
	private ArrayList<OldModel> mOldModels;
	private OldDataAdapter mOldDataAdapter;
	/**
	 * Runs on the main thread. Only message 1 with state 200 and a non-null parse replaces the
	 * list; any other reply leaves it as it was.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			int code = object.optInt("state");
			switch (msg.what) {
			case 1:
				if (code == 200) {
					ArrayList<OldModel> oldModels = JsonParser
							.oldModelParse(object);
					if (oldModels != null) {
						mOldModels = oldModels;
						setOldDataChange();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_data_mail);
		mOldDataAdapter = new OldDataAdapter(this);
		findView();
		getNetData();
	}

	/**
	 * The adapter is set again, so the list redraws from the new models.
	 */
	protected void setOldDataChange() {
		mOldDataAdapter.setListData(mOldModels);
		mListView.setAdapter(mOldDataAdapter);
	}

	private void getNetData() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// The city id is read from SharedManager when the thread runs and is sent as a
				// decimal string.
				params.add(new BasicNameValuePair("cid", SharedManager
						.getInstance(SearchOldDataActivity.this).getIntDate(
								"city_id")
						+ ""));
				new HttpManager().getOldDataList(mHandler, params);
			};
		}.start();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.old_list);
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.old_unit);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
