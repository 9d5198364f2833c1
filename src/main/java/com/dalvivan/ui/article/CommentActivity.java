/*
 * Shows the comments of the article whose id arrives in the article_id extra. onCreate creates the
 * adapter, binds the views and starts a background request through HttpManager. The reply comes
 * back to mHandler on the main thread, which parses it with JsonParser and installs the result in
 * the list. The title bar's left button closes the screen.
 */
package com.dalvivan.ui.article;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.CommentModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 评论列表：article_id 所指文章的评论，新的在前
 */
public class CommentActivity extends Activity implements View.OnClickListener {
	private ListView mCommentListView;
	private ArrayList<CommentModel> mCommentList;
	private TextView mLeftView;
	private CommentAdapter mCommentAdapter;
	private String mArticleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list);
		// If the extra is missing, the id is null; URLEncoder then throws inside HttpManager, and
		// its failure reply with state 0 leaves the list empty.
		mArticleId = getIntent().getStringExtra("article_id");
		mCommentAdapter = new CommentAdapter(this);
		findView();
		getCommentList();
	}

	/**
	 * Setting the adapter again makes the list view re-read the count and rows for the new list.
	 */
	protected void setDataChange() {
		mCommentAdapter.setListData(mCommentList);
		mCommentListView.setAdapter(mCommentAdapter);
	}

	private void findView() {
		mCommentListView = (ListView) findViewById(R.id.comment_list);
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText("评论");
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				// Only state 200 counts as success, and anything else leaves the current list in
				// place.
				int result = object.optInt("state");
				if (result == 200) {
					ArrayList<CommentModel> comments = JsonParser.commentModelParse(object);
					if (comments != null) {
						mCommentList = comments;
						setDataChange();
					}
				}
				break;
			}
		}
	};

	private void getCommentList() {
		// HttpManager blocks on the network, so the request runs on its own thread, which ends
		// once the reply message is posted.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server reads the article id under the name id.
				params.add(new BasicNameValuePair("id", mArticleId));

				HttpManager manager = new HttpManager();
				manager.getCommentList(mHandler, params);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		}
	}

	/**
	 * Static, so it holds no hidden reference to the outer instance; its context is the activity
	 * passed in onCreate.
	 */
	private static class CommentAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<CommentModel> mListData;

		public CommentAdapter(Context context) {
			mContext = context;
		}

		public void setListData(ArrayList<CommentModel> listData) {
			mListData = listData;
		}

		@Override
		public int getCount() {
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData == null ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_list_item, null);
				viewHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
				viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
				viewHolder.comment = (TextView) convertView.findViewById(R.id.comment_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CommentModel commentModel = mListData.get(position);
			viewHolder.userName.setText(commentModel.userName);
			viewHolder.time.setText(commentModel.time);
			viewHolder.comment.setText(commentModel.comment);
			return convertView;
		}

		private static class ViewHolder {
			private TextView userName;
			private TextView time;
			private TextView comment;
		}
	}
}
