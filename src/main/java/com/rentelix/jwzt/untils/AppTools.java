/*
 * Builds the time string and the MD5 token sent with a verification-code request; the result of
 * getTime is passed as the time argument of getAuthString.
 */
package com.rentelix.jwzt.untils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 发送短信验证码时的时间戳与校验串。
 * 请求带 token=getAuthString(IMEI, t)、t=Base64(t)、IMEI；服务器把 t 解码后按同样的规则重算 token 比对。
 */
public class AppTools {

	/**
	 * 当前时间，毫秒数的十进制文字
	 */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 校验串：MD5(imei + time) 的 32 位小写十六进制
	 */
	public static String getAuthString(String imei, String time) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// The two strings are joined with no separator: imei "123" and time "1700" hash the
			// bytes of "1231700".
			byte[] digest = md5.digest((imei + time).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes negative bytes positive, so each byte gives exactly two
				// hex digits; -1 gives "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
