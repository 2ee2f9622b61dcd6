/*
 * Generic callback that hands back one finished result of type ReturnDataType.
 */
package com.rentelix.jwzt.request.interfaces;

public interface OnCacheDataListener<ReturnDataType> {

	void onFinish(ReturnDataType object);

}
