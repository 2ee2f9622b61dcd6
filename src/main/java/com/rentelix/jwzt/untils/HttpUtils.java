/*
 * Decodes a local image file into a Bitmap.
 */
package com.rentelix.jwzt.untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片文件读取
 */
public class HttpUtils {

	/**
	 * 把本地图片文件解码为 Bitmap；文件不存在或无法解码时返回空
	 */
	public static Bitmap decodeFile(File file) {
		if (file == null || !file.exists()) {
			return null;
		}
		// decodeFile returns null when the file is not a decodable image.
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
