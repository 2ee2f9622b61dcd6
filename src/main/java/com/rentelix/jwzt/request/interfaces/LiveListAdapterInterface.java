/*
 * Single callback given a boolean telling whether scrolling is in progress.
 */
package com.rentelix.jwzt.request.interfaces;

public interface LiveListAdapterInterface {
	void setAnimotion(boolean isScrolling);
}
