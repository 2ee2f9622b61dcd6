// Stand-in for Umeng share's sign-in callback (com.umeng.socialize.UMAuthListener), which no package registry serves.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for Umeng share's sign-in callback (com.umeng.socialize.UMAuthListener), which no
 * package registry serves. UMShareAPI calls it on the main thread.
 */
public interface UMAuthListener {

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
