/*
 * Three separate file helpers: reading the emoji table from assets line by line, taking the last
 * segment of a path, and writing a manuscript's details and file list into a new XML file on
 * external storage. The XML writer builds its tags through addTag, which turns null text into an
 * empty element. It reports failure by returning an empty string instead of throwing.
 */
package com.rentelix.jwzt.emoji;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.rentelix.jwzt.upload.ManuscriptBean;

import org.xmlpull.v1.XmlSerializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件小工具：读表情表、取文件名、生成上传稿件的 xml
 */
public class FileUtils {

	/**
	 * 读 assets 里的表情表 emoji，每行一个表情："图片名,[表情文字]"；读不到时返回空表
	 */
	public static List<String> getEmojiFile(Context context) {
		List<String> list = new ArrayList<String>();
		try {
			InputStream in = context.getResources().getAssets().open("emoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String str;
			while ((str = br.readLine()) != null) {
				// Blank lines are dropped and the rest trimmed, so a trailing space does not end
				// up in a code.
				if (str.trim().length() > 0) {
					list.add(str.trim());
				}
			}
			br.close();
		} catch (IOException e) {
			// Lines read before the error are still returned.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 路径最后一个 "/" 之后的文件名
	 */
	public static String getFileName(String path) {
		// "a/b/c.mp4" gives "c.mp4". With no slash the whole string comes back, and a trailing
		// slash gives "".
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 把稿件的信息和文件列表写成 xml 文件（存储卡 upload/xml 目录下），返回它的路径；写不成时返回 ""
	 *
	 * @param title   标题
	 * @param userId  发稿的用户
	 * @param catId   分类
	 * @param lon     经度
	 * @param lat     纬度
	 * @param address 地址
	 * @param content 正文
	 * @param files   稿件的文件（名称、路径、类型 1 视频 2 音频 3 图文）
	 */
	public static String assemblyXML(String title, String userId, String catId, double lon, double lat,
			String address, String content, List<ManuscriptBean> files) {
		FileOutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + "/upload/xml/");
			// If the folder cannot be made, the stream below throws and the method returns "".
			dir.mkdirs();
			// The name comes from the current time in milliseconds, so each call writes a new
			// file.
			File file = new File(dir, "manuscript" + System.currentTimeMillis() + ".xml");
			out = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "manuscript");
			addTag(serializer, "title", title);
			addTag(serializer, "userId", userId);
			addTag(serializer, "categoryId", catId);
			addTag(serializer, "longitude", String.valueOf(lon));
			addTag(serializer, "latitude", String.valueOf(lat));
			addTag(serializer, "address", address);
			addTag(serializer, "content", content);
			serializer.startTag(null, "files");
			for (ManuscriptBean bean : files) {
				serializer.startTag(null, "file");
				addTag(serializer, "name", bean.getName());
				// Only name and type are written for each file.
				addTag(serializer, "type", bean.getType());
				serializer.endTag(null, "file");
			}
			serializer.endTag(null, "files");
			serializer.endTag(null, "manuscript");
			serializer.endDocument();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure, including a null files list, ends here. A file already created stays on
			// disk.
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
			return "";
		}
	}

	private static void addTag(XmlSerializer serializer, String name, String text) throws Exception {
		serializer.startTag(null, name);
		serializer.text(text == null ? "" : text);
		serializer.endTag(null, name);
	}
}
