/*
 * Add and cancel callbacks passed a SearchBean, plus an argument-free UI refresh callback.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.bean.SearchBean;

public interface FocusCallback {
	void setAddGuanzhuCallBack(SearchBean bean);
	void setCanncelGuanZhuCallBack(SearchBean bean);
	void setRefreshUICallback();
}
