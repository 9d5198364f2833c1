/*
 * Wraps a plain ListView as the scrolling content of PullToRefreshBase and reports to the base
 * when the list is at either end, so a pull can start there. The list gets an unselectable empty
 * header row when it is created, and setAdapter and setOnItemClickListener forward straight to
 * that inner list.
 */
package com.dalvivan.ui.basic.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的 ListView。列表带一个空的头部行, 所以点击的位置比数据下标大1。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// Passing false for isSelectable keeps the header from being clicked. Adding it at
		// creation puts it ahead of any adapter that setAdapter sets later.
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		// A list with no children yet counts as at the top.
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& (first == null || first.getTop() >= 0);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// getCount includes the header, so with 3 data rows the last position is 3. Unlike the
		// start check, an empty list with no child is not ready.
		return mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& last != null && last.getBottom() <= mRefreshableView.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}
