/*
 * Builds the user center screen: it shows a round head picture from stored bytes when the stored
 * is_login flag is 1, and routes each row tap either to the login screen or, once logged in, to
 * the matching screen. Head picture changes come back through onActivityResult under request codes
 * 104 and 105, and new bytes are written to SharedManager under user_icon so the next findView
 * shows them. The share row opens the ShareSDK one-key share panel, and the title's right text
 * opens SettingActivity.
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

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dalvivan.R;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.util.BitMapUtil;

public class UserCenterActivity extends Activity implements View.OnClickListener {
	/**
	 * Copy of the is_login flag; each tap re-reads it, so a login finished on another screen is
	 * seen on the next tap.
	 */
	private int mIsLogin;
	private SharedManager mSharedManager;
	private ImageView mUserIcon; //用户头像
	private TextView mLeftView;
	private TextView mRightView;
	/**
	 * Title view kept hidden while this screen is in the foreground and shown again once it
	 * pauses.
	 */
	private View mHideView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_main);
		mSharedManager=SharedManager.getInstance(this);
		findView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mHideView.setVisibility(View.GONE);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mHideView.setVisibility(View.VISIBLE);
	}
	private void findView() {
		mUserIcon=(ImageView) findViewById(R.id.user_icon);
		mUserIcon.setOnClickListener(this);
		findViewById(R.id.user_part_1).setOnClickListener(this);
		findViewById(R.id.user_part_1).setOnClickListener(this);
		findViewById(R.id.user_part_2).setOnClickListener(this);
		findViewById(R.id.user_part_3).setOnClickListener(this);
		findViewById(R.id.user_part_4).setOnClickListener(this);
		mLeftView=(TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.my_center);
		findViewById(R.id.title_left).setOnClickListener(this);
		mRightView=(TextView) findViewById(R.id.title_right);
		mRightView.setText(R.string.user_setting);
		mRightView.setOnClickListener(this);
		mHideView=findViewById(R.id.title_hide);
		// Only a stored flag of exactly 1 loads a saved picture; otherwise the layout's own image
		// stays.
		if(mSharedManager.getIntDate("is_login")==1){
			byte[] user_ic=(byte[])mSharedManager.getObject("user_icon"); 
			if(user_ic!=null){
				Bitmap bmp=BitmapFactory.decodeByteArray(user_ic, 0, user_ic.length);
				// Decoded bytes are cropped round before display, the same path onActivityResult
				// uses for new pictures.
				Bitmap roundBmp = BitMapUtil.toRoundBitmap(bmp);
				mUserIcon.setImageBitmap(roundBmp);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_icon:
			// Flag 0 sends the user to log in; any other value opens the head picture screen,
			// whose result comes back under request code 104.
			mIsLogin=mSharedManager.getIntDate("is_login");
			if(mIsLogin==0){
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent backIntent=new Intent(this,BackSettingBasicActivtiy.class);
				backIntent.putExtra("title_str", getResources().getString(R.string.main_back));
				startActivityForResult(backIntent, 104);
			}
			break;
		case R.id.user_part_1:
			mIsLogin=mSharedManager.getIntDate("is_login");
			if(mIsLogin==0){
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent personIntent=new Intent(UserCenterActivity.this,PersonDetailActivity.class);
				// Request code 105 brings back need_update, and the result handler also checks for
				// a logout made on that screen.
				startActivityForResult(personIntent, 105);
			}
			break;
		case R.id.user_part_2:
			mIsLogin=mSharedManager.getIntDate("is_login");
			if(mIsLogin==0){
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent orderIntent=new Intent(UserCenterActivity.this,MyOrderActivity.class);
				startActivity(orderIntent);
			}
			break;
		case R.id.user_part_3:
			mIsLogin=mSharedManager.getIntDate("is_login");
			if(mIsLogin==0){
				Intent loginIntent=new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent storeIntent=new Intent(UserCenterActivity.this,MyStoreActivity.class);
				startActivity(storeIntent);
			}
			break;
		case R.id.user_part_4:
			showShare();
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent setIntent=new Intent(UserCenterActivity.this,SettingActivity.class);
			startActivity(setIntent);
			break;
		}
	}
	private void showShare() {
		// The SDK is initialised on every share tap, before the share panel is built.
		ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 //关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 // title标题
		 oks.setTitle("我正在使用小星app");
		 // titleUrl跳转链接
		 oks.setTitleUrl("http://www.sample-site.example/");
		 // text是分享文本
		 oks.setText("小星、快乐孩子每一天  1、震撼升级，摇出精彩【好商品】 2、疯狂体验，免费福利【优惠券】");
		 oks.setImageUrl("http://www.sample-site.example/Public/images/wxq.png");
		 // url链接
		 oks.setUrl("http://www.sample-site.example/");
		 // comment是我对这条分享的评论
		 oks.setComment("小星、快乐孩子每一天  1、震撼升级，摇出精彩【好商品】 2、疯狂体验，免费福利【优惠券】");
		 // site是分享此内容的网站名称
		 oks.setSite(getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://www.sample-site.example/");
		 // 启动分享GUI
		 oks.show(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==104&&resultCode==RESULT_OK){
			if(data!=null){
				byte[] head_data = data.getByteArrayExtra("head_data");
				if(head_data!=null){
					Bitmap bitmap = BitmapFactory.decodeByteArray(head_data, 0, head_data.length);
					Bitmap roundBitmap = BitMapUtil.toRoundBitmap(bitmap);
					mUserIcon.setImageBitmap(roundBitmap);
					// Saving under user_icon lets findView show the new picture the next time this
					// screen is created.
					mSharedManager.saveDate(head_data, "user_icon");
				}
			}
		}else if(requestCode==105&&resultCode==RESULT_OK){
			// Flag 0 here means the user logged out on the detail screen, so the default picture
			// replaces the round one.
			mIsLogin=mSharedManager.getIntDate("is_login");
			if(mIsLogin==0){
				mUserIcon.setImageResource(R.drawable.user_icon);
			}
			boolean isUpdate = data.getBooleanExtra("need_update", false);
			if(isUpdate){ //头像有更新时重新加载
				// The picture is read back from storage, not from the result intent, so it only
				// changes if new bytes were stored under user_icon before returning.
				byte[] user_ic=(byte[])mSharedManager.getObject("user_icon"); 
				if(user_ic!=null){
					Bitmap bmp=BitmapFactory.decodeByteArray(user_ic, 0, user_ic.length);
					Bitmap roundBmp = BitMapUtil.toRoundBitmap(bmp);
					mUserIcon.setImageBitmap(roundBmp);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
}
