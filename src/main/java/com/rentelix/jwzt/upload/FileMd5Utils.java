/*
 * Hashes a file's bytes with MD5 in 8 KB chunks, so a large file is never held in memory whole.
 */
package com.rentelix.jwzt.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的 MD5（上传完成后通知服务器用）
 */
public class FileMd5Utils {

	/**
	 * 文件内容的 MD5，32 位小写十六进制
	 */
	public static String getFileMD5(File file) throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 algorithm is reported as IOException, so callers handle one checked
			// exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest()) {
			// Masking gives two lowercase digits per byte, 32 characters for the 16-byte digest.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
