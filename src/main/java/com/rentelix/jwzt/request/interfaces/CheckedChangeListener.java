/*
 * One-method callback whose only argument is an int position, with no checked flag passed.
 */
package com.rentelix.jwzt.request.interfaces;

/**
 * 选中状态变化监听器
 */
public interface CheckedChangeListener {
	void checkPosition(int position);
}
