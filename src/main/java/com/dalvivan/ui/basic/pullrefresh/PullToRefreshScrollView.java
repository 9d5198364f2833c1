/*
 * Supplies a SpecialofferScrollView as the scrolling content of PullToRefreshBase and tells the
 * base when it is scrolled to the top or bottom. It also forwards a scroll listener and
 * programmatic scrolling to that inner view.
 */
package com.dalvivan.ui.basic.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.dalvivan.ui.basic.SpecialofferScrollView;

/**
 * 可下拉刷新的 ScrollView; 里面滚动的是 SpecialofferScrollView, 布局里写的子view放进它里面。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	/** 即 SpecialofferScrollView 的滚动监听 */
	public interface ScrollInterface extends SpecialofferScrollView.ScrollInterface {
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new SpecialofferScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// Only an exact scroll offset of 0 counts as the top.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// With no child there is nothing to scroll, so it is ready at once. Otherwise, for a child
		// 1200 tall in a view 800 tall, it becomes ready once scrollY reaches 400.
		return child == null
				|| mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
	}

	/**
	 * The cast relies on createRefreshableView returning a SpecialofferScrollView.
	 */
	public void setOnSrollChangeListener(ScrollInterface scrollInterface) {
		((SpecialofferScrollView) mRefreshableView).setOnSrollChangeListener(scrollInterface);
	}

	/** 滚动到 (x, y) */
	public void setSrollPoint(int x, int y) {
		mRefreshableView.scrollTo(x, y);
	}
}
