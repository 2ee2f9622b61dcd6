package com.rentelix.jwzt.request.ex;

/**
 * 请求参数（调用方只传空的参数对象，参数都已拼在url里）
 */
public class RequestParams {

}
