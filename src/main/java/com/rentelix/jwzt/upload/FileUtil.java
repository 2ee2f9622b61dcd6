/*
 * Helpers for packaging uploads: 32-character task ids, zipping the files of a list that exist
 * under a name the caller chooses, and taking names from paths or deleting them.
 */
package com.rentelix.jwzt.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 上传用的文件工具：任务的 UUID、把稿件的文件打成 zip 包、取文件名、删除文件
 */
public class FileUtil {

	/**
	 * 32 位的 UUID（去掉"-"）
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 把 files 里的文件（只取文件名，不带目录）打成 dir 下的 zipName 包；没有文件可打时返回的文件不存在
	 */
	public static File packageFile(String dir, ArrayList<String> files, String zipName) throws Exception {
		File folder = new File(dir);
		// The mkdirs result is ignored; a folder that already exists is fine.
		folder.mkdirs();
		File zip = new File(folder, zipName);
		ArrayList<File> exists = new ArrayList<File>();
		if (files != null) {
			for (String path : files) {
				if (new File(path).isFile()) {
					exists.add(new File(path));
				}
			}
		}
		// With no existing files nothing is written, so the returned File is whatever already sits
		// at that path, often nothing; callers check exists().
		if (exists.size() == 0) {
			return zip;
		}
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			byte[] buffer = new byte[8192];
			for (File file : exists) {
				// Entries are flat file names. A duplicate name makes putNextEntry throw
				// ZipException, which propagates after the stream is closed in finally.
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
		} finally {
			out.close();
		}
		return zip;
	}

	/**
	 * 路径最后的文件名，如 "/a/b/c.zip" 为 "c.zip"
	 */
	public static String getFileName(String path) {
		// lastIndexOf returns -1 when there is no slash, so +1 gives 0 and the whole string is
		// returned.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 删除文件
	 */
	public static void delFile1(String filePath) {
		// The delete result is discarded, so a missing file is ignored without notice.
		new File(filePath).delete();
	}
}
