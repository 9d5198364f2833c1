/*
 * Pages through an adapter by keeping at most three children (previous, current and next) laid
 * side by side, and scrolling to the current one. setSelection rebuilds those children and
 * notifies the indicator and the switch listener. Touches scroll with the finger, then either call
 * setSelection or snap back. The auto-flow runnable advances one page per interval on the view's
 * handler.
 */
package com.dalvivan.ui.basic;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 一次显示适配器的一页的横向翻页view: 左右拖动(或快速划过)换页, startAutoFlowTimer 后每隔 mTimeSpan 自动翻到下一页。
 * 只保留当前页和左右各一页, 拖动时能看到相邻的页。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 快速划过即换页的速度 (像素/秒) */
	private static final int SNAP_VELOCITY = 1000;

	public interface ViewSwitchListener {
		/**
		 * @param view 当前显示的view
		 * @param position 它在适配器里的位置
		 */
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	/** 真实的页数 (适配器的数量是无限的), 指示器画这么多个点 */
	private int mSideBuffer = 1;
	private int mCurrentAdapterIndex;
	/** 当前页在子view里的下标 */
	private int mCurrentBufferIndex;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;
	private long mTimeSpan = 3000;
	private Handler mHandler = new Handler();
	private int mTouchSlop;
	private float mDownX;
	private boolean mIsBeingDragged;
	private VelocityTracker mVelocityTracker;

	/**
	 * Reschedules itself even at the last page and stops only when it is removed from the handler.
	 */
	private Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			if (mAdapter != null && mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
				setSelection(mCurrentAdapterIndex + 1);
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmSideBuffer(int sideBuffer) {
		// Only the indicator reads this value, as its dot count; it does not limit paging.
		mSideBuffer = sideBuffer;
	}

	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removing the runnable first means repeated calls restart the delay instead of stacking
		// several runnables.
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the auto-flow so that nothing keeps posting for a detached view.
		mHandler.removeCallbacks(mAutoFlow);
		super.onDetachedFromWindow();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// The adapter must be non-null here, because setSelection reads its count.
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentBufferIndex);
	}

	/**
	 * 显示 position 页 (连同左右各一页), 并通知指示器和监听。
	 */
	@Override
	public void setSelection(int position) {
		mCurrentAdapterIndex = position;
		// The current page is child 1 unless the position is 0, which has no previous page.
		// Position 0 keeps children for 0 and 1; position 5 keeps children for 4, 5 and 6.
		mCurrentBufferIndex = position > 0 ? 1 : 0;
		removeAllViewsInLayout();
		for (int i = Math.max(0, position - 1); i <= Math.min(mAdapter.getCount() - 1, position + 1); i++) {
			// Pages are inflated without a convertView, so the adapter never receives a recycled
			// view from here.
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), position);
		}
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is forced to this view's width, and the tallest child decides the height.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i occupies the strip from i*width to (i+1)*width, so scrolling to
			// mCurrentBufferIndex*width shows the current page.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
		}
		// Skipped while dragging, so a relayout does not pull the page away from under the finger.
		if (!mIsBeingDragged) {
			scrollTo(mCurrentBufferIndex * width, 0);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		checkDrag(event);
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float dx = event.getX() - mDownX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged) {
				scrollTo((int) (mCurrentBufferIndex * getWidth() - dx), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A unit of 1000 gives the velocity in pixels per second, matching SNAP_VELOCITY.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// A page turns on a drag past a quarter of the width or a fast fling. With a width
				// of 800, a dx of -250 passes -200 and moves to the next page, while -150 snaps
				// back unless the fling is faster than 1000 px/s.
				boolean next = dx < -getWidth() / 4 || velocity < -SNAP_VELOCITY;
				boolean previous = dx > getWidth() / 4 || velocity > SNAP_VELOCITY;
				if (next && mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
					setSelection(mCurrentAdapterIndex + 1);
				} else if (previous && mCurrentAdapterIndex > 0) {
					setSelection(mCurrentAdapterIndex - 1);
				} else {
					scrollTo(mCurrentBufferIndex * getWidth(), 0);
				}
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * 按下时记下位置; 横向移动超过 touchSlop 时开始拖动。
	 */
	private boolean checkDrag(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				// Once a horizontal drag has begun, this stops parents such as scroll views from
				// taking over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return mIsBeingDragged;
	}
}
