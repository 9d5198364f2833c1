/*
 * Handles vertical pulls itself and leaves all other touches to the refreshable view that a
 * subclass creates. While dragging, the header or footer height follows the finger. On release,
 * the pull either starts a refresh or collapses, and no new drag can begin until
 * onRefreshComplete.
 */
package com.dalvivan.ui.basic.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 可下拉刷新(Mode.BOTH 时也可上拉加载)的容器: 上面是头部, 中间是可刷新的view, 下面是底部。
 * 可刷新的view已到顶(或到底)而手指继续往外拉时接管触摸, 露出头部(或底部);
 * 拉过 mRefreshHeight 后松手即进入刷新并通知监听, 直到 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与头部露出高度之比 */
	private static final float FRICTION = 2.0f;

	public enum Mode {
		/** 只能下拉刷新 (默认) */
		PULL_FROM_START,
		/** 下拉刷新, 上拉加载更多 */
		BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	private int mRefreshHeight;
	private float mInitialY;
	private boolean mIsBeingDragged;
	/** 当前的拖动是上拉 */
	private boolean mPullUp;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The refresh threshold is 60dp of revealed header or footer, for example 120px at density
		// 2.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, false);
		mFooterLayout = new LoadingLayout(context, true);
		// Called from this constructor, so the subclass implementation runs before the subclass's
		// own fields are initialized.
		mRefreshableView = createRefreshableView(context);
		// super.addView bypasses the override below, which would otherwise put the header inside
		// the refreshable view. The header and footer start at height 0, and weight 1 gives the
		// refreshable view all the remaining space.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context);

	/** 可刷新的view已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的view已在底部 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 布局文件里写在本view里面的子view放进可刷新的view。
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Only one kind of listener is kept at a time; setting one clears the other.
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/**
	 * 数据回来后调用: 收起头部和底部。
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		setPulled(mHeaderLayout, 0);
		setPulled(mFooterLayout, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkDrag(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 子view没有接住按下时, 由这里接着判断
		checkDrag(event);
		if (!mIsBeingDragged) {
			// Claiming the down event, when not refreshing, keeps the following moves coming here
			// so that a drag can still start.
			return !mRefreshing && event.getActionMasked() == MotionEvent.ACTION_DOWN;
		}
		LoadingLayout layout = mPullUp ? mFooterLayout : mHeaderLayout;
		float dy = event.getY() - mInitialY;
		// Friction 2 halves the finger travel, so a 240px pull reveals 120px; moving back past the
		// start point clamps the distance to 0.
		int distance = (int) (Math.max(0, mPullUp ? -dy : dy) / FRICTION);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			setPulled(layout, distance);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// A cancel never refreshes, even past the threshold.
			if (distance >= mRefreshHeight && event.getActionMasked() == MotionEvent.ACTION_UP) {
				refresh(layout);
			} else {
				setPulled(layout, 0);
			}
			break;
		}
		return true;
	}

	/**
	 * 按下时记下位置; 移动超过 touchSlop 时, 若可刷新的view已到顶(或到底)且继续往外拉, 开始拖动。
	 */
	private boolean checkDrag(MotionEvent ev) {
		if (mRefreshing) {
			// During a refresh no drag starts, so the header or footer stays at its refresh height
			// until onRefreshComplete.
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// Pulling down is checked first; pulling up is considered only in BOTH mode, and only
			// when the view is at its bottom.
			if (!mIsBeingDragged && dy > mTouchSlop && isReadyForPullStart()) {
				mIsBeingDragged = true;
				mPullUp = false;
			} else if (!mIsBeingDragged && dy < -mTouchSlop && mMode == Mode.BOTH
					&& isReadyForPullEnd()) {
				mIsBeingDragged = true;
				mPullUp = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	private void setPulled(LoadingLayout layout, int height) {
		// Relies on the layout params that the constructor gave the header and footer.
		layout.getLayoutParams().height = height;
		layout.requestLayout();
		if (height >= mRefreshHeight) {
			layout.releaseToRefresh();
		} else {
			layout.reset();
		}
	}

	private void refresh(LoadingLayout layout) {
		mRefreshing = true;
		// Holds the header or footer open at exactly the threshold height while the refresh runs.
		setPulled(layout, mRefreshHeight);
		layout.refreshing();
		if (mOnRefreshListener != null) {
			// The single-method listener is used for both edges, while the two-method listener is
			// told which edge was pulled.
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mPullUp) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}
}
