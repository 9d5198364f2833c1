/*
 * Displays a grid of GuessLikeModel items through GuessLikeAdapter and starts ArticleActivity with
 * the tapped item's title and id. getInstance always returns one static fragment and overwrites
 * the static context and list on each call, so the most recent caller's list is the one shown.
 * setGuessData swaps in a new list and adapter, and it needs mView from onCreateView to exist
 * already.
 */
package com.dalvivan.ui.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.dalvivan.R;
import com.dalvivan.adapter.GuessLikeAdapter;
import com.dalvivan.model.GuessLikeModel;

import java.util.ArrayList;

/**
 * 猜你喜欢Fragment
 * */
public class GuessLikeThreeFragment extends Fragment {

	private static Context mContext;
	private static ArrayList<GuessLikeModel> mArrayList;

	/**
	 * Static and never reset here, so every getInstance call shares this fragment.
	 */
	private static GuessLikeThreeFragment mFragment;
	private View mView;

	private GuessLikeAdapter mAdapter;
	private GridView mListView;

	private GuessLikeThreeFragment() {

	}

	/**
	 * 获取实例
	 * */
	public static GuessLikeThreeFragment getInstance(Context context, ArrayList<GuessLikeModel> arrayList) {
		mContext = context;
		if (mFragment == null) {
			mFragment = new GuessLikeThreeFragment();
		}
		// Assigned whether or not the fragment was just created; an existing grid shows the new
		// list only after setGuessData or a new onCreateView.
		mArrayList = arrayList;
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * findView reads mView, so this is only usable once onCreateView has run.
	 */
	public void setGuessData(ArrayList<GuessLikeModel> arrayList) {
		mArrayList = arrayList;
		mAdapter = new GuessLikeAdapter(getActivity());
		findView();
		mAdapter.setListData(mArrayList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.guess_like, null);
		mContext = getActivity();
		findView();
		mAdapter = new GuessLikeAdapter(getActivity());
		mAdapter.setListData(mArrayList);
		mListView.setAdapter(mAdapter);
		return mView;
	}

	private void findView() {
		mListView = (GridView) mView.findViewById(R.id.guess_grid);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position is looked up in mArrayList, which must match the adapter's
				// data.
				GuessLikeModel guessLikeModel = mArrayList.get(position);// 获取到这里，就有文章的id了
				Intent article = new Intent(mContext, ArticleActivity.class);
				article.putExtra("share_title", guessLikeModel.title);
				article.putExtra("article_id", guessLikeModel.id);
				startActivity(article);
			}
		});
	}

}
