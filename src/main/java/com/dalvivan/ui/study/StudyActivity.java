/*
 * Builds up to four tabs from a list fetched from the server, each tab backed by a pager page.
 * getNetData calls HttpManager on a background thread. mHandler, on the main thread, parses the
 * tab list into mTabModels and mTabNum, then tabDataChange names and shows the tab buttons and
 * attaches a new pager adapter. Tapping a button moves the pager, and onPageSelected marks the
 * button for the current page. Page n uses the fragment class for n and gets the id of mTabModels
 * entry n.
 */
package com.dalvivan.ui.study;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.JiaoliuModel;
import com.dalvivan.model.SearchKeyModel;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class StudyActivity extends FragmentActivity
	implements View.OnClickListener, ViewPager.OnPageChangeListener {
	
	private TextView mBtn1, mBtn2, mBtn3, mBtn4;
	private FragmentPagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private TextView mRightText, mTitleText;
	/**
	 * Four empty strings, so each page title is empty; position % 4 keeps the index in range.
	 */
	private static final String[] CONTENT = new String[] { "", "", "", "", };
	private ArrayList<SearchKeyModel> mTabModels;
	/**
	 * Set from the tab list size, at most four (one fragment class each); it is the pager count and
	 * the divisor in getItem, so it must be non-zero before the adapter is set.
	 */
	private int mTabNum;
	/**
	 * Passed to each fragment's getInstance.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoliu_main);
		findView();
		getNetData();
	}
	
	/**
	 * Must run on the main thread after mTabModels and mTabNum are set, since it reads both and
	 * builds the adapter from them.
	 */
	protected void tabDataChange() {
		// Only the first four entries get a tab button and a page.
		for (int i=0; i<mTabModels.size(); ++i) {
			SearchKeyModel item = mTabModels.get(i);
			switch (i) {
			case 0:
				findViewById(R.id.item_1).setVisibility(View.VISIBLE);
				mBtn1.setText(item.keyName);
				break;
			case 1:
				findViewById(R.id.item_2).setVisibility(View.VISIBLE);
				mBtn2.setText(item.keyName);
				break;
			case 2:
				findViewById(R.id.item_3).setVisibility(View.VISIBLE);
				mBtn3.setText(item.keyName);
				break;
			case 3:
				findViewById(R.id.item_4).setVisibility(View.VISIBLE);
				mBtn4.setText(item.keyName);
				break;
			}
		}
		// Each call replaces the pager's adapter. The offscreen limit equals mTabNum, so with 3
		// tabs all 3 pages stay alive.
		mPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(mTabNum);
	}
	
	/**
	 * The request carries no parameters; the reply goes to mHandler.
	 */
	private void getNetData() {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				HttpManager manager = new HttpManager();
				manager.getJiaoyouList(mHandler, params);
			}
		}).start();
	}

	// 网络数据处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 is handled; replies whose state is not 200 change nothing.
			JSONObject js = (JSONObject) msg.obj;
			switch (msg.what) {
			case 1:
				if (js.optInt("state") == 200) {
					ArrayList<SearchKeyModel> list = JsonParser.tabModelParse(js);
					if (list != null) {
						mTabModels = list;
						// With 6 entries, mTabNum becomes min(6, 4) = 4, and entries 5 and 6 are
						// ignored.
						mTabNum = Math.min(list.size(), 4);
						tabDataChange();
					}
					
					ArrayList<JiaoliuModel> data = JsonParser.jiaoliuModelParse(js);
					if (data != null) {
						mTabModels = list;
						mTabNum = Math.min(list.size(), 4);
						tabDataChange();
					}
				}
				break;
			}
		}
	};
	
	private void findView() {
		mBtn1 = (TextView) findViewById(R.id.btn_1);
		findViewById(R.id.item_1).setOnClickListener(this);
		// The first button starts selected to match the pager's first page, 0.
		mBtn1.setSelected(true);
		mBtn2 = (TextView) findViewById(R.id.btn_2);
		findViewById(R.id.item_2).setOnClickListener(this);
		mBtn2.setSelected(false);
		mBtn3 = (TextView) findViewById(R.id.btn_3);
		findViewById(R.id.item_3).setOnClickListener(this);
		mBtn3.setSelected(false);
		mBtn4 = (TextView) findViewById(R.id.btn_4);
		findViewById(R.id.item_4).setOnClickListener(this);
		mBtn4.setSelected(false);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mRightText = (TextView) findViewById(R.id.title_right);
		mRightText.setVisibility(View.GONE);
		// This screen has neither a left button nor a right title action.
		findViewById(R.id.left_view).setVisibility(View.GONE);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_tab_study);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.item_2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.item_3:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.item_4:
			mViewPager.setCurrentItem(3);
			break;
		}
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when no fragment for that position is already held
	 * by the FragmentManager.
	 */
	class FragmentTabAdapter extends FragmentPagerAdapter {
		public FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
		    // With position below mTabNum (at most four), the modulo equals position.
		    switch (position % mTabNum) {
		        case 0: {
		            // getInstance returns one shared instance per class, so each fragment class
		            // backs at most one page.
		            TabOneFragment frag = TabOneFragment.getInstance(mContext);
		            // Indexing by position gives the page the same entry whose name is on its tab
		            // button.
		            frag.setID(mTabModels.get(position).id);
		            fragment = frag;
		            break;
		        }
		        case 1: {
		        	TabTwoFragment frag = TabTwoFragment.getInstance(mContext);
		            frag.setID(mTabModels.get(position).id);
		            fragment = frag;
		            break;
		        }
		        case 2: {
		        	TabThreeFragment frag = TabThreeFragment.getInstance(mContext);
		            frag.setID(mTabModels.get(position).id);
		            fragment = frag;
		            break;
		        }
		        case 3: {
		        	TabFourFragment frag = TabFourFragment.getInstance(mContext);
		            frag.setID(mTabModels.get(position).id);
		            fragment = frag;
		            break;
		        }
		        default:
		            break;
		    }
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			// Stays 0 until a tab list arrives; the adapter is only created after that.
			return mTabNum;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Positions stay below 4 because getCount is at most 4, so the default branch is never reached
	 * through paging.
	 */
	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			mBtn1.setSelected(true);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			break;
		case 1:
			mBtn1.setSelected(false);
			mBtn2.setSelected(true);
			mBtn3.setSelected(false);
			mBtn4.setSelected(false);
			break;
		case 2:
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(true);
			mBtn4.setSelected(false);
			break;
		case 3:
			mBtn1.setSelected(false);
			mBtn2.setSelected(false);
			mBtn3.setSelected(false);
			mBtn4.setSelected(true);
			break;

		default:
			break;
		}
	}
}
