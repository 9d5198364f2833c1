package com.dalvivan.ui.basic.pullrefresh;

import android.view.View;

/**
 * Exposes the empty view setters of a list view.
 */
public interface EmptyViewMethodAccessor {
	
	/**
	 * Both setters take the view shown when the list is empty.
	 */
	public void setEmptyViewInternal(View emptyView);
	
	public void setEmptyView(View emptyView);
}
