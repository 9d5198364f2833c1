/*
 * Draws one dot per page, taking the count from ViewFlow's getViewsCount, with size and spacing
 * derived from a 4dp radius. ViewFlow calls setViewFlow when it is attached and onSwitched on each
 * setSelection, which stores the position and redraws.
 */
package com.dalvivan.ui.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器: 每个真实的页一个点 (个数即 ViewFlow 的 side buffer), 当前页的点实心。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow mViewFlow;
	private int mCurrent;
	private float mRadius;
	private Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaintActive.setColor(0xFFFF6600);
		mPaintInactive.setColor(0xFFCCCCCC);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	/**
	 * 点只在换页时移动。
	 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
	}

	private int getCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 点的直径加同样宽的间隔
		int width = (int) (getCount() * 4 * mRadius) + getPaddingLeft() + getPaddingRight();
		// At density 2 the radius is 8px, so three dots need 96px of width and 32px of height
		// before padding.
		int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Centers the row of dots; each dot sits 2 radii into its own 4-radius slot.
		float x = (getWidth() - count * 4 * mRadius) / 2 + 2 * mRadius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// The position can exceed the dot count because the adapter may be far longer, so the
			// modulo wraps it: position 7 with 3 dots fills dot 1.
			canvas.drawCircle(x + i * 4 * mRadius, y, mRadius,
					i == mCurrent % count ? mPaintActive : mPaintInactive);
		}
	}
}
