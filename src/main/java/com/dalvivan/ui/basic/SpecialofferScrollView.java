/*
 * A ScrollView that forwards each scroll-position change to one optional ScrollInterface callback.
 * The callback gets the new and previous left and top offsets before the base class handles the
 * change.
 */
package com.dalvivan.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SpecialofferScrollView extends ScrollView {
	
	private ScrollInterface mScrollInterface;
	
	public interface ScrollInterface {
		public void onSChanged(int l, int t, int oldl, int oldt);
	}
	
	public SpecialofferScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpecialofferScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpecialofferScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// With no listener set, scrolling behaves exactly like a plain ScrollView.
		if (mScrollInterface != null) {
			mScrollInterface.onSChanged(l, t, oldl, oldt);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	/**
	 * Holds a single listener: a later call replaces it, and passing null stops callbacks.
	 */
	public void setOnSrollChangeListener(ScrollInterface scrollInterface) {
		mScrollInterface = scrollInterface;
	}
}
