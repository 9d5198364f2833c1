package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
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
 * Edits the delivery name, phone and address. Each field is prefilled from its stored "order_"
 * value, or from the profile value saved at login if that one is empty. A valid submission is sent
 * with the stored uid on a worker thread. On state 200 the handler writes the edited text back to
 * the "order_" keys and closes the screen. finish is overridden so the caller always receives
 * RESULT_OK with "need_get" set to true.
 */
public class ModifyAddressActivity extends Activity implements OnClickListener{
	
	private TextView mLeftView;
	
	private EditText mNameEdit,mPhoneEdit,mAddressEdit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_address);
		// mSharedManager must be assigned before findView, because findView calls setAddress,
		// which reads from it.
		mSharedManager = SharedManager.getInstance(this);
		findView();
	}
	
	private void findView(){
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText("修改地址");
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mNameEdit = (EditText) findViewById(R.id.user_acount);
		mPhoneEdit = (EditText) findViewById(R.id.user_pwd);
		mAddressEdit = (EditText) findViewById(R.id.address);
		setAddress();
	}
	
	private void setAddress(){
		String address = mSharedManager.getStringDate("order_address");
		String phone = mSharedManager.getStringDate("order_phone");
		String name = mSharedManager.getStringDate("order_nick");
		// Each field falls back on its own. For example, with "order_nick" empty and "order_phone"
		// set, the name comes from "user_name" and the phone from "order_phone".
		if (StringUtil.isNull(name)) {
			mNameEdit.setText(mSharedManager.getStringDate("user_name"));
		}else{
			mNameEdit.setText(name);
		}
		if (StringUtil.isNull(phone)) {
			mPhoneEdit.setText(mSharedManager.getStringDate("phone"));
		}else{
			mPhoneEdit.setText(phone);
		}
		if (StringUtil.isNull(address)) {
			mAddressEdit.setText(mSharedManager.getStringDate("address"));
		}else{
			mAddressEdit.setText(address);
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.submit:
			final String name = mNameEdit.getText().toString();
			final String phone = mPhoneEdit.getText().toString();
			final String adrress = mAddressEdit.getText().toString();
			// All three fields are required. The phone is then also checked with
			// StringUtil.isMobile, so an empty phone gets the "empty" toast and not the format
			// toast.
			if (StringUtil.isNull(name) || StringUtil.isNull(phone) || StringUtil.isNull(adrress)) {
				ToastUtils.showWitchString(this, "所有内容不能为空");
			} else if(!StringUtil.isMobile(phone)){
				ToastUtils.showWitchString(this, "请输入正确手机号码");
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 1、封装数据
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The uid is read on the worker thread when the request is built. If
						// getStringDate returns null, the + "" sends the text "null".
						params.add(new BasicNameValuePair("uid",SharedManager.getInstance(ModifyAddressActivity.this).getStringDate("user_uid")+""));
						params.add(new BasicNameValuePair("name",name));
						params.add(new BasicNameValuePair("phone",phone));
						params.add(new BasicNameValuePair("address",adrress));
						// 2、请求服务器
						new HttpManager().upDateAdrress(mHandler, params);
					}
				}).start();
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				int code = object.optInt("state");
				String result = object.optString("msg");
				if (!StringUtil.isNull(result)) {
					ToastUtils.showWitchString(ModifyAddressActivity.this, result);
				}
				if (code == 200) {
					// These values are read again from the EditTexts when the reply arrives, not
					// taken from the strings that were submitted, so any edits made while the
					// request was in flight are what get stored.
					mSharedManager.saveStringDate("order_address", mAddressEdit.getText().toString());
					mSharedManager.saveStringDate("order_nick", mNameEdit.getText().toString());
					mSharedManager.saveStringDate("order_phone", mPhoneEdit.getText().toString());
					finish();
				}
				break;
				
			default:
				break;
			}
		}
		
	};
	
	private SharedManager mSharedManager;
	
	@Override
	public void finish() {
		Intent i = new Intent();
		i.putExtra("need_get", true);
		setResult(RESULT_OK, i);
		super.finish();
	}
}
