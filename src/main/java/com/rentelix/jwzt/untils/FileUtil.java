/*
 * Zips a list of files into an archive named after the current time, provides the photo folder,
 * and corrects photo orientation. readPictureDegree reads the EXIF rotation as 0, 90, 180 or 270,
 * which are the angles that rotaingImageView applies to a bitmap.
 */
package com.rentelix.jwzt.untils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.rentelix.jwzt.app.Configs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件工具：打包上传文件、拍照目录、照片旋转
 */
public class FileUtil {

	/**
	 * 把若干文件打成一个 zip，放在 dirPath 目录下，文件名为当前毫秒数 + ".zip"，返回这个 zip。
	 * 每个文件以自己的文件名放在 zip 的根下，不存在的文件跳过。
	 */
	public static File packageFile(String dirPath, List<String> filePaths) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File zipFile = new File(dir, System.currentTimeMillis() + ".zip");
		ZipOutputStream out = null;
		// Set when any write fails; the partial archive is then deleted after the stream closes,
		// and null is returned.
		boolean failed = false;
		try {
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			byte[] buffer = new byte[8192];
			for (String path : filePaths) {
				File file = new File(path);
				// Missing paths and directories are skipped, so the zip can end up with no
				// entries.
				if (!file.isFile()) {
					continue;
				}
				// Entries carry only the file name. Two files with the same name in different
				// folders therefore give a duplicate entry, which ZipOutputStream rejects with a
				// ZipException. That exception is an IOException, so the whole package fails and
				// null is returned.
				out.putNextEntry(new ZipEntry(file.getName()));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.closeEntry();
			}
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		} finally {
			if (out != null) {
				try {
					// Closing writes the zip's central directory; it has to happen before the
					// delete below.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (failed) {
			zipFile.delete();
			return null;
		}
		return zipFile;
	}

	/**
	 * 拍照图片的存放目录，不存在时创建
	 */
	public static String getFolderPath() {
		File dir = new File(Configs.FileCache_imgs);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 读取照片 EXIF 里的旋转角度：0、90、180 或 270
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Other orientation values, such as flips, leave the degree at 0, and so does a read
			// failure.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片旋转 angle 度；图片为空时返回空
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Angle 0 returns the same bitmap object, not a copy.
		if (bitmap == null || angle == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// filter true smooths the rotated pixels; the result is a new bitmap, and the input is
		// left as it is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}
}
