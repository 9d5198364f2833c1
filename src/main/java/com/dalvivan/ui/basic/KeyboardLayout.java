/*
 * Turns large changes in this layout's height into keyboard shown and hidden callbacks for a
 * single registered listener.
 */
package com.dalvivan.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 软键盘弹出时被压缩、收起时恢复的布局; 由高度的变化告诉监听键盘的显示和隐藏。
 */
public class KeyboardLayout extends RelativeLayout {

	public interface KeyboardListener {
		void onKeyboardShown();

		void onKeyboardHidden();
	}

	private KeyboardListener mListener;
	/** 高度变化超过它才算键盘弹出或收起 */
	private int mKeyboardHeight;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The threshold is 100dp, which is 300px at density 3. Shrinking from 1800px to 1000px
		// reports shown, while a 200px change reports nothing.
		mKeyboardHeight = (int) (100 * getResources().getDisplayMetrics().density);
	}

	public void setKeyboardListener(KeyboardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// oldh 为 0 是第一次布局
		if (mListener == null || oldh == 0) {
			return;
		}
		if (oldh - h > mKeyboardHeight) {
			mListener.onKeyboardShown();
		} else if (h - oldh > mKeyboardHeight) {
			mListener.onKeyboardHidden();
		}
	}
}
