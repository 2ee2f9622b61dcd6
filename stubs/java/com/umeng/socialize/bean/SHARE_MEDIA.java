// Stand-in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which no package registry serves.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Stand-in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA), which no package
 * registry serves. Only the platforms the app names, in the SDK's declaration order: the share
 * panel filters values() to SINA, QQ, WEIXIN, WEIXIN_CIRCLE and reads them by index 0..3.
 */
public enum SHARE_MEDIA {
	GENERIC, SINA, QQ, WEIXIN, WEIXIN_CIRCLE;

	public SnsPlatform toSnsPlatform() {
		SnsPlatform platform = new SnsPlatform();
		platform.mPlatform = this;
		return platform;
	}
}
