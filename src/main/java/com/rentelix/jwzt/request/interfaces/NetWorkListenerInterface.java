/*
 * Single callback passing one int argument; the interface defines no allowed values.
 */
package com.rentelix.jwzt.request.interfaces;

public interface NetWorkListenerInterface {
	void isNetWork(int which);
}
