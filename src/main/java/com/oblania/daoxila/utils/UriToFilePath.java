/*
 * Resolves a picked image Uri to a file path: document Uris from the external-storage and media
 * providers are resolved by their id, and everything else goes to SysUtils.uriToPath. query is
 * shared with SysUtils for media-store lookups.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 选图返回的 Uri 转文件路径（含文档选择器的 Uri）
 */
public class UriToFilePath {

	public static String getFilePath(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// Document ids look like type:rest, e.g. primary:DCIM/a.jpg or image:42.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if ("primary".equalsIgnoreCase(split[0])) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
				// Other volumes are mapped under /storage by their volume id.
				return "/storage/" + split[0] + "/" + split[1];
			}
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Looks up the image row whose _id is the part after the colon; this branch
				// queries images whatever type precedes it.
				return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { split[1] });
			}
		}
		// Other document providers and non-document Uris fall through to here.
		return SysUtils.uriToPath(context, uri);
	}

	static String query(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row's data column is read; no rows gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
