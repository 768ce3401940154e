// Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): the fields the app reads.
package com.luck.picture.lib.entity;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The library's LocalMedia is Parcelable; this stub is not, so it cannot be put into an intent or
 * bundle.
 */
public final class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String originalPath;
    private String androidQToPath;
    private long duration;
    private boolean checked;
    private String mimeType = "image/*";
    /**
     * width, height, duration and id are never set, so they stay 0, where the library fills them
     * from the media store.
     */
    private int width;
    private int height;
    private long size;
    private String fileName;
    private String parentFolderName;
    private boolean maxSelectEnabledMask;
    private String compressPath;
    private String cutPath;

    /**
     * A picked file: a file URI gives its path for every path field, as an uncompressed pick does; a content URI,
     * what the system picker gives, is first copied into the app's cache (androidQToPath), as the library does on
     * Android Q, and the copy's path is given (null when it cannot be read).
     */
    public static LocalMedia of(Context context, Uri uri) {
        LocalMedia media = new LocalMedia();
        String p = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(context, uri);
        media.path = uri.toString();
        media.realPath = p;
        media.originalPath = p;
        media.compressPath = p;
        media.androidQToPath = "file".equals(uri.getScheme()) ? null : p;
        media.fileName = uri.getLastPathSegment();
        if (p != null) {
            File f = new File(p);
            media.size = f.length();
            media.parentFolderName = f.getParentFile() == null ? null : f.getParentFile().getName();
        }
        return media;
    }

    private static String copyToCache(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return null;
            File copy = File.createTempFile("picked", null, context.getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public long getId() { return id; }
    public String getPath() { return path; }
    public String getRealPath() { return realPath; }
    public String getOriginalPath() { return originalPath; }
    public String getAndroidQToPath() { return androidQToPath; }
    public long getDuration() { return duration; }
    public boolean isChecked() { return checked; }
    public String getMimeType() { return mimeType; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public long getSize() { return size; }
    public String getFileName() { return fileName; }
    public String getParentFolderName() { return parentFolderName; }
    public boolean isMaxSelectEnabledMask() { return maxSelectEnabledMask; }
    public String getCompressPath() { return compressPath; }
    public String getCutPath() { return cutPath; }
}
