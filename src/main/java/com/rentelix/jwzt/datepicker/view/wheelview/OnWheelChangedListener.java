package com.rentelix.jwzt.datepicker.view.wheelview;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li/> New Wheel position is set
 * <li/> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	/**
	 * 当滚轮数据改变的时候实现此方法
	 * @param wheel 当前view选择的滚轮
	 * @param oldValue 前滚轴值项
	 * @param newValue 新滚轴值项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
