/*
 * Sends the text typed into jianyi_edit, together with the stored user_uid, to the server via
 * HttpManager.sendJianyi on a worker thread. The reply comes back to mHandler, which runs on the
 * main thread. There it shows the server's msg and closes the screen when state is 200. Blank
 * input never reaches the network and only gets a toast.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.util.StringUtil;
import com.dalvivan.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class JianyiActivity extends Activity implements OnClickListener{
	
	private TextView mLeftView;
	
	private EditText mContentEdit;
	
	private String mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jianyi);
		findView();
	}
	
	private void findView(){
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText("意见反馈");
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mContentEdit = (EditText) findViewById(R.id.jianyi_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.submit:
			// The text is kept in a field so the worker's runnable can read it after onClick
			// returns.
			mContent = mContentEdit.getText().toString();
			// isNull is also true for whitespace-only text, so "   " is rejected too.
			if (StringUtil.isNull(mContent)) {
				ToastUtils.showWitchString(this, "反馈内容不能为空");
			}else{
				// The request runs off the main thread. Its result arrives only as a message to
				// mHandler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 1、封装数据
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("uid",SharedManager.getInstance(JianyiActivity.this).getStringDate("user_uid")));
						params.add(new BasicNameValuePair("content",mContent));
						// 2、请求服务器
						new HttpManager().sendJianyi(mHandler, params);
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views and call finish.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			// Only what == 1 is handled. The msg toast appears whatever the state, so state 500
			// with a msg shows the toast but keeps the screen open.
			case 1:
				int code = object.optInt("state");
				String result = object.optString("msg");
				if (!StringUtil.isNull(result)) {
					ToastUtils.showWitchString(JianyiActivity.this, result);
				}
				if (code == 200) {
					finish();
				}
				break;
				
			default:
				break;
			}
		}
		
	};
	
}
