/*
 * Lists the user's orders. Each row shows the title, address, price, quantity, order number, order
 * time and payment state. The owning MyOrderActivity is the click listener for each row's delete
 * view and for the payment view of unpaid rows. Each of those views carries its row position as a
 * tag, so the activity can tell which order was tapped.
 */
package com.dalvivan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.model.OrderModel;
import com.dalvivan.ui.more.MyOrderActivity;

import java.util.ArrayList;

public class MyOrderfAdapter extends BaseAdapter{

	/**
	 * Used both as the inflater context and as the OnClickListener for the row views.
	 */
	private MyOrderActivity mContext;
	private ArrayList<OrderModel> mListData;
	
	public MyOrderfAdapter(MyOrderActivity context){
		mContext = context;
	}
	
	public void setListData(ArrayList<OrderModel> listData){
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData == null ? null : mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_item, null);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title_view);
			viewHolder.address = (TextView)convertView.findViewById(R.id.address_view);
			viewHolder.price = (TextView)convertView.findViewById(R.id.price_view);
			viewHolder.count = (TextView)convertView.findViewById(R.id.count_view);
			viewHolder.orderId = (TextView)convertView.findViewById(R.id.order_id_view);
			viewHolder.unPayView = (TextView)convertView.findViewById(R.id.unpay);
			viewHolder.orderTime = (TextView)convertView.findViewById(R.id.order_time);
			viewHolder.deleteView = convertView.findViewById(R.id.delete_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The Chinese labels below read, in order, quantity, order number and order time. The
		// price is prefixed with the yuan sign and printed in orderPrice's plain string form, with
		// no rounding.
		OrderModel orderModel = mListData.get(position);
		viewHolder.title.setText(orderModel.ordertitle);
		viewHolder.address.setText(orderModel.orderAddress);
		viewHolder.price.setText("￥"+orderModel.orderPrice);
		viewHolder.count.setText("数量："+orderModel.num);
		viewHolder.orderId.setText("订单编号："+orderModel.orderId);
		viewHolder.orderTime.setText("下单时间："+orderModel.time);
		// The tag is reset on every bind, so a recycled row reports its current position rather
		// than the one it was first made for.
		viewHolder.deleteView.setTag(position);
		viewHolder.deleteView.setOnClickListener(mContext);
		// Only unpaid orders get a tag and listener on the pay view; a paid row drops the listener a
		// recycled unpaid row left on it.
		if (orderModel.isPay == 1) {
			viewHolder.unPayView.setText("已付款");
			viewHolder.unPayView.setOnClickListener(null);
		}else {
			viewHolder.unPayView.setText("未付款");
			viewHolder.unPayView.setTag(position);
			viewHolder.unPayView.setOnClickListener(mContext);
		}
		return convertView;
	}

	private static class ViewHolder{
		private View deleteView;
		private TextView title;
		private TextView address;
		private TextView price;
		private TextView count;
		private TextView orderId;
		private TextView unPayView;
		private TextView unHandleView;
		private TextView orderTime;
	}
}
