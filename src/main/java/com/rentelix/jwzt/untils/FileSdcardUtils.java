/*
 * Measures the byte count of a directory tree and the free external storage, and turns byte counts
 * into display text and whole percentages.
 */
package com.rentelix.jwzt.untils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载目录大小与存储空间
 */
public class FileSdcardUtils {

	/**
	 * 目录（含子目录）中所有文件的字节数；不存在时为 0
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles is null for a plain file or a missing path; a file returns its own length and
		// a missing path returns 0.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Recurses into subfolders so that files at every depth are counted.
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 外部存储的可用字节数
	 */
	public static long getSDAvailableSize(Context context) {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Free blocks times block size; the long getters keep large storage from overflowing an
		// int.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * 字节数换成 "B"、"KB"、"MB"、"GB" 文字，保留两位小数
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return df.format((double) size) + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		}
		return df.format((double) size / 1073741824) + "GB";
	}

	/**
	 * size 占 totalSize 的百分比（取整）；totalSize 为 0 时为 0
	 */
	public static int getPrecent(long size, long totalSize) {
		if (totalSize <= 0) {
			return 0;
		}
		// Multiplying before dividing keeps precision, and integer division truncates: 1 of 3
		// gives 33.
		return (int) (size * 100 / totalSize);
	}
}
