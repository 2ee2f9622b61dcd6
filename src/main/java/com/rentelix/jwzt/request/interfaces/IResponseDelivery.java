/*
 * Hands a request's response of type T, with its headers, to a receiver, tagged by DataType as
 * cache or network data.
 */
package com.rentelix.jwzt.request.interfaces;

import com.rentelix.jwzt.request.base.Request;
import com.rentelix.jwzt.request.config.DataType;

import java.util.Map;

public interface IResponseDelivery<T> {

    void deliveryResponse(Request<?> request, Map<String, String> header, T response, DataType mdatatype);
	
}
