/*
 * Shows a two-page swipe pager with two tab buttons and a title bar, and records the current
 * user's store ids. On create it builds the pager from FragmentTabAdapter and starts a background
 * request for the user's store list; mHandler turns the reply into a list of ids and saves it in
 * SharedManager under "store_ids". Page swipes and button clicks keep the buttons' selected state
 * in step with the pager. The title bar opens the nearby and city choice screens, and onResume
 * reloads the saved city name so a city picked there shows on return.
 */
package com.dalvivan.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.SearchModel;
import com.dalvivan.ui.more.ChooseCityActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RecommendActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private Context mContext;
	private TextView mBtn1, mBtn2;
	private ViewPager mViewPager;
	private TextView mRightText, mLeftText, mTitleText;

	private static final String[] CONTENT = new String[] { "", "" };
	private FragmentPagerAdapter mPagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android rejects window feature requests made after content is added, so this must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_main);
		mContext = this;
		// findView assigns mViewPager, so it has to run before the adapter and listener are
		// attached below.
		findView();
		mPagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(this);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
		// tears one down and reloads it.
		mViewPager.setOffscreenPageLimit(2);
		getStoreList();
	}

	private void getStoreList() {
		// The request runs off the main thread; HttpManager is handed mHandler, which was created
		// with the activity on the main thread, so the reply is handled on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<>();
				params.add(new BasicNameValuePair("uid", SharedManager
						.getInstance(RecommendActivity.this).getStringDate(
								"user_uid")));
				new HttpManager().getStoreList(mHandler, params);
			}
		}).start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject json = (JSONObject) msg.obj;
			// Only what == 1 is handled; any other message is ignored.
			switch (msg.what) {
			case 1:
				int code = json.optInt("state");
				// Any state other than 200, or a null parse, leaves the previously saved ids
				// untouched.
				if (code == 200) {
					ArrayList<SearchModel> models = JsonParser
							.myStoreModelParse(json);
					if (models != null) {
						ArrayList<Integer> ids = new ArrayList<>();
						// Ids are kept in reply order; for example stores with ids 5, 9 and 12 are
						// saved as [5, 9, 12].
						for (SearchModel model : models) {
							ids.add(model.id);
						}
						SharedManager.getInstance(RecommendActivity.this)
								.saveDate(ids, "store_ids");
					}
				}
				break;

			}
		}

	};

	private void findView() {
		mBtn1 = (TextView) findViewById(R.id.btn_1);
		mBtn1.setOnClickListener(this);
		// Button 1 starts selected because the pager opens on page 0.
		mBtn1.setSelected(true);

		mBtn2 = (TextView) findViewById(R.id.btn_2);
		mBtn2.setOnClickListener(this);
		mBtn2.setSelected(false);

		mViewPager = (ViewPager) findViewById(R.id.pager);
		mRightText = (TextView) findViewById(R.id.title_right);
		mRightText.setText(R.string.nearby);
		mRightText.setOnClickListener(this);
		mLeftText = (TextView) findViewById(R.id.title_left);
		// The listener sits on the enclosing left_view, not on mLeftText, and onClick matches that
		// id.
		findViewById(R.id.left_view).setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_tab_tuijian);
	}

	@Override
	protected void onResume() {
		// Read on every resume rather than once, so returning from ChooseCityActivity shows the
		// newly chosen city.
		mLeftText.setText(SharedManager.getInstance(mContext).getStringDate(
				"city_name"));
		super.onResume();
	}

	class FragmentTabAdapter extends FragmentPagerAdapter {

		public FragmentTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position yet;
			// the modulo maps any position to one of the two pages.
			Fragment fragment = null;
			switch (position % 2) {
			case 0:
				fragment = EveryDayFragment.getInstance(mContext);
				break;
			case 1:
				fragment = UnitFragment.getInstance(mContext);
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The index wraps by the array length, so position 3 with two entries reads entry 1.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return 2;
		}

	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the buttons in step when the user swipes; getCount is 2, so no other position
		// arrives.
		switch (position) {
		case 0:
			mBtn1.setSelected(true);
			mBtn2.setSelected(false);
			break;

		case 1:
			mBtn1.setSelected(false);
			mBtn2.setSelected(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// The buttons' selected state is updated by onPageSelected when the page changes, not
			// here.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.btn_2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.title_right:
			Intent nearbyIntent = new Intent(this, NearbyActivity.class);
			startActivity(nearbyIntent);
			break;
		case R.id.left_view:
			Intent intent = new Intent(this, ChooseCityActivity.class);
			startActivity(intent);
			break;
		}
	}
}
