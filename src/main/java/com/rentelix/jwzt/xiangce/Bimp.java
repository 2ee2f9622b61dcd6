/*
 * Holds one app-wide static list of images chosen for sending.
 */
package com.rentelix.jwzt.xiangce;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照和相册选出的、待上传的图片（各页面共用，上传成功后清空）
 */
public class Bimp {
	public static List<ItemImage> tempSelectBitmap = new ArrayList<ItemImage>();
}
