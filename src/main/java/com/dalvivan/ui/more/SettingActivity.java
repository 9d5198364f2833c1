package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.pic.ImageLoader;
import com.dalvivan.util.ToastUtils;

import java.io.File;

/**
 * Settings screen: back closes it, two rows open other screens, and the fourth row clears the
 * cached pictures and the cache dir, then shows a completion toast two seconds after the tap.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	private TextView mLeftView;
	/**
	 * Runs on the main thread, so the toast can be shown directly; any message, whatever its what
	 * value, shows the same toast.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ToastUtils.showWitchString(SettingActivity.this, "清理完成");
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		findView();
	}
	private void findView() {
		mLeftView=(TextView) findViewById(R.id.title_text);
		mLeftView.setText(R.string.user_setting);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.user_part_2).setOnClickListener(this);
		findViewById(R.id.user_part_3).setOnClickListener(this);
		findViewById(R.id.user_part_4).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		case R.id.user_part_2:
			Intent jianyiIntent=new Intent(SettingActivity.this,JianyiActivity.class);
			startActivity(jianyiIntent);
			break;
		case R.id.user_part_3:
			Intent intent=new Intent(SettingActivity.this,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.user_part_4:
			// Each tap queues its own toast.
			ImageLoader.clearCache();
			deleteFiles(getCacheDir());
			mHandler.sendEmptyMessageDelayed(1, 2000);
			break;
		}
	}

	/** Deletes everything under dir, keeping dir itself. */
	private void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFiles(f);
				f.delete();
			}
		}
	}

}
