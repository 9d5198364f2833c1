/*
 * Has the same shape as the unit list adapter, but works over SecondUnitModel and the
 * unit_second_item layout. setListData hands over the list, and getView binds the title and
 * picture to a row whose ImageView and TextView are found once and kept in a ViewHolder tag.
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
import com.dalvivan.model.SecondUnitModel;

import java.util.ArrayList;

/**
 * Lists the articles of a unit with their picture and title, reusing row views through a ViewHolder.
 */
public class UnitSecondAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<SecondUnitModel> mListData;
	
	public UnitSecondAdapter(Context context){
		mContext = context;
	}
	
	public void setListData(ArrayList<SecondUnitModel> listData){
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		// For a position outside the list, ArrayList.get throws IndexOutOfBoundsException; a null
		// list returns null instead.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.unit_second_item, null);
			viewHolder.picView = (ImageView)convertView.findViewById(R.id.pic_view);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.store_title);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries the ViewHolder that was tagged on it when it was
			// inflated above.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		SecondUnitModel secondUnitModel = mListData.get(position);
		viewHolder.titleView.setText(secondUnitModel.title);
		// Images decode at sample size 2, which means half the width and height and one quarter of
		// the pixels.
		new ImageLoader(mContext, false, 2).DisplayImage(secondUnitModel.picUrl, viewHolder.picView, false);
		return convertView;
	}

	private static class ViewHolder{
		private ImageView picView;
		private TextView titleView;
	}
}
