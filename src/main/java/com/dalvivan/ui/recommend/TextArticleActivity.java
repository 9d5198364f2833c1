/*
 * Shows the HTML body of one article. onCreate reads "article_id" from the intent, defaulting to
 * 0, and asks HttpManager for that article on a worker thread. mHandler, running on the main
 * thread, renders the reply's data "content" field into the text view, and the left title button
 * closes the screen.
 */
package com.dalvivan.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.net.HttpManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TextArticleActivity extends Activity implements View.OnClickListener {

	private TextView mContentView;
	private int mID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_object_detail);
		Intent i = getIntent();
		mID = i.getIntExtra("article_id", 0);
		initView();
		new Thread() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<>();
				// The id is sent as a decimal string, so a missing extra requests "0".
				params.add(new BasicNameValuePair("id", mID + ""));
				new HttpManager().getArticle(mHandler, params);
			}

		}.start();

	}

	private void initView() {
		mContentView = (TextView) findViewById(R.id.web_view);
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				int code = json.optInt("state");
				// On any other state the view keeps its layout text.
				if (code == 200) {
					// Assumes a 200 response always carries a data object; without one, data is
					// null and optString throws.
					JSONObject data = json.optJSONObject("data");
					String content = data.optString("content");
					// Html.fromHtml turns the markup into styled text, since a TextView cannot
					// render raw HTML tags.
					mContentView.setText(Html.fromHtml(content));
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		}
	}

}
