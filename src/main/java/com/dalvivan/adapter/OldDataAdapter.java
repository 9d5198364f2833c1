/*
 * Shows earlier content grouped under titles. Each row holds a title and a vertical list of child
 * entries built on the fly from the entry's sonModels. Tapping a child opens ArticleActivity with
 * that child's url, title and id. The rows themselves are recycled through a cached holder, but
 * the child views are inflated anew on each bind.
 */
package com.dalvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivan.R;
import com.dalvivan.model.OldModel;
import com.dalvivan.model.OldSonModel;
import com.dalvivan.ui.article.ArticleActivity;

import java.util.ArrayList;

public class OldDataAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<OldModel> mListData;
	
	public OldDataAdapter(Context context){
		mContext = context;
	}
	
	public void setListData(ArrayList<OldModel> listData){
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cost_item_rom, null);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.old_title);
			viewHolder.parentView = (LinearLayout)convertView.findViewById(R.id.old_list_parent);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// parentView is cleared first, so a recycled row shows only this entry's children.
		OldModel oldModel = mListData.get(position);
		viewHolder.titleView.setText(oldModel.title);
		viewHolder.parentView.removeAllViews();
		// sonModels must not be null. An empty list leaves the row showing only its title.
		final ArrayList<OldSonModel> sonModels = oldModel.sonModels;
		for (int i = 0; i < sonModels.size(); i++) {
			final OldSonModel oldSonModel = sonModels.get(i);
			// The inflated child is not recycled. Its old views were dropped above, so each bind
			// builds fresh children.
			View sunView = LayoutInflater.from(mContext).inflate(R.layout.olddata_item_sun, null);
			// The listener captures this child's own model, so each child opens its own article
			// even though all of them share one row.
			sunView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ArticleActivity.class);
					intent.putExtra("article_url",oldSonModel.url);
					intent.putExtra("share_title",oldSonModel.title);
					intent.putExtra("article_id", oldSonModel.id);
					mContext.startActivity(intent);
				}
			});
			TextView sonTitle = (TextView)sunView.findViewById(R.id.son_title);
			sonTitle.setText(oldSonModel.title);
			// The last child hides its divider, so dividers sit only between children. For
			// example, with 3 children only index 2 hides it.
			if (i == sonModels.size()-1) {
				sunView.findViewById(R.id.divider_line).setVisibility(View.GONE);
			}
			viewHolder.parentView.addView(sunView);
		}
		return convertView;
	}

	private static class ViewHolder{
		private TextView titleView;
		private LinearLayout parentView;
	}
}
