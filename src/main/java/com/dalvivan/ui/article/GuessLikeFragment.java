/*
 * Shows a grid of GuessLikeModel items and opens ArticleActivity for the tapped item with its id
 * and title. Unlike the static-instance variants, each fragment keeps its own context and list.
 * The list is written to the saved state under "list" and read back in onCreate, so it survives
 * the framework rebuilding the fragment. onCreateView inflates the layout, wires the click
 * listener and fills the adapter from that list.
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
public class GuessLikeFragment extends Fragment {

	private Context mContext;
	private ArrayList<GuessLikeModel> mArrayList;

	private GuessLikeFragment mFragment;
	private View mView;

	private GuessLikeAdapter mAdapter;
	private GridView mListView;

	/**
	 * The framework recreates a fragment through this constructor; onCreate then takes the list
	 * back from the saved state.
	 */
	public GuessLikeFragment() {
	}

	/**
	 * Takes the list directly; mContext is replaced by the host activity in onCreateView.
	 */
	public GuessLikeFragment(Context context, ArrayList<GuessLikeModel> arrayList) {
		this.mContext = context;
		this.mArrayList = arrayList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring happens only when the fragment is recreated; a fresh fragment keeps the list
		// from its constructor.
		if (savedInstanceState != null) {
			mArrayList = (ArrayList<GuessLikeModel>) savedInstanceState.getSerializable("list");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key "list" must match the one read in onCreate.
		outState.putSerializable("list", mArrayList);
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
				// position indexes mArrayList, the same list handed to the adapter in
				// onCreateView.
				GuessLikeModel guessLikeModel = mArrayList.get(position);// 获取到这里，就有文章的id了
				Intent article = new Intent(mContext, ArticleActivity.class);
				article.putExtra("share_title", guessLikeModel.title);
				article.putExtra("article_id", guessLikeModel.id);
				startActivity(article);
			}
		});
	}

}
