/*
 * Runs the first step of password recovery. It validates the entered phone number and asks the
 * server for a verification code on a background thread. On success it passes the code and the
 * phone to FindStepTwoActivity and closes itself; server replies arrive on the main thread through
 * mHandler.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.util.StringUtil;
import com.dalvivan.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FindStepOneActivity extends Activity implements View.OnClickListener {

	private TextView mLeftView;
	private EditText mPhoneEdit;
	private String mPhone;
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			JSONObject o = (JSONObject) msg.obj;
			switch (msg.what){
			case 1:
				int state = o.optInt("state");
				String result_msg = o.optString("msg");
				// Any non-empty "msg" from the server is shown, whether or not the request
				// succeeded.
				if (!StringUtil.isNull(result_msg)){
					ToastUtils.showWitchString(FindStepOneActivity.this, result_msg);
				}
				if (state == 200){
					JSONObject data = o.optJSONObject("data");
					String verify_code = data.optString("code");
					// The next step opens only when state is 200 and "data" holds a non-empty
					// "code".
					if (!StringUtil.isNull(verify_code)){
						Intent intent = new Intent(FindStepOneActivity.this, FindStepTwoActivity.class);
						intent.putExtra("verify_code", verify_code);
						intent.putExtra("phone", mPhone);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psd_step_one);
		findView();
	}

	private void findView() {
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.send_veritify);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mPhoneEdit = (EditText) findViewById(R.id.user_acount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left: {
			finish();
		}
			break;
		case R.id.submit: {
			// mPhone is captured here and is read both by the request thread and later by the
			// handler when it builds the next Intent.
			mPhone = mPhoneEdit.getText().toString();
			// An empty number and a number that fails isMobile each show their own toast and send
			// no request.
			if (StringUtil.isNull(mPhone)) {
				ToastUtils.showWitchId(this, R.string.phone_not_null);
			} else if (!StringUtil.isMobile(mPhone)) {
				ToastUtils.showWitchId(this, R.string.not_phone);
			} else {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
						list.add(new BasicNameValuePair("phone", mPhone));
						HttpManager manager = new HttpManager();
						// The reply is expected through mHandler as message 1 carrying a
						// JSONObject.
						manager.findSendCode(mHandler, list);
					}
				}).start();
			}
		}
			break;
		}
	}

}
