/*
 * Hosts the five-tab main screen: findView inflates one indicator view per tab, then initTabHost
 * adds one tab per section, each launching its activity with its position as the TAB_NAME extra.
 * onCreate also starts push-service work and, when the launching intent carries need_choose, sends
 * a message whose handler opens the city chooser with must_choose set. Resume and pause are
 * reported to the analytics agent.
 */
package com.dalvivan.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.dalvivan.R;
import com.dalvivan.ui.more.ChooseCityActivity;
import com.dalvivan.ui.more.MoreActivity;
import com.dalvivan.ui.recommend.RecommendActivity;
import com.dalvivan.ui.search.SearchActivity;
import com.dalvivan.ui.specialoffer.SpecialofferActivity;
import com.dalvivan.ui.study.StudyActivity;
import com.dalvivan.util.Utils;
import com.umeng.analytics.MobclickAgent;

/**
 * TabActivity and the drawable calls in findView are deprecated APIs, hence the class-wide
 * suppression.
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	private TabHost mHost;
	private boolean mNeedChoose;
	/**
	 * Ignores the message contents; any message it receives opens the city chooser as a mandatory
	 * choice.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent i = new Intent(MainTabActivity.this, ChooseCityActivity.class);
			i.putExtra("must_choose", true);
			startActivity(i);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mNeedChoose = getIntent().getBooleanExtra("need_choose", false);
		// findView must run before initTabHost, because the indicator views it builds are passed
		// to setIndicator; mHost must likewise be set before initTabHost reads it.
		findView();
		mHost = getTabHost();
		initTabHost();

		// Starts push-service work with the value Utils.getMetaValue returns for "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));

		// Only when the launching intent asked for it does the handler open the city chooser.
		if (mNeedChoose)
			mHandler.sendEmptyMessageAtTime(1, 500);
	}

	/**
	 * The onResume and onPause analytics calls are paired so each visible period of this screen is
	 * reported.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Tabs are added in display order, so each TAB_NAME extra, 0 to 4, matches that tab's index in
	 * the host; the string tags name the tabs for TabHost lookups.
	 */
	private void initTabHost() {

		// recommend tab
		Intent intent_tuijian = new Intent(this, RecommendActivity.class);
		TabHost.TabSpec t1 = mHost
				.newTabSpec("tab_recommend")
				.setIndicator(layoutTabTuijian)
				.setContent(intent_tuijian.putExtra("TAB_NAME", 0));
		mHost.addTab(t1);

		// special tab
		Intent intent_special = new Intent(this, SpecialofferActivity.class);
		TabHost.TabSpec t2 = mHost
				.newTabSpec("tab_special")
				.setIndicator(layoutTabTiyan)
				.setContent(intent_special.putExtra("TAB_NAME", 1));
		mHost.addTab(t2);

		// study tab
		Intent intent_study = new Intent(this, StudyActivity.class);
		TabHost.TabSpec t3 = mHost
				.newTabSpec("tab_study")
				.setIndicator(layoutTabStudy)
				.setContent(intent_study.putExtra("TAB_NAME", 2));
		mHost.addTab(t3);

		// search tab
		Intent intent_search = new Intent(this, SearchActivity.class);
		TabHost.TabSpec t4 = mHost
				.newTabSpec("tab_search")
				.setIndicator(layoutTabSeach)
				.setContent(intent_search.putExtra("TAB_NAME", 3));
		mHost.addTab(t4);

		// more tab
		Intent intent_more = new Intent(this, MoreActivity.class);
		TabHost.TabSpec t5 = mHost
				.newTabSpec("tab_more")
				.setIndicator(layoutTabMore)
				.setContent(intent_more.putExtra("TAB_NAME", 4));
		mHost.addTab(t5);

	}

	/**
	 * Indicator views built by findView and used once by initTabHost.
	 */
	private View layoutTabTuijian;
	private View layoutTabTiyan;
	private View layoutTabStudy;
	private View layoutTabSeach;
	private View layoutTabMore;

	private void findView() {
		// Each tab gets its own inflated copy of basic_tab_view, since one view instance cannot
		// have two parents; only the icon and the label differ between copies.
		layoutTabTuijian = LayoutInflater.from(this).inflate(
				R.layout.basic_tab_view, null);
		View v00 = layoutTabTuijian.findViewById(R.id.tab_imagebtn_view);
		v00.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_tab_tuijian_picture));
		TextView tv00 = (TextView) layoutTabTuijian.findViewById(R.id.tab_btn_view);
		tv00.setText(R.string.main_tab_tuijian);

		layoutTabTiyan = LayoutInflater.from(this).inflate(
				R.layout.basic_tab_view, null);
		View v01 = layoutTabTiyan.findViewById(R.id.tab_imagebtn_view);
		v01.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_tab_tiyan_picture));
		TextView tv01 = (TextView) layoutTabTiyan.findViewById(R.id.tab_btn_view);
		tv01.setText(R.string.main_tab_tiyan);

		layoutTabStudy = LayoutInflater.from(this).inflate(
				R.layout.basic_tab_view, null);
		View v02 = layoutTabStudy.findViewById(R.id.tab_imagebtn_view);
		v02.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_tab_study_picture));
		TextView tv02 = (TextView) layoutTabStudy.findViewById(R.id.tab_btn_view);
		tv02.setText(R.string.main_tab_study);

		layoutTabSeach = LayoutInflater.from(this).inflate(
				R.layout.basic_tab_view, null);
		View v03 = layoutTabSeach.findViewById(R.id.tab_imagebtn_view);
		v03.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_tab_search_picture));
		TextView tv03 = (TextView) layoutTabSeach.findViewById(R.id.tab_btn_view);
		tv03.setText(R.string.main_tab_search);

		layoutTabMore = LayoutInflater.from(this).inflate(
				R.layout.basic_tab_view, null);
		View v04 = layoutTabMore.findViewById(R.id.tab_imagebtn_view);
		v04.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.ic_tab_more_picture));
		TextView tv04 = (TextView) layoutTabMore.findViewById(R.id.tab_btn_view);
		tv04.setText(R.string.main_tab_more);
	}

}
