/*
 * Decodes bitmaps from app resources or from a URL, and writes bitmaps as JPEG into one save
 * directory built from Configs, then has the media scanner index the file. isPicExist and
 * saveImageToGallery both resolve the name through getSaveDir and add ".jpg". A name checked by
 * one therefore matches the file written by the other.
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.rentelix.jwzt.app.Configs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读取、下载与保存到相册
 */
public class BitmapUtils {

	/**
	 * 以省内存的 RGB_565 方式读取资源图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, and drops the alpha
		// channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null when the data is not a decodable image; the stream is
			// closed in either case.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载网络图片（须在子线程调用）；失败时返回空
	 */
	public static Bitmap returnBitMap(String url) {
		Bitmap bitmap = null;
		try {
			// A malformed URL throws MalformedURLException, which is an IOException, so it also
			// ends in a null result.
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoInput(true);
			InputStream is = conn.getInputStream();
			try {
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				// Closing in finally releases the connection even when decoding throws.
				is.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 图片是否已经保存过：保存目录下是否已有 fileName + ".jpg"
	 */
	public static boolean isPicExist(String fileName) {
		return new File(getSaveDir(), fileName + ".jpg").exists();
	}

	/**
	 * 把图片以 JPEG 存到保存目录下的 fileName + ".jpg"，并通知媒体库扫描，使其出现在相册里
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp, String fileName)
			throws IOException {
		File dir = getSaveDir();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName + ".jpg");
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// Quality 100 is the highest JPEG quality; an existing file with the same name is
			// overwritten.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
		// The scan broadcast adds the file to the media store so gallery apps list it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/** 保存目录：外部存储下的 Configs.FileCache_imgs_untils */
	private static File getSaveDir() {
		return new File(Configs.getStorage + Configs.FileCache_imgs_untils);
	}
}
