/*
 * Single callback with no arguments, so it carries no item or position.
 */
package com.rentelix.jwzt.request.interfaces;

public interface DownLoadDeleteInterface {
	void setDownLoadDelete();
}
