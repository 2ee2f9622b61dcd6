/*
 * Single callback that receives one int position and returns nothing.
 */
package com.rentelix.jwzt.request.interfaces;

public interface HuiFangAdapterInterface {
	void setHuifang(int position);
}
