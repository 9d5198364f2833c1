/*
 * Runs the last step of a password reset. The user types a new password twice, and when both
 * copies match, the phone number and password are sent to the server on a background thread. The
 * phone number comes from the launching intent, or from the stored "phone" value if the intent has
 * none. The reply comes back through mHandler, which shows any server message and closes the
 * screen only when the state is 200.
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

public class FindStepThreeActivity extends Activity implements OnClickListener{
	
	private TextView mLeftView;
	
	private EditText mPsdEdit,mPsdAgainEdit;
	
	private String mPhone;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psd_step_three);
		// FindStepTwoActivity puts this extra. If it is missing or empty by StringUtil.isNull, the
		// "phone" value saved in SharedManager is used instead.
		mPhone = getIntent().getStringExtra("phone");
		if (StringUtil.isNull(mPhone)) {
			mPhone = SharedManager.getInstance(this).getStringDate("phone");
		}
		findView();
	}
	
	private void findView(){
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.pwd_modity);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mPsdEdit = (EditText) findViewById(R.id.user_acount);
		mPsdAgainEdit = (EditText) findViewById(R.id.user_pwd);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.submit:
			final String psd = mPsdEdit.getText().toString();
			String psd2 = mPsdAgainEdit.getText().toString();
			// Both fields must be non-empty before they are compared, so a blank field gets its
			// own toast rather than the mismatch one.
			if (StringUtil.isNull(psd) || StringUtil.isNull(psd2)) {
				ToastUtils.showWitchId(this, R.string.psd_not_null);
			}else{
				if (StringUtil.equals(psd, psd2)){
					// The request runs off the UI thread. psd is declared final so the anonymous
					// Runnable can capture it, while mPhone is read from the field when the thread
					// runs.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 1、封装数据
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("phone", mPhone));
							params.add(new BasicNameValuePair("psd",psd));
							// 2、请求服务器
							new HttpManager().updatePsd(mHandler, params);
						}
					}).start();
				}else{
					ToastUtils.showWitchId(this, R.string.psd_not_same);
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * This Handler is built as a field while the activity is constructed on the UI thread, so
	 * handleMessage runs on the main looper and can show toasts and call finish.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A message with what 1 is expected to carry a JSONObject in obj. Any other what value
			// is ignored.
			JSONObject object = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				int code = object.optInt("state");
				String result = object.optString("msg");
				if (!StringUtil.isNull(result)) {
					ToastUtils.showWitchString(FindStepThreeActivity.this, result);
				}
				// Only state 200 closes the screen. Any other state leaves the form open after the
				// toast.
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
