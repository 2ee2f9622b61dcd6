/*
 * Draws a rounded track, green when on and grey when off, with a white knob at the matching end.
 * Clicks go through performClick, which flips the state, redraws and tells the listener;
 * toggleSwitch changes only the drawn state.
 */
package com.rentelix.jwzt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点一下切换开/关并通知监听；toggleSwitch只改显示状态，不通知
 */
public class SwitchView extends View {

	/**
	 * 开关状态改变的监听
	 */
	public interface OnChangerListener {
		void onSwitchChanged(boolean open);
	}

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

	private boolean opened = false;
	private OnChangerListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so taps reach performClick.
		setClickable(true);
	}

	public void setOnSwitchChangeListener(OnChangerListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置开关状态
	 */
	public void toggleSwitch(boolean open) {
		opened = open;
		invalidate();
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener and any OnClickListener from super.performClick run,
		// so both see the new value.
		opened = !opened;
		invalidate();
		if (listener != null) {
			listener.onSwitchChanged(opened);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Defaults to 50dp by 30dp; an EXACTLY spec overrides it and AT_MOST caps it.
		int width = resolveSize((int) (50 * density), widthMeasureSpec);
		int height = resolveSize((int) (30 * density), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// A corner radius of half the height makes both ends of the track fully round.
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(opened ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// Knob center sits r from one end; for a 100x60 view it is at x=30 when off and x=70 when
		// on.
		float cx = opened ? w - r : r;
		// Radius r - 2 leaves a 2px ring of track color around the knob.
		canvas.drawCircle(cx, r, r - 2, paint);
	}
}
