package com.rentelix.jwzt.datepicker.view.wheelview;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel scrolled events occur in the following order:
 * <li/> after scrolling wheel this event occur before the scrolling animation is started
 * <li/> Scrolling
 * <li/> when scrolling was finished, this event occur before the current value is updated
 */
public interface OnWheelScrollListener {
	/**
	 * 当滚轮在滚动的时候实现此方法
	 * @param wheel 当前view选择的滚轮
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当滚轮停止滚动的时候实现此方法
	 * @param wheel 当前view选择的滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
