/*
 * Registers an account by phone with a verification code. The send button checks the phone number
 * and requests a code; handler case 1 stores the returned code and starts a 60-second countdown
 * driven by repeated delayed case 3 messages. The register button checks every field, compares the
 * typed code with the stored one locally, and sends the registration. Case 2 shows the server
 * message and closes on state 200. While mCanSend is true, taps on the send button are ignored.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

public class RegisterActivity extends Activity implements View.OnClickListener {
	private EditText mAcountEdit;
	private EditText mPsdEdit;
	private TextView mLeftView;
	private EditText mVerificationEdit;
	/**
	 * Set only from a successful send reply with a non-empty code; the register check compares the
	 * typed code against it.
	 */
	private String mVevrifyCode;
	private TextView mSendView;
	/**
	 * Set when a send starts; cleared by a failed send reply or when the countdown reaches zero.
	 */
	private boolean mCanSend;
	/**
	 * Seconds left to show; case 3 decrements it each tick and resets it to 60 at zero.
	 */
	private int mSecond = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_main);
		findView();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the handler does not keep rescheduling and updating
		// views after the screen is gone.
		mHandler.removeMessages(3);
		super.onDestroy();
	}

	private void findView() {
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.register);
		findViewById(R.id.title_left).setOnClickListener(this);
		mAcountEdit = (EditText) findViewById(R.id.user_acount);
		mPsdEdit = (EditText) findViewById(R.id.user_pwd);
		mVerificationEdit = (EditText) findViewById(R.id.verification);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.xie_yi).setOnClickListener(this);
		mSendView = (TextView) findViewById(R.id.send_verification);
		mSendView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.send_verification:
			 if (!mCanSend) {
			 final String phone=mAcountEdit.getText().toString();
			 if(StringUtil.isNull(phone)){
				 ToastUtils.showWitchId(this, R.string.phone_not_null);
				 return ;
			 }
			 if (!StringUtil.isMobile(phone)) {
				ToastUtils.showWitchId(this, R.string.not_phone);
				break;
			}
			 // Set before the thread starts, so a second tap while the request is in flight does
			 // nothing.
			 mCanSend=true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", phone));

					HttpManager manager = new HttpManager();
					manager.sendCode(mHandler, params);
				}
			}).start();
		 }
			break;
		case R.id.register_btn:
			final String acount = mAcountEdit.getText().toString();
			final String psd = mPsdEdit.getText().toString();
			String verification = mVerificationEdit.getText().toString();
			if (StringUtil.isNull(acount) || StringUtil.isNull(psd)) {
				ToastUtils.showWitchId(this, R.string.acount_not_null);
				return;
			}
			if (!StringUtil.isMobile(acount)) {
				ToastUtils.showWitchId(this, R.string.not_phone);
				break;
			}
			if(StringUtil.isNull(verification)){
				ToastUtils.showWitchId(this, R.string.verification_not_null);
				break;
			}
			// The code is checked on the device against the one the server returned; a mismatch
			// stops before any registration request.
			if(!StringUtil.equals(verification, mVevrifyCode)){
				ToastUtils.showWitchId(this, R.string.verification_is_eorre);
				break;
			}
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
					// The phone number is sent as both the user name and the phone.
					params.add(new BasicNameValuePair("uname", acount));
					params.add(new BasicNameValuePair("psd", psd));
					params.add(new BasicNameValuePair("phone", acount));
					HttpManager manager = new HttpManager();
					manager.register(mHandler, params);
				}
			}).start();
			break;
		case R.id.xie_yi:
			Intent xieyi=new Intent(this, XieyiActivity.class);
			startActivity(xieyi);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				// Case 1 is the send-code reply; any server message is shown as a toast first.
				int result = object.optInt("state");
				String tip_msg = object.optString("msg");
				// 提示
				if (!StringUtil.isNull(tip_msg)) {
					ToastUtils.showWitchString(RegisterActivity.this, tip_msg);
				}
				if (result == 200) {
					JSONObject data = object.optJSONObject("data");
					String verifycode = data.optString("code");
					if (!StringUtil.isNull(verifycode)) {
						mVevrifyCode=verifycode;
					}
					// The first countdown tick comes one second after a successful send.
					mHandler.sendEmptyMessageDelayed(3, 1000);
				} else {
					// A failed send allows the button to be used again at once.
					mCanSend = false;
				}
				break;
			case 2:
				int register_result = object.optInt("state");
				String register_msg = object.optString("msg");
				// 提示
				if (!StringUtil.isNull(register_msg)) {
					ToastUtils.showWitchString(RegisterActivity.this, register_msg);
				}
				// Only state 200 closes the screen; any other state leaves the form for another
				// try.
				if (register_result == 200) {
					// 注册成功，关闭页面
					finish();
				}
				break;
			case 3:
				// Starting at 60, ticks show 60 down to 1 once per second; the tick after that
				// finds 0, restores the button text and colour, clears mCanSend and resets mSecond
				// to 60.
				if(mSecond>0){
					mSendView.setBackgroundResource(R.color.recommend_tab_text_color);
					mSendView.setText("重新获取"+mSecond);
					mSecond--;
					mHandler.sendEmptyMessageDelayed(3, 1000);
				}else{
					mCanSend=false;
					mSendView.setBackgroundResource(R.color.main_text_color);
					mSecond=60;
					mSendView.setText("获取验证码");
					
				}
				break;
			}

		};
	};

}
