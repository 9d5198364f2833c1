/*
 * Shows the personal center. It loads the user name and a rounded avatar from shared storage and
 * sends taps to the login, avatar, name, password and address screens, or logs out. An avatar
 * returned under request code 104 is decoded, shown rounded, saved, and sets mNeedUpdate. That
 * flag is handed back to the caller when the screen closes.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.util.BitMapUtil;

import java.util.ArrayList;

public class PersonDetailActivity extends Activity implements View.OnClickListener {
	private ImageView mUserIcon;
	private TextView mLeftView;
	private TextView mNameView;
	/**
	 * Becomes true only after a new avatar is saved here; it is returned as "need_update" on back
	 * and as "login" on logout.
	 */
	private boolean mNeedUpdate;
	private SharedManager mSharedManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_detail);
		mSharedManager = SharedManager.getInstance(this);
		findView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The name is re-read on every resume, so a name saved while another screen was open shows
		// up on return.
		mNameView.setText(mSharedManager.getStringDate("user_name"));
	}

	private void findView() {
		mUserIcon = (ImageView) findViewById(R.id.user_icon);
		mUserIcon.setOnClickListener(this);
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.person_center);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);// 退出登录
		findViewById(R.id.pwd_modify).setOnClickListener(this);// 修改密码
		mNameView=(TextView) findViewById(R.id.user_name);
		findViewById(R.id.user_name).setOnClickListener(this);// 用户名
		findViewById(R.id.address_manage).setOnClickListener(this);// 地址管理

		// Stored avatar bytes are decoded and rounded; if none are stored, the view keeps the
		// layout's image.
		byte[] user_icon = (byte[]) mSharedManager.getObject("user_icon");
		if (user_icon != null) {
			Bitmap bitmapOrg = BitmapFactory.decodeByteArray(user_icon, 0, user_icon.length);
			Bitmap roundCornerBitmap = BitMapUtil.toRoundBitmap(bitmapOrg);
			mUserIcon.setImageBitmap(roundCornerBitmap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_icon:
			// 头像
			int is_login = mSharedManager.getIntDate("is_login");
			if (is_login == 0) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivity(login);
			} else {
				Intent back = new Intent(this, BackSettingBasicActivtiy.class);
				back.putExtra("title_str", getResources().getString(R.string.main_back));
				startActivityForResult(back, 104);
			}
			break;
		case R.id.title_left:

			// Returns RESULT_OK with the avatar-changed flag to the caller.
			Intent intent = new Intent();
			intent.putExtra("need_update", mNeedUpdate);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.user_name:
			Intent nameIntent=new Intent(this, ModifyNameActivity.class);
			startActivity(nameIntent);
		break;
		case R.id.pwd_modify:
			Intent modifyIntent=new Intent(this, FindStepThreeActivity.class);
			startActivity(modifyIntent);
			break;
		case R.id.address_manage:
			Intent addressIntent=new Intent(this, ModifyAddressActivity.class);
			startActivity(addressIntent);
			break;
		case R.id.logout_btn:
			 // Logout resets is_login to 0 and clears the saved favorite ids by storing an empty
			 // list.
			 SharedManager sharedManager = SharedManager.getInstance(this);
			 sharedManager.saveIntDate("is_login", 0);
			 // 清空数据
			 sharedManager.saveDate(new ArrayList<Integer>(), "store_ids");
			 Intent lonout=new Intent();
			 lonout.putExtra("login", mNeedUpdate);
			 setResult(RESULT_OK, lonout);
			 finish();
			 break;
			 
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the avatar request with an OK result and non-null bytes updates anything; the bytes
		// are saved as "user_icon" so the next creation shows the same avatar.
		if (requestCode == 104 && resultCode == RESULT_OK) {
			if (data != null) {
				byte[] bytes = data.getByteArrayExtra("head_data");
				// 更新头像
				if (bytes != null) {
					Bitmap bitmapOrg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					Bitmap roundCornerBitmap = BitMapUtil.toRoundBitmap(bitmapOrg);
					mUserIcon.setImageBitmap(roundCornerBitmap);
					// 本地
					mSharedManager.saveDate(bytes, "user_icon");
					mNeedUpdate = true;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
