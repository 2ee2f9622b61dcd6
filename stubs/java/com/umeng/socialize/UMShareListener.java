// Stand-in for Umeng share's result callback (com.umeng.socialize.UMShareListener), which no package registry serves.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's result callback (com.umeng.socialize.UMShareListener), which no
 * package registry serves. ShareAction calls it on the main thread.
 */
public interface UMShareListener {

	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
