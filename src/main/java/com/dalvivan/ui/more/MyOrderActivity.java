/*
 * Lists the user's orders and lets a row delete its order or pay for an unpaid one. Every request
 * is built on a worker thread with the stored user_uid and handed to HttpManager with mHandler.
 * Replies come back on the main thread keyed by msg.what: 1 replaces the list, while 2 and 3 are
 * handled alike, showing msg and reloading the list on state 200. Paying goes through
 * ChoosePayActivtiy: the chosen order is kept in mPayOrder until onActivityResult brings back the
 * pay_way and payOrder sends it.
 */
package com.dalvivan.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.adapter.MyOrderfAdapter;
import com.dalvivan.logic.SharedManager;
import com.dalvivan.logic.net.HttpManager;
import com.dalvivan.logic.net.JsonParser;
import com.dalvivan.model.OrderModel;
import com.dalvivan.ui.article.ChoosePayActivtiy;
import com.dalvivan.util.StringUtil;
import com.dalvivan.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的订单：删除订单，未付款的订单选择付款方式后付款
 */
public class MyOrderActivity extends Activity implements View.OnClickListener {
	private ListView mOrderListView;
	private ArrayList<OrderModel> mOrderList;
	private TextView mLeftView;
	private MyOrderfAdapter mOrderfAdapter;
	/** 正在付款的订单 */
	private OrderModel mPayOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);
		// The adapter is created before the first list reply arrives, because setDataChange reuses
		// it.
		mOrderfAdapter = new MyOrderfAdapter(this);
		findView();
		getOrderList();
	}

	/**
	 * Hands the latest mOrderList to the adapter and sets the adapter on the list again, so each
	 * reload redraws the rows from the new data.
	 */
	protected void setDataChange() {
		mOrderfAdapter.setListData(mOrderList);
		mOrderListView.setAdapter(mOrderfAdapter);
	}

	private void findView() {
		mOrderListView = (ListView) findViewById(R.id.order_list);
		mLeftView = (TextView) findViewById(R.id.title_text);
		mLeftView.setText("我的订单");
		findViewById(R.id.title_left).setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// state and msg are read before the switch, so every message reaching this handler is
			// expected to carry a JSONObject.
			JSONObject object = (JSONObject) msg.obj;
			int result = object.optInt("state");
			String message = object.optString("msg");
			switch (msg.what) {
			case 1:
				// On any other state the previous list stays on screen unchanged.
				if (result == 200) {
					// 没有订单时为null，列表清空
					mOrderList = JsonParser.orderListParse(object);
					setDataChange();
				}
				break;
			case 2:
			case 3:
				if (!StringUtil.isNull(message)) {
					ToastUtils.showWitchString(MyOrderActivity.this, message);
				}
				// Reloading after a change keeps mOrderList in step with the rows, whose tags hold
				// positions into that list.
				if (result == 200) {
					getOrderList();
				}
				break;
			}
		}
	};

	/**
	 * Read fresh for each request from SharedManager's stored user_uid.
	 */
	private String getUid() {
		return SharedManager.getInstance(MyOrderActivity.this).getStringDate("user_uid");
	}

	private void getOrderList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", getUid()));

				HttpManager manager = new HttpManager();
				// The network call runs on this worker thread. Its reply reaches mHandler as what
				// 1.
				manager.getOrderList(mHandler, params);
			}
		}).start();
	}

	private void deleteOrder(final OrderModel order) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", getUid()));
				params.add(new BasicNameValuePair("id", order.id));

				HttpManager manager = new HttpManager();
				manager.deleteOrder(mHandler, params);
			}
		}).start();
	}

	/**
	 * payWay + "" turns the int into the form value, e.g. 2 becomes "2".
	 */
	private void payOrder(final OrderModel order, final int payWay) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", getUid()));
				params.add(new BasicNameValuePair("id", order.id));
				params.add(new BasicNameValuePair("pay_way", payWay + ""));

				HttpManager manager = new HttpManager();
				manager.payOrder(mHandler, params);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.delete_view:
			// 行的位置在tag里
			deleteOrder(mOrderList.get((Integer) v.getTag()));
			break;
		case R.id.unpay:
			// The order is remembered here because the result from the chooser carries only the
			// pay way.
			mPayOrder = mOrderList.get((Integer) v.getTag());
			Intent payIntent = new Intent(this, ChoosePayActivtiy.class);
			// 106 is the request code that onActivityResult checks for.
			startActivityForResult(payIntent, 106);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled chooser returns no RESULT_OK, so nothing is sent. A result without a pay_way
		// extra pays with way 1.
		if (requestCode == 106 && resultCode == RESULT_OK) {
			payOrder(mPayOrder, data.getIntExtra("pay_way", 1));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
