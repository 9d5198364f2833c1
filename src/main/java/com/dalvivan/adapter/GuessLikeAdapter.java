/*
 * Backs a short grid or list of suggested items, showing at most four entries, each with a title
 * and a picture. Data comes in through setListData, and rows reuse their child views through a
 * cached holder.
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
import com.dalvivan.model.GuessLikeModel;

import java.util.ArrayList;

public class GuessLikeAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<GuessLikeModel> mListData;
	
	public GuessLikeAdapter(Context context){
		mContext = context;
	}
	
	public void setListData(ArrayList<GuessLikeModel> listData){
		mListData = listData;
	}
			
	@Override
	public int getCount() {
		// Caps the shown rows at four. For example, 6 items show 4 and 3 items show 3, while null
		// shows none.
		return mListData == null ? 0 : ((mListData.size() <= 4) ? mListData.size() : 4);
	}

	@Override
	public Object getItem(int position) {
		// Not capped like getCount, but callers only pass positions below that count.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guess_like_item, null);
			viewHolder.picView = (ImageView)convertView.findViewById(R.id.pic_view);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title_View);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		GuessLikeModel guessLikeModel = mListData.get(position);
		viewHolder.title.setText(guessLikeModel.title);
		// Passes 0 as the last loader argument, where the other adapters here pass 2.
		new ImageLoader(mContext, false, 0).DisplayImage(guessLikeModel.picUrl, viewHolder.picView, false);
		return convertView;
	}

	private static class ViewHolder{
		private ImageView picView;
		private TextView title;
	}
}
