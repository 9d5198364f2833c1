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
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.SearchModel;
import com.dalvivan.util.StringUtil;
import com.dalvivan.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Logs a user in with phone and password. The request runs on a worker thread, and the reply comes
 * back through mHandler on the UI thread. On state 200 it marks the user as logged in and copies
 * profile, delivery and store-id data from the reply's "data" object into SharedManager under keys
 * that the other screens in this package read ("user_uid", "user_name", "phone", "address", the
 * "order_" keys). It also opens registration and the first password-recovery step.
 */
public class LoginActivity extends Activity implements OnClickListener {

	private TextView mLeftView;

	private EditText mAcountEdit, mPsdEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_main);
		findView();
	}

	private void findView() {
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		mAcountEdit = (EditText) findViewById(R.id.user_acount);
		mPsdEdit = (EditText) findViewById(R.id.user_pwd);
		findViewById(R.id.find_psd).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.login_btn:
			final String acount = mAcountEdit.getText().toString();
			final String psd = mPsdEdit.getText().toString();
			// Both fields must be non-empty, otherwise no request is made.
			if (StringUtil.isNull(acount) || StringUtil.isNull(psd)) {
				ToastUtils.showWitchId(this, R.string.acount_not_null);
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 1、封装数据
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						// The account field is sent under the "phone" key. Appending "" leaves
						// these already-String values unchanged.
						params.add(new BasicNameValuePair("phone", acount + ""));
						params.add(new BasicNameValuePair("psd", psd + ""));
						// 2、请求服务器
						new HttpManager().UserLogin(mHandler, params);
						
					}
				}).start();
			}
			break;
		// Registration and recovery are started without calling finish, so this screen stays
		// underneath and the user returns here afterward.
		case R.id.register:
			Intent registerInter = new Intent(this,RegisterActivity.class);
			startActivity(registerInter);
			break;
		case R.id.find_psd:
			Intent findIntent = new Intent(this,FindStepOneActivity.class);
			startActivity(findIntent);
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				int code = object.optInt("state");
				String result = object.optString("msg");
				if (!StringUtil.isNull(result)) {
					ToastUtils.showWitchString(LoginActivity.this, result);
				}
				if (code == 200) {
					// "is_login" is stored as the int 1 before the rest of the reply is parsed, so
					// it is set even if later fields are absent.
					SharedManager.getInstance(LoginActivity.this).saveIntDate("is_login", 1);
					JSONObject info = object.optJSONObject("data");
					String uname = info.optString("uname");
					String uid = info.optString("uid");
					String phone = info.optString("phone");
					String address = info.optString("address");
					String good_nick = info.optString("goodsName");
					String good_phone = info.optString("goodsPhone");
					String good_address = info.optString("goodsAddress");
					// JsonParser.SCParse turns info into SearchModel items. Only their id values
					// are kept and saved as a list under "store_ids". When the parser returns
					// null, any earlier "store_ids" value stays as it was.
					ArrayList<SearchModel> storeModels = JsonParser.SCParse(info);
					if (storeModels != null) {
						ArrayList<Integer> stores = new ArrayList<Integer>();
						for (SearchModel s : storeModels) {
							stores.add(s.id);
						}
						SharedManager.getInstance(LoginActivity.this).saveDate(stores, "store_ids");
					}
					// Each field is saved only when it is non-empty. org.json's optString returns
					// "" for an absent key, so a reply with an empty or missing goodsName keeps
					// the previously stored "order_nick".
					if (!StringUtil.isNull(good_nick)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("order_nick",good_nick);
					}
					if (!StringUtil.isNull(good_phone)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("order_phone",good_phone);
					}
					if (!StringUtil.isNull(good_address)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("order_address",good_address);
					}
					if (!StringUtil.isNull(uid)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("user_uid",uid);
					}
					if (!StringUtil.isNull(uname)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("user_name",uname);
					}
					if (!StringUtil.isNull(phone)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("phone",phone);
					}
					if (!StringUtil.isNull(address)) {
						SharedManager.getInstance(LoginActivity.this).saveStringDate("address",address);
					}
					// The screen closes only after a successful login. A failed login leaves the
					// form open with the server message shown.
					finish();
				}
				break;

			default:
				break;
			}
		}

	};
}
