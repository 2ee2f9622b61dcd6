/*
 * Two callbacks, each passed a FindDetailBean, for the add and cancel cases.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.bean.FindDetailBean;

public interface CollectCallBackInterface {
	void setAddCollect(FindDetailBean bean);
	void setCanncelCollect(FindDetailBean bean);
}
