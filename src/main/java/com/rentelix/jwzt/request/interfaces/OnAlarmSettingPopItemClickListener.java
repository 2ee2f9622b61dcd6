/*
 * Single click callback that passes the chosen item as an int.
 */
package com.rentelix.jwzt.request.interfaces;

public interface OnAlarmSettingPopItemClickListener {
	void onItemClick(int whichItem);

}
