// Stand-in for Umeng share's image (com.umeng.socialize.media.UMImage), which no package registry serves: an image given by its address, which ShareAction hands to the share sheet.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image (com.umeng.socialize.media.UMImage), which no package registry
 * serves: an image given by its address, which ShareAction hands to the share sheet.
 */
public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
