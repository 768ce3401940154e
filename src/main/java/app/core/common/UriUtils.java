package app.core.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

/**
 * File facts behind a file:// or content:// URI.
 */
public class UriUtils {

    /** Returns null when the URI names no readable file. */
    public static FileInfo getFileInfo(Context context, Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || isFileUri(uri)) {
            // A URI with no scheme is taken as a plain path such as "/sdcard/a.jpg". Directories
            // and missing files fail isFile and give null.
            File file = new File(uri.getScheme() == null ? uri.toString() : uri.getPath());
            return file.isFile() ? new FileInfo(file.getName(), file.getPath(), file.length()) : null;
        }
        // try-with-resources closes the cursor and accepts a null one. A provider that lacks the
        // DISPLAY_NAME or SIZE column makes getColumnIndexOrThrow throw, and the catch turns that
        // into null.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) return null;
            String name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE));
            return new FileInfo(name, uri.toString(), size);
        } catch (RuntimeException e) {
            Log2.e("UriUtils", "getFileInfo " + uri, e);
            return null;
        }
    }

    public static boolean isFileUri(Uri uri) {
        return "file".equals(uri.getScheme());
    }
}
