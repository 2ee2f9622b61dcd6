/*
 * Holds one chosen image: a bitmap, a file path and a flag; only the path can be read back through
 * this class.
 */
package com.rentelix.jwzt.xiangce;

import android.graphics.Bitmap;

/**
 * 选中待发送的一张图片：预览用的缩小图、原图路径，以及是否已选好
 */
public class ItemImage {
	private Bitmap bitmap;
	private String filepath;
	private boolean result;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setResult(boolean result) {
		this.result = result;
	}
}
