/*
 * Stores response text on disk, one file per cache key, under the directory set on CacheConfig.
 * Keys are hashed into file names. Each write goes through a temp file and then trims the
 * directory to CacheConfig.DISK_CACHE_MAX_SIZE by deleting the least recently modified files
 * first. A file's modification time serves as its write time for expiry checks. The methods that
 * touch files are synchronized on the single instance, so XRequest's pool threads do not
 * interleave reads and writes.
 */
package com.rentelix.jwzt.request.cache;

import com.rentelix.jwzt.request.interfaces.OnCacheDataListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 请求数据的磁盘缓存，一个缓存key一个文件，放在CacheConfig.DISK_CACHE_DIRECTORY下
 */
public class RequestCacheManager {

	private static RequestCacheManager instance;

	public static synchronized RequestCacheManager getInstance() {
		if (instance == null) {
			instance = new RequestCacheManager();
		}
		return instance;
	}

	/**
	 * key对应的缓存文件，文件名为key的MD5；缓存目录未设置时返回null
	 */
	private File getCacheFile(String key) {
		// The hex MD5 gives a fixed 32-character name whatever characters the key holds, such as
		// the slashes in a URL.
		File dir = CacheConfig.DISK_CACHE_DIRECTORY;
		if (dir == null || key == null) {
			return null;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder();
			for (byte b : md5.digest(key.getBytes(StandardCharsets.UTF_8))) {
				name.append(String.format("%02x", b));
			}
			return new File(dir, name.toString());
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to support MD5, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 读取缓存数据，没有缓存时返回null
	 */
	public synchronized String getDataFromDiskCache(String key) {
		File file = getCacheFile(key);
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读取缓存数据，读完后（在当前线程）回调onFinish，没有缓存时回调null
	 */
	public void getDataFromDiskCache(String key, OnCacheDataListener<String> listener) {
		// Calls the listener synchronously on the calling thread, so XRequest's dispatch stays on
		// its pool thread.
		listener.onFinish(getDataFromDiskCache(key));
	}

	/**
	 * 缓存写入的时间，没有缓存时返回0
	 */
	public synchronized long getDiskCacheTime(String key) {
		File file = getCacheFile(key);
		// lastModified returns 0 for a missing file, which isExpired treats as expired.
		return file == null ? 0 : file.lastModified();
	}

	/**
	 * 写入缓存，超过CacheConfig.DISK_CACHE_MAX_SIZE时删除最早的缓存
	 */
	public synchronized void putDataToDiskCache(String key, String data) {
		File file = getCacheFile(key);
		if (file == null || data == null) {
			return;
		}
		file.getParentFile().mkdirs();
		// Writing a temp file and then renaming it keeps readers from seeing half-written data;
		// the old file is deleted first because renaming onto an existing file is not guaranteed
		// to work.
		File tmp = new File(file.getPath() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(tmp);
			out.write(data.getBytes(StandardCharsets.UTF_8));
			out.close();
			out = null;
			file.delete();
			tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		// The trim runs after every write, while this method still holds the lock.
		trimToSize();
	}

	private void trimToSize() {
		File[] files = CacheConfig.DISK_CACHE_DIRECTORY.listFiles();
		long size = getAllDiskCacheSize();
		if (files == null || CacheConfig.DISK_CACHE_MAX_SIZE <= 0
				|| size <= CacheConfig.DISK_CACHE_MAX_SIZE) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return Long.compare(lhs.lastModified(), rhs.lastModified());
			}
		});
		// Deletes oldest first until the total fits; e.g. with a limit of 100 and files of 60
		// bytes (older) and 50 bytes, only the 60-byte file is deleted, leaving 50.
		for (File f : files) {
			if (size <= CacheConfig.DISK_CACHE_MAX_SIZE) {
				break;
			}
			size -= f.length();
			f.delete();
		}
	}

	/**
	 * 全部磁盘缓存的大小（字节）
	 */
	public synchronized long getAllDiskCacheSize() {
		File dir = CacheConfig.DISK_CACHE_DIRECTORY;
		File[] files = dir == null ? null : dir.listFiles();
		long size = 0;
		if (files != null) {
			// Counts only the direct children of the directory.
			for (File f : files) {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * 删除全部磁盘缓存
	 */
	public synchronized void deleteAllDiskCacheData() {
		File dir = CacheConfig.DISK_CACHE_DIRECTORY;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			// Children are deleted one by one, and the directory itself is kept for later writes.
			for (File f : files) {
				f.delete();
			}
		}
	}
}
