/*
 * Resolves a picked Uri to a file path. A file Uri gives its path directly. A document Uri is
 * mapped by its provider authority to a media or downloads table. Any other content Uri is queried
 * for its _data column through getDataColumn, which returns null whenever nothing is found.
 */
package com.rentelix.jwzt.untils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把选择器返回的 Uri 换成本地文件路径
 */
public class MediaUtility {

	/**
	 * 支持 file://、content://（媒体库、下载、外部存储文档）；查不到时返回空
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String authority = uri.getAuthority();
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// docId 形如 "primary:DCIM/a.jpg"
				String[] split = docId.split(":");
				// Only the primary volume is handled. "primary:" with no path splits into one
				// element, so the length check sends it to the null result.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					// A "raw:" id already holds the path after its 4-character prefix.
					return docId.substring(4);
				}
				try {
					// A numeric id is appended to the public downloads content Uri and looked up;
					// a non-numeric id returns null.
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// docId 形如 "image:123"
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null) {
					// The part after the colon becomes the _id selection argument, so "image:123"
					// selects row 123 of the images table.
					return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
				}
			}
			// Unknown authorities and unmatched media types all return null.
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		return null;
	}

	/** 查询 Uri 对应记录的 _data 列 */
	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection, selectionArgs, null);
			// moveToFirst is false on an empty result, which leads to null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			// Any exception, including a missing _data column, is logged and gives null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including the early return.
				cursor.close();
			}
		}
		return null;
	}
}
