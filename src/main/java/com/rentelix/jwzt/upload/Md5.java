/*
 * Hashes a string's UTF-8 bytes with MD5 into uppercase hex, unlike the lowercase digests in
 * AppTools and FileMd5Utils.
 */
package com.rentelix.jwzt.upload;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Md5 {

	/**
	 * 字符串（UTF-8）的 MD5，32 位大写十六进制
	 */
	public String getMD5ofStr(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02X gives two uppercase digits per byte, 32 characters in all.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null str, gives "" instead of throwing.
			return "";
		}
	}
}
