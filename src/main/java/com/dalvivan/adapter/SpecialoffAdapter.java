/*
 * Shows special offers, each row with a title, a second title, a price and a picture. The caller
 * supplies the list through setListData and then refreshes the view. Each new row finds its child
 * views once and keeps them in a holder in its tag, and later binds reuse them.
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
import com.dalvivan.model.SpecialofferModel;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SpecialoffAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<SpecialofferModel> mListData;
	
	public SpecialoffAdapter(Context context){
		mContext = context;
	}
	
	public void setListData(ArrayList<SpecialofferModel> listData){
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		// With no list set, the count is zero and no row is requested.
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
		// Only new rows look up their four child views. A recycled row gets them back from its
		// tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.specialoff_list_item, null);
			viewHolder.picView = (ImageView)convertView.findViewById(R.id.pic_view);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title_View);
			viewHolder.title_second = (TextView)convertView.findViewById(R.id.title_second_View);
			viewHolder.priceView = (TextView)convertView.findViewById(R.id.price_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		SpecialofferModel specialofferModel = mListData.get(position);
		viewHolder.title.setText(specialofferModel.title);
		viewHolder.title_second.setText(specialofferModel.secondTitle);
		// Formats the price with exactly two decimal places, so 3.5 shows as "3.50" and 0.2 as
		// "0.20".
		viewHolder.priceView.setText(new DecimalFormat("0.00").format(specialofferModel.price));
		// Loads the offer's picture into the row's image view on every bind, replacing whatever a
		// recycled row showed.
		new ImageLoader(mContext, false, 2).DisplayImage(specialofferModel.picUrl, viewHolder.picView, false);
		return convertView;
	}

	private static class ViewHolder{
		private ImageView picView;
		private TextView title;
		private TextView title_second;
		private TextView priceView;
	}
}
