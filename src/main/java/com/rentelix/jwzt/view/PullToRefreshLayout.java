/*
 * Wraps a single scrollable child and adds a text header above it and a text footer below it, each
 * triggerDistance tall. Touches pass through until the child can scroll no further in the drag
 * direction; then startPull moves state from INIT to PULLING, and each move sets offset, which
 * onLayout uses to shift all three views. On release, release either calls the listener and holds
 * the header or footer open with state REFRESHING or LOADING, or springs back. refreshFinish or
 * loadmoreFinish then sets DONE, and after SHOW_RESULT_TIME moveTo(0) returns state to INIT. A new
 * pull can start only from INIT.
 */
package com.rentelix.jwzt.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器。布局里在它里面放一个可滚动的控件（PullableListView、PullableScrollView、
 * QuickScrollView等）：控件滚到顶部时往下拉，拉过头部高度松手就刷新（onRefresh）；滚到底部时往上拉，
 * 拉过尾部高度松手就加载更多（onLoadMore）。页面处理完后调用refreshFinish/loadmoreFinish收起头部或尾部。
 */
public class PullToRefreshLayout extends ViewGroup {

	/**
	 * 刷新和加载更多的监听
	 */
	public interface OnRefreshListener {
		/**
		 * 下拉刷新
		 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/**
		 * 上拉加载更多
		 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	// 状态：静止、正在拉、正在刷新、正在加载、显示结果后收起
	private static final int INIT = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;
	private static final int LOADING = 3;
	private static final int DONE = 4;

	/**
	 * 手指移动距离和控件移动距离的比例，越拉越费劲的感觉
	 */
	private static final float RADIO = 2f;

	/**
	 * 结果显示多久后收起（毫秒）
	 */
	private static final int SHOW_RESULT_TIME = 1000;

	/**
	 * Only INIT allows a new pull, so touches during refresh, loading or the result display cannot
	 * start another.
	 */
	private int state = INIT;
	private OnRefreshListener mListener;

	private TextView headView;
	private TextView loadmoreView;

	/**
	 * 内容下移的距离，下拉时为正，上拉时为负
	 */
	private float offset;
	/**
	 * Y of the last ACTION_DOWN; every offset is measured from it, including the slop distance
	 * moved before the pull started.
	 */
	private float downY;
	/**
	 * 这次是往下拉（刷新）还是往上拉（加载更多）
	 */
	private boolean pullDown;
	/**
	 * 头部和尾部的高度，也是松手后触发刷新/加载的距离
	 */
	private final int triggerDistance;
	private final int touchSlop;
	private ValueAnimator animator;
	/**
	 * Created on the thread that builds the view, normally the main thread, so the delayed moveTo
	 * runs there.
	 */
	private final Handler handler = new Handler();

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp in pixels; at density 2 this is 120px, both the header and footer height and the
		// release distance.
		triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headView = createTipView(context, "下拉刷新");
		loadmoreView = createTipView(context, "上拉加载更多");
		// Added before any children from the layout, so the content is the one remaining child
		// that getContentView finds.
		addView(headView);
		addView(loadmoreView);
	}

	private TextView createTipView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setText(text);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新完毕，显示结果后收起头部
	 * 
	 * @param refreshResult 0为成功，其他为失败
	 */
	public void refreshFinish(int refreshResult) {
		// Any nonzero value counts as failure. Call this only after onRefresh; it sets DONE
		// whatever the current state is.
		headView.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
		finish();
	}

	/**
	 * 加载完毕，显示结果后收起尾部
	 * 
	 * @param refreshResult 0为成功，其他为失败
	 */
	public void loadmoreFinish(int refreshResult) {
		loadmoreView.setText(refreshResult == 0 ? "加载成功" : "加载失败");
		finish();
	}

	/**
	 * DONE blocks new pulls for the one-second result display; the moveTo(0) that follows resets
	 * state to INIT when its animation ends.
	 */
	private void finish() {
		state = DONE;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				moveTo(0);
			}
		}, SHOW_RESULT_TIME);
	}

	/**
	 * 里面的可滚动控件（头部和尾部以外的那个子控件）
	 */
	private View getContentView() {
		// Returns the first child that is neither tip view; with more than one content child, only
		// the first is shifted or measured.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headView && child != loadmoreView) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 手指移动dy后能否开始拉：往下拉要内容已在顶部，往上拉要内容已在底部
	 */
	private boolean startPull(float dy) {
		View content = getContentView();
		if (state != INIT || content == null) {
			return false;
		}
		// Example: touchSlop 8 and a finger 20px below downY with the content at its top
		// (canScrollVertically(-1) false) starts a downward pull.
		if (dy > touchSlop && !content.canScrollVertically(-1)) {
			pullDown = true;
		} else if (dy < -touchSlop && !content.canScrollVertically(1)) {
			pullDown = false;
		} else {
			return false;
		}
		state = PULLING;
		// Resets both texts, which may still show the previous result such as "刷新成功".
		headView.setText("下拉刷新");
		loadmoreView.setText("上拉加载更多");
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a pull starts, the rest of the gesture is taken from the child and goes to
			// onTouchEvent.
			return state == PULLING || startPull(ev.getY() - downY);
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// 里面的控件没接这次触摸时由这里接着
			return true;
		case MotionEvent.ACTION_MOVE:
			// Before a pull starts, moves are consumed without moving anything.
			if (state != PULLING && !startPull(ev.getY() - downY)) {
				return true;
			}
			// Halves the finger distance: a 150px drag gives an offset of 75. At density 2 the
			// finger must move 240px to reach the 120px trigger.
			float dy = (ev.getY() - downY) / RADIO;
			// Clamped so that moving back past the start point stops at 0 instead of crossing into
			// the opposite pull.
			offset = pullDown ? Math.max(0, dy) : Math.min(0, dy);
			if (pullDown) {
				headView.setText(offset >= triggerDistance ? "释放立即刷新" : "下拉刷新");
			} else {
				loadmoreView.setText(-offset >= triggerDistance ? "释放立即加载" : "上拉加载更多");
			}
			// Triggers onLayout, which places the views using the new offset.
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULLING) {
				release();
			}
			return true;
		default:
			return true;
		}
	}

	/**
	 * 松手：拉够距离就刷新或加载（页面没设监听时没人收起，直接弹回），否则弹回
	 */
	private void release() {
		// Without a listener nobody would call the finish methods to close the header, so that
		// case springs back instead.
		if (mListener != null && pullDown && offset >= triggerDistance) {
			state = REFRESHING;
			headView.setText("正在刷新...");
			moveTo(triggerDistance);
			mListener.onRefresh(this);
		} else if (mListener != null && !pullDown && -offset >= triggerDistance) {
			state = LOADING;
			loadmoreView.setText("正在加载...");
			moveTo(-triggerDistance);
			mListener.onLoadMore(this);
		} else {
			state = DONE;
			moveTo(0);
		}
	}

	/**
	 * 平滑移动到target；回到0时恢复静止状态
	 */
	private void moveTo(final float target) {
		// Cancels any running animation so two animations do not both write offset.
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Only a return to 0 from DONE resets the state; moving to ±triggerDistance leaves
				// REFRESHING or LOADING in place until the finish call.
				if (target == 0 && state == DONE) {
					state = INIT;
				}
			}
		});
		animator.start();
	}

	/**
	 * Size comes from the content child alone; the tips are measured to the resolved width and
	 * exactly triggerDistance tall, so they never add height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getContentView();
		int width = 0;
		int height = 0;
		if (content != null) {
			measureChild(content, widthMeasureSpec, heightMeasureSpec);
			width = content.getMeasuredWidth();
			height = content.getMeasuredHeight();
		}
		width = resolveSize(width, widthMeasureSpec);
		height = resolveSize(height, heightMeasureSpec);
		int tipWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int tipHeight = MeasureSpec.makeMeasureSpec(triggerDistance, MeasureSpec.EXACTLY);
		headView.measure(tipWidth, tipHeight);
		loadmoreView.measure(tipWidth, tipHeight);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// At offset 0 the header spans -triggerDistance to 0 and the footer starts below the
		// content, both outside the visible area. At offset 75 with a 120px header, the header
		// spans -45 to 75 and the content starts at 75.
		int top = (int) offset;
		headView.layout(0, top - triggerDistance, width, top);
		View content = getContentView();
		int contentHeight = 0;
		if (content != null) {
			contentHeight = content.getMeasuredHeight();
			content.layout(0, top, content.getMeasuredWidth(), top + contentHeight);
		}
		// Footer follows the content's measured height; during a pull-up offset is negative, so
		// the whole stack moves up.
		loadmoreView.layout(0, top + contentHeight, width, top + contentHeight + triggerDistance);
	}
}
