/*
 * Runs a shake-to-recommend screen. While resumed, it reads the accelerometer and turns each
 * reading into a scaled shake speed. When a shake crosses the threshold it stops listening, shows
 * the shake panel with a sound and animation, and requests a recommendation list on a background
 * thread. The handler's case 2 expects the JSON reply and fills the list through the adapter. Case
 * 1, sent two seconds after the shake, puts the list back and re-registers the sensor if the
 * activity is not paused.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.SearchResultAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.logic.other.MediaPalayer;
import com.dalvivan.logic.pic.ImageLoader;
import com.dalvivan.model.SearchModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.util.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MoreActivity extends Activity implements SensorEventListener, View.OnClickListener {

	private MediaPalayer mPlayer;

	private TextView tv = null;
	Button button = null;
	SensorManager sensorManager = null;
	Vibrator vibrator = null;
	/**
	 * True from onPause until the next onResume; the delayed case 1 message checks it so the
	 * sensor is not re-registered while the screen is in the background.
	 */
	private boolean mIsPuase;
	/**
	 * Compared with the scaled value computed in onSensorChanged, not with a physical unit.
	 */
	private static final int SPEED_SHRESHOLD = 700; // 速度阈值
	/**
	 * Minimum milliseconds between processed readings; readings that arrive sooner are dropped
	 * without updating the last values.
	 */
	private static final int UPTATE_INTERVAL_TIME = 50; // 检测时间间隔
	/**
	 * The previous reading starts at zero and is overwritten on every processed event.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Starts at 0, so the first event's interval is the whole current epoch time and its speed is
	 * near zero, which keeps the first reading from counting as a shake.
	 */
	private long lastUpdateTime;// 记录最后一次更新位置时的系统时间
	private ListView mListView;
	/**
	 * Keeps the last non-null list from the server; later replies with no list leave it as it is,
	 * so earlier results stay in the list.
	 */
	private ArrayList<SearchModel> mListData;
	private TextView mTitleText;
	private View mShakeView;
	private ImageView mImgUp;
	private ImageView mImgDn;

	private SearchResultAdapter mShakeAdapter;
	private ImageView mHintImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_main);
		findView();// 初始化控件

		mPlayer = MediaPalayer.getInstance(this);
		mShakeAdapter = new SearchResultAdapter(this);
		// 获取传感器管理器的实例
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// vibrator 是振动器服务的一个实例
		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

	}

	/**
	 * Passes mListData to the adapter and reattaches the adapter, which redraws the whole list;
	 * case 2 calls it on every successful reply, even when the data did not change.
	 */
	protected void setShakeDataChange() {
		mShakeAdapter.setListData(mListData);
		mListView.setAdapter(mShakeAdapter);
	}

	private void findView() {
		mHintImage = (ImageView) findViewById(R.id.hint_img);
		findViewById(R.id.title_right).setOnClickListener(this);
		mImgUp = (ImageView) findViewById(R.id.shake_up);
		mImgDn = (ImageView) findViewById(R.id.shake_down);
		mTitleText=(TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.main_tab_more);
		findViewById(R.id.left_view).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mListData, the same list given to the adapter, so the
				// tapped row and its model match.
				SearchModel searchModel = mListData.get(position);
				 //跳到详情
				Intent intent=new Intent(MoreActivity.this, ArticleActivity.class);
				intent.putExtra("share_title", searchModel.title);
				intent.putExtra("article_id", searchModel.id);
				startActivity(intent);
			}
		});
		mShakeView = findViewById(R.id.shake_view);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before registering, so a pending case 1 message may re-register the sensor
		// again.
		mIsPuase = false;
		// 加速度传感器
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mIsPuase = true;
		// Unregistering here stops readings in the background; a shake already in progress can
		// still post case 1 later, which is why mIsPuase exists.
		sensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Called on the main thread for each accelerometer reading; it keeps only readings at least 50
	 * ms apart and compares the change since the previous kept reading with the threshold.
	 */
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentUpdateTime = System.currentTimeMillis();
		// 两次检测的时间间隔
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// 判断是否达到了检测时间间隔
		if (timeInterval < UPTATE_INTERVAL_TIME)
			return;
		// 现在的时间变成last时间
		lastUpdateTime = currentUpdateTime;

		// 获得x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// 获得x,y,z的变化值
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;

		// 将现在的坐标变成last坐标
		lastX = x;
		lastY = y;
		lastZ = z;

		// The distance between the two readings, divided by the milliseconds between them and
		// scaled by 10000; for example, a change of 4 over 60 ms gives about 667 (no shake), and
		// the same change over 50 ms gives 800 (shake).
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		Log.i("leung", "onSensorChanged" + speed);
		// 达到速度阀值，发出提示
		if (speed >= SPEED_SHRESHOLD) {
			mListView.setVisibility(View.GONE);
			mShakeView.setVisibility(View.VISIBLE);
			mPlayer.playSound(1, 0);
			// Listening stops at once so that further movement during the request and the
			// two-second panel cannot start a second shake.
			sensorManager.unregisterListener(this);
			// After 2000 ms, case 1 hides the panel and restores the list.
			mHandler.sendEmptyMessageDelayed(1, 2000);
			startAnim();
			getShakeData();
		}
	}

	/**
	 * Created while the activity is being constructed, so it handles messages on the main thread;
	 * case 1 ends the shake, and case 2 carries the network reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mShakeView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				// Skips registration if onPause ran during the two seconds, so a paused screen
				// does not receive sensor events.
				if (!mIsPuase) {
					sensorManager.registerListener(MoreActivity.this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				} 

				break;
			case 2:
				JSONObject object = (JSONObject) msg.obj;
				int result = object.optInt("state");
				// Replies with any state other than 200 change nothing.
				if (result == 200) {
					ArrayList<SearchModel> searchModels = JsonParser.searchResultModelParse(object);

					// A parsed list replaces the data and hides the hint; with no list, and
					// nothing shown before, the hint image is loaded from a URL in the reply
					// instead.
					if (searchModels != null) {
						mHintImage.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mListData = searchModels;
					} else if (mListData == null || mListData.size() < 1) {
						// 没有推荐
						String url = JsonParser.yaoyiyaoUrl(object);
						// An empty URL leaves the views as they are.
						if (!StringUtil.isNull(url)) {
							mHintImage.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
							new ImageLoader(MoreActivity.this, false, 0).DisplayImage(url, mHintImage, false);
						}
					}
					// Runs for every 200 reply, whichever branch above was taken.
					setShakeDataChange();
				}
				break;
			}

		};
	};

	/**
	 * The request runs on a new thread so the network call stays off the main thread; the saved
	 * city id is turned into text by concatenation, so 12 is sent as "12".
	 */
	private void getShakeData() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("cid", SharedManager.getInstance(MoreActivity.this).getIntDate("city_id")
						+ ""));

				HttpManager manager = new HttpManager();
				manager.getGuessLikeList(mHandler, params);
			};
		}.start();

	}

	/**
	 * The upper image moves up by half its own height over 200 ms, and a 200 ms downward move of
	 * the same size starts at 500 ms; the lower image does the mirror of this.
	 */
	public void startAnim() {

		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mup0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mup0.setDuration(200);
		TranslateAnimation mup1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mup1.setDuration(200);
		mup1.setStartOffset(500);
		animup.addAnimation(mup0);
		animup.addAnimation(mup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mdn0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f);
		mdn0.setDuration(200);
		TranslateAnimation mdn1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.5f);
		mdn1.setDuration(200);
		mdn1.setStartOffset(500);
		animdn.addAnimation(mdn0);
		animdn.addAnimation(mdn1);
		mImgDn.startAnimation(animdn);
	}

	@Override
	public void onClick(View v) {
		// Only the title-right button is handled; it opens the user center.
		switch(v.getId()){
		case R.id.title_right:
			Intent intent=new Intent(MoreActivity.this, UserCenterActivity.class);
			startActivity(intent);
			break;
		}
	}

}
