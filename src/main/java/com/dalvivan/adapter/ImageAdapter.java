/*
 * Provides a practically endless run of identical views: each position inflates or reuses an
 * image_item layout and sets its imgView to the placeholder drawable, and the position also serves
 * as the item and the id.
 */
package com.dalvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvivan.R;

/**
 * The banner's placeholder while there are no ads: an endless strip of the placeholder image, like
 * ADImageAdapter's.
 */
public class ImageAdapter extends BaseAdapter{

	private Context mContext;

	public ImageAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets a pager keep moving forward without ever reaching an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_item, null);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		imgView.setImageResource(R.drawable.placeholder);
		return convertView;
	}
}
