/*
 * Shows a fixed title, the app name resource and the installed versionName taken from the package
 * manager. The title-bar left button closes the screen.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dalvivan.R;

/**
 * 关于：应用名称和版本号
 */
public class AboutActivity extends Activity implements OnClickListener{

	private TextView mLeftView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findView();
	}

	private void findView(){
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText("关于我们");
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.app_name_view)).setText(R.string.app_name);
		String version = "";
		// If the package lookup fails, version stays empty and the label reads just "版本 " with no
		// number after it.
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version_view)).setText("版本 " + version);
	}

	@Override
	public void onClick(View v) {
		// Only the left title button acts. Clicks on any other view are ignored.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}
}
