/*
 * Runs the second step of password recovery. It shows the phone number it was given and checks the
 * typed code against the "verify_code" extra, with no network call. On a match it opens
 * FindStepThreeActivity with the same phone number and finishes itself, so going back from step
 * three skips this screen.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.util.StringUtil;
import com.dalvivan.util.ToastUtils;

public class FindStepTwoActivity extends Activity implements OnClickListener{
	
	private TextView mLeftView,mPhoneView,mHintView;
	
	private EditText mCodeEdit;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psd_step_two);
		// Both extras are read before findView runs, because findView puts mPhone into the phone
		// label.
		mVerifyCode = getIntent().getStringExtra("verify_code");
		mPhone = getIntent().getStringExtra("phone");
		findView();
	}
	
	private void findView(){
		mLeftView = (TextView) findViewById(R.id.title_text);
		mPhoneView = (TextView) findViewById(R.id.phone_nub);
		mLeftView.setText(R.string.find_psd);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		mCodeEdit = (EditText) findViewById(R.id.user_acount);
		mHintView = (TextView) findViewById(R.id.send_verification_hint);
		mHintView.setText("我们已发送验证短信到这个号码");
		// Appending "" turns a missing extra into the text "null" rather than passing null to
		// setText.
		mPhoneView.setText(mPhone+"");
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.submit:
			String vevrifyCode = mCodeEdit.getText().toString();
			// An empty code is caught first, so it never reaches the comparison and gets a
			// different toast than a wrong code does.
			if (StringUtil.isNull(vevrifyCode)) {
				ToastUtils.showWitchId(this, R.string.verification_not_null);
			}else if(!StringUtil.equals(vevrifyCode, mVerifyCode)){
				ToastUtils.showWitchId(this, R.string.verification_is_eorre);
			}else{
				Intent i = new Intent(this,FindStepThreeActivity.class);
				i.putExtra("phone", mPhone);
				startActivity(i);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	private String mVerifyCode;
	
	private String mPhone;
}
