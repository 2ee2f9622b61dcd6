/*
 * Single callback that reports a clicked position as an int.
 */
package com.rentelix.jwzt.request.interfaces;

public interface MyViewPageInterface {
	void setClickPosition(int position);
}
