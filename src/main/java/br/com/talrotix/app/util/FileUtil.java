package br.com.talrotix.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtil {

	public static double getFileSizeMB(File file) {
		// 1024 × 1024 bytes per MB. 1,572,864 bytes gives 1.5, and a missing file has length 0 and
		// gives 0.0.
		return file.length() / (1024.0 * 1024.0);
	}

	/**
	 * Extension without the dot: from the resolver's mime type for a content Uri, from the name
	 * for any other; null when neither tells.
	 */
	public static String getExtension(Context context, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String mimeType = context.getContentResolver().getType(uri);
			return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
		}
		String name = new File(uri.getPath()).getName();
		int dot = name.lastIndexOf('.');
		// Takes the text after the last dot: "clip.tar.gz" gives "gz", and "name." gives "".
		// Locale.ROOT keeps the lowering the same in every locale.
		return dot < 0 ? null : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/**
	 * Path of the file behind the Uri: a file Uri's own path, or the data column a content
	 * provider gives; null when there is none.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] projection = {MediaStore.MediaColumns.DATA};
		// The cursor is closed on every path. Any failure of the query is logged and ends in null.
		try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				// A provider without the DATA column gives -1 here.
				return column < 0 ? null : cursor.getString(column);
			}
		} catch (Exception e) {
			Log.d("FileUtil", "Could not read the path of " + uri);
		}
		return null;
	}
}
