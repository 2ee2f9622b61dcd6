/*
 * Forwards path lookups to MediaUtility.getPath so both packages resolve Uris the same way.
 */
package com.rentelix.jwzt.upload;

import android.content.Context;
import android.net.Uri;

import com.rentelix.jwzt.untils.MediaUtility;

/**
 * 选择图片/视频后取得本地路径，做法与 untils.MediaUtility 相同，交给它完成
 */
public class GETImageUntils {

	public static String getPath(Context context, Uri uri) {
		return MediaUtility.getPath(context, uri);
	}
}
