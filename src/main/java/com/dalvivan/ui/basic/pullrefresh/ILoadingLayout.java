package com.dalvivan.ui.basic.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that allows setting of different string labels in the instance of {@link LoadingLayout}.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Change the Label show when the user is pulling the Layout.
	 * 
	 * @param pullLabel
	 *            - Label to display
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * Change the Label show when the Layout is Refreshing.
	 * 
	 * @param refreshingLabel
	 *            - Label to display
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Change the Label show when the user has released the Layout.
	 * 
	 * @param releaseLabel
	 *            - Label to display
	 */
	void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Change the drawable that will be displayed.
	 * 
	 * @param drawable
	 *            - Drawable to display
	 */
	void setLoadingDrawable(Drawable drawable);

	/**
	 * 设置最后更新的标签
	 * 
	 * @param label
	 */
	void setLastUpdatedLabel(CharSequence label);

	/**
	 * Set Typeface for any text labels in Layout.
	 * 
	 * @param tf
	 *            - Typeface to set
	 */
	void setTextTypeface(Typeface tf);
}
