/*
 * Shows a list of stores from search models, each row with a title, an address and a picture.
 * setListData only stores the list, so the caller refreshes the view afterwards. Child views are
 * looked up once per inflated row and cached in its tag.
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
import com.dalvivan.model.SearchModel;

import java.util.ArrayList;

public class MyStorefAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<SearchModel> mListData;
	
	public MyStorefAdapter(Context context){
		mContext = context;
	}
	
	public void setListData(ArrayList<SearchModel> listData){
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView never runs before data is set.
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
		// A fresh row finds and caches its three child views. A recycled row takes them from its
		// tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_store_list_item, null);
			viewHolder.picView = (ImageView)convertView.findViewById(R.id.pic_view);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.store_title);
			viewHolder.addressView = (TextView)convertView.findViewById(R.id.store_address);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Text and picture are set on every bind, so a reused row never keeps a previous store's
		// contents.
		SearchModel searchModel = mListData.get(position);
		viewHolder.titleView.setText(searchModel.title);
		viewHolder.addressView.setText(searchModel.address);
		new ImageLoader(mContext, false, 2).DisplayImage(searchModel.picUrl, viewHolder.picView, false);
		return convertView;
	}

	private static class ViewHolder{
		private ImageView picView;
		private TextView titleView;
		private TextView secondTilteView;
		private TextView addressView;
	}
}
