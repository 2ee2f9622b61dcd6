package com.rentelix.jwzt.datepicker.view.viewcity;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel scrolled events occur in the following order:
 * <li> after scrolling wheel this event occur before the scrolling animation is started
 * <li> Scrolling
 * <li> when scrolling was finished, this event occur before the current value is updated
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
