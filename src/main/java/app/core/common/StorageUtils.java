/*
 * Returns the path of a named folder under the app's files directory, creating the folder on first
 * use.
 */
package app.core.common;

import android.content.Context;

import java.io.File;

/**
 * App-private folders by kind, e.g. "video" for compressed videos.
 */
public class StorageUtils {
    public static String getDirectory(Context context, String kind) {
        File dir = new File(context.getFilesDir(), kind);
        // A failed mkdirs only logs, and the path is still returned.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log2.e("StorageUtils", "cannot create " + dir);
        }
        return dir.getPath();
    }
}
