/*
 * Single callback taking an int position and an action status string.
 */
package com.rentelix.jwzt.request.interfaces;

public interface FollowInterface {
	void setRefresh(int position, String actionStatus);
}
