/*
 * Mirrors FocusCallback's three methods, but the add and cancel callbacks receive a
 * CommunityListBean instead.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.bean.CommunityListBean;

public interface GuanZhuAdapterCallbackInterface {
	void setAddGuanzhuCallBack(CommunityListBean bean);
	void setCanncelGuanZhuCallBack(CommunityListBean bean);
	void setRefreshUICallback();
}
