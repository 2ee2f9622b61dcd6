/*
 * Streams a file from a URL to the root of external storage, naming it after the last path
 * segment. It updates a progress dialog with the running byte count and blocks until the copy
 * finishes or throws.
 */
package com.rentelix.jwzt.service;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本的安装包到存储卡，进度显示在传入的进度框里（在子线程调用）
 */
public class DownloadManager {

	public static File downloadApk(String path, ProgressDialog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		// 进度框的最大值是安装包的大小
		pd.setMax(conn.getContentLength());
		InputStream is = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		try {
			is = conn.getInputStream();
			File file = new File(Environment.getExternalStorageDirectory(),
					path.substring(path.lastIndexOf('/') + 1));
			fos = new FileOutputStream(file);
			bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// Progress is the running byte total, on the same scale as the max taken from the
				// content length.
				pd.setProgress(total);
			}
			return file;
		} finally {
			// Nested finally blocks let each later close run even if an earlier one throws. The
			// raw stream is closed directly only when the buffered wrapper was never created.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				try {
					if (bis != null) {
						bis.close();
					} else if (is != null) {
						is.close();
					}
				} finally {
					// Disconnect comes last, after both streams are closed.
					conn.disconnect();
				}
			}
		}
	}
}
