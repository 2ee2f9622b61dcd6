/*
 * Fetches the upload address and the column list over HTTP GET, and keeps the column list in a
 * file on external storage. sendProgramRequest downloads the XML and overwrites programList.xml,
 * and getProgramList later parses that same file into LProgramInfo objects, so a list is available
 * only after at least one successful download. Every request goes through get, which returns an
 * empty string on any failure; callers use that empty string as the failure signal. Streams are
 * closed through SendRequestManager.closeQuietly in finally blocks.
 */
package com.rentelix.jwzt.upload.old;

import android.os.Environment;
import android.util.Xml;

import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.upload.SendRequestManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 稿件编辑页的请求：问上传服务器要上传地址；取稿件的栏目列表（程序单），存在存储卡上再读出来
 */
public class LSendRequestManager {

	/**
	 * 向上传服务器 host（"主机:端口"）请求上传地址，返回服务器的回答；请求失败时为 ""
	 */
	public static String sendUploadAddressRequest(String host) {
		return get("http://" + host + "/mobileServer/cms/service/cms.Interface.MobileServlet?function=getUploadAddress");
	}

	/**
	 * 请求栏目列表（程序单 Configs.programUrl），存到 AnQing/program/programList.xml；请求失败时保留上次存下的
	 */
	public static void sendProgramRequest() {
		String xml = get(Configs.programUrl);
		// get returns an empty string on a non-200 response or an exception, so the method returns
		// early and the previously saved file is left unchanged.
		if (xml.length() == 0) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = getProgramFile();
			// Creates AnQing/program on first use; without it the FileOutputStream would fail
			// because the directory does not exist.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// Written as UTF-8 to match the encoding that getProgramList passes to the parser.
			out.write(xml.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SendRequestManager.closeQuietly(out);
		}
	}

	/**
	 * 读出存下的栏目列表：每个 Program 的 Pid、Pname；没有存下时为空表
	 */
	public static List<LProgramInfo> getProgramList() {
		List<LProgramInfo> list = new ArrayList<LProgramInfo>();
		File file = getProgramFile();
		if (!file.exists()) {
			return list;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			// Stays null until a Program start tag is seen, so Pid or Pname tags outside a Program
			// element are ignored.
			LProgramInfo info = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("Program".equals(parser.getName())) {
						info = new LProgramInfo();
					} else if ("Pid".equals(parser.getName()) && info != null) {
						info.setpId(parser.nextText().trim());
					} else if ("Pname".equals(parser.getName()) && info != null) {
						info.setpName(parser.nextText().trim());
					}
				} else if (eventType == XmlPullParser.END_TAG && "Program".equals(parser.getName())) {
					// One entry is added per closing Program tag, so an entry with a missing Pid
					// or Pname is still added with that field null.
					list.add(info);
					info = null;
				}
				eventType = parser.next();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			SendRequestManager.closeQuietly(is);
		}
		return list;
	}

	private static File getProgramFile() {
		return new File(Environment.getExternalStorageDirectory() + "/AnQing/program/programList.xml");
	}

	/**
	 * Reads the whole response body into memory and decodes it as UTF-8; any non-200 status or
	 * exception gives an empty string.
	 */
	private static String get(String actionUrl) {
		HttpURLConnection con = null;
		InputStream is = null;
		try {
			con = (HttpURLConnection) new URL(actionUrl).openConnection();
			// Connecting and reading can each wait up to 20 seconds, so callers must run this off
			// the main thread.
			con.setConnectTimeout(20000);
			con.setReadTimeout(20000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			SendRequestManager.closeQuietly(is);
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
