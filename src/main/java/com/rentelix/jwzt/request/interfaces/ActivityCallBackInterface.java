/*
 * Two callbacks, each passed an ActivityHuoDongBean, for the add and cancel cases.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.bean.ActivityHuoDongBean;

public interface ActivityCallBackInterface {
	void setAddActivity(ActivityHuoDongBean bean);
	void setCanncelActivity(ActivityHuoDongBean bean);
}
