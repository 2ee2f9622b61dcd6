package com.rentelix.jwzt.upload;

/**
* @Description: 上传模块 子线程中 的 CallBack 接口
*/
public interface UploadCallbackInterface {
	        /**
			 * @param params
			 * CallBackFunID:
			 * 0 为 准备生成zip结束后回调
			 * 1 为 分片上传时 的回调
			 * 2 上传时 网络 异常
			 */
	        public void refresh(Object... params);
}
