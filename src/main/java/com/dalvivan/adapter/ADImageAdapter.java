package com.dalvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvivan.R;
import com.dalvivan.logic.pic.ImageLoader;
import com.dalvivan.model.ADModel;
import com.dalvivan.ui.article.ArticleActivity;
import com.dalvivan.util.StringUtil;

import java.util.ArrayList;

/**
 * Feeds a looping image strip: the count is effectively endless and positions wrap onto the model
 * list.
 */
public class ADImageAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private ArrayList<String> mUrls = new ArrayList<String>();
	private ArrayList<ADModel> adModels;
	
	public ADImageAdapter(Context context){
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = new ImageLoader(context, false, 2);
	}
	
	/**
	 * Until this is called with ads the count is 0, so no view is requested.
	 */
	public void setImageData(ArrayList<ADModel> adModels){
		this.adModels = adModels;
		getUrls();
	}
	
	private void getUrls(){
		mUrls.clear();
		// Only models with a non-empty logo url are collected; a null list throws here.
		for (ADModel adModel : adModels) {
			if(!StringUtil.isNull(adModel.logoUrl)){
				mUrls.add(adModel.logoUrl);
			}
		}
	}
	
	@Override
	public int getCount() {
		// Reports an effectively endless count so scrolling never reaches an end; getView wraps
		// the position instead. With no models there is nothing to show.
		return adModels == null || adModels.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getView, this does not wrap the position, so large positions go past the end of
		// the list.
		return adModels != null ? adModels.get(position):position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
		}
		// Wraps the position onto the list, e.g. position 7 with 3 models shows model 1.
		final ADModel adModel = adModels.get(position % adModels.size());
		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		mImageLoader.DisplayImage(adModel.logoUrl, imgView, false);
		// Resets the listener on every bind so a recycled view opens the model it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ArticleActivity.class);
				intent.putExtra("article_url",adModel.url);
				intent.putExtra("need_guess",true);
				intent.putExtra("article_id", adModel.id);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

}
