/*
 * Binds a list of daily entries to rows for a ListView. Each row shows a month, a day, two titles,
 * an address and a picture. The caller sets the list with setListData and then asks the list view
 * to refresh. The view-holder pattern lets each row's child views be looked up only once.
 */
package com.dalvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.logic.pic.ImageLoader;
import com.dalvivan.model.EveryDayModel;

import java.util.ArrayList;

public class EveryDayAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<EveryDayModel> mListData;
	
	public EveryDayAdapter(Context context){
		mContext = context;
	}
	
	/**
	 * Keeps the caller's list itself and does not notify the view, so the caller must call
	 * notifyDataSetChanged after changing data.
	 */
	public void setListData(ArrayList<EveryDayModel> listData){
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row before data arrives.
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
		// On first inflation the child views are found and cached in the row's tag. A recycled row
		// reuses that holder instead of searching again.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.everyday_list_item, null);
			viewHolder.picView = (ImageView)convertView.findViewById(R.id.pic_view);
			viewHolder.monthView = (TextView)convertView.findViewById(R.id.date_mouth);
			viewHolder.dayView = (TextView)convertView.findViewById(R.id.date_day);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.store_title);
			viewHolder.secondTilteView = (TextView)convertView.findViewById(R.id.store_seconds_title);
			viewHolder.addressView = (TextView)convertView.findViewById(R.id.store_address);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// The position is always below getCount, so it indexes the current list directly.
		EveryDayModel everyDayModel = mListData.get(position);
		viewHolder.monthView.setText(everyDayModel.month);
		viewHolder.dayView.setText(everyDayModel.day);
		viewHolder.titleView.setText(everyDayModel.title);
		viewHolder.secondTilteView.setText(everyDayModel.secondTitle);
		viewHolder.addressView.setText(everyDayModel.address);
		// Starts a picture load into the row's image view each time the row is bound, so a
		// recycled row gets this entry's picture.
		new ImageLoader(mContext, false, 2).DisplayImage(everyDayModel.picUrl, viewHolder.picView, false);
		return convertView;
	}

	private static class ViewHolder{
		private ImageView picView;
		private TextView dayView;
		private TextView monthView;
		private TextView titleView;
		private TextView secondTilteView;
		private TextView addressView;
	}
}
