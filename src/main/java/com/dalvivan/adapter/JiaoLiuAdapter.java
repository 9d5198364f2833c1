/*
 * Binds JiaoliuModel entries to jiaoliu_list_item rows. setListData supplies the list, getCount
 * and getItem read it, and getView fills one position's picture, two titles, time and comment
 * count. Each newly inflated row keeps its child views in a ViewHolder set as the view's tag, so
 * recycled rows skip the findViewById lookups.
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
import com.dalvivan.model.JiaoliuModel;

import java.util.ArrayList;

/**
 * Lists study (交流) topics with picture, both titles, time and comment count, reusing row views
 * through a ViewHolder.
 */
public class JiaoLiuAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<JiaoliuModel> mListData;
	
	public JiaoLiuAdapter(Context context){
		mContext = context;
	}
	
	public void setListData(ArrayList<JiaoliuModel> listData){
		// The list is stored by reference, so later changes to it show only when the list view
		// asks the adapter again.
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		// Before setListData the count is zero, so getView never runs against a null list.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jiaoliu_list_item, null);
			viewHolder.picView = (ImageView)convertView.findViewById(R.id.pic_view);
			viewHolder.titleView = (TextView)convertView.findViewById(R.id.title_view);
			viewHolder.titleTwoView = (TextView)convertView.findViewById(R.id.title_two_view);
			viewHolder.timeView = (TextView)convertView.findViewById(R.id.time_view);
			viewHolder.commentView = (TextView)convertView.findViewById(R.id.comment_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		JiaoliuModel jiaoliuModel = mListData.get(position);
		viewHolder.titleView.setText(jiaoliuModel.title);
		viewHolder.titleTwoView.setText(jiaoliuModel.titleTwo);
		viewHolder.timeView.setText(jiaoliuModel.addTime);
		viewHolder.commentView.setText(mContext.getString(R.string.jiaoliu_comment_num, jiaoliuModel.commentNum));
		// Each call builds a new ImageLoader with sample size 2, but its cache and thread pool are
		// static and shared. The loader tags picView with the url, so a recycled row ignores an
		// older image that arrives late.
		new ImageLoader(mContext, false, 2).DisplayImage(jiaoliuModel.picUrl, viewHolder.picView, false);
		return convertView;
	}

	private static class ViewHolder{
		private ImageView picView;
		private TextView titleView;
		private TextView titleTwoView;
		private TextView timeView;
		private TextView commentView;
	}
}
