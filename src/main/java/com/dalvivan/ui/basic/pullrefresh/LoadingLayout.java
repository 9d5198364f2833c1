/*
 * Builds its three children in code: an optional image, the main label and an optional secondary
 * label. PullToRefreshBase changes the main label through reset, releaseToRefresh and refreshing,
 * while the public setters only replace the stored texts.
 */
package com.dalvivan.ui.basic.pullrefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvivan.R;

/**
 * 下拉(或上拉)时露出的头部: 显示 "下拉刷新" / "松开刷新" / "正在加载" 的提示。
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private ImageView mImage;
	private TextView mLabel;
	private TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	/**
	 * @param pullUp 是否为列表底部的上拉加载
	 */
	public LoadingLayout(Context context, boolean pullUp) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mImage = new ImageView(context);
		mImage.setVisibility(GONE);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		addView(mImage);
		addView(mLabel);
		addView(mSubLabel);
		// The bottom variant changes only the pull prompt; the release and refreshing texts are
		// shared.
		mPullLabel = context.getString(pullUp ? R.string.pull_to_refresh_from_bottom_pull_label
				: R.string.pull_to_refresh_pull_label);
		mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		reset();
	}

	void reset() {
		mLabel.setText(mPullLabel);
	}

	void releaseToRefresh() {
		mLabel.setText(mReleaseLabel);
	}

	void refreshing() {
		mLabel.setText(mRefreshingLabel);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		// Storing a label does not change what is displayed; the new text appears at the next
		// reset, releaseToRefresh or refreshing call.
		mPullLabel = pullLabel;
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		// The image takes up space only while a drawable is set; passing null hides it again.
		mImage.setVisibility(drawable == null ? GONE : VISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// An empty or null label hides the secondary line.
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}
}
