// Stand-in for PictureSelector 2.x's LocalMedia (com.luck.picture.lib.entity): the fields the app reads.
package com.luck.picture.lib.entity;

import android.net.Uri;

public final class LocalMedia {
    private long id;
    private String path;
    private String realPath;
    private String originalPath;
    private String androidQToPath;
    private long duration;
    private boolean checked;
    private String mimeType = "image/*";
    private int width;
    private int height;
    private long size;
    private String fileName;
    private String parentFolderName;
    private boolean maxSelectEnabledMask;
    private String compressPath;
    private String cutPath;

    /** A picked file: a file URI gives its path for every path field, as an uncompressed pick does. */
    public static LocalMedia of(Uri uri) {
        LocalMedia media = new LocalMedia();
        String p = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        media.path = uri.toString();
        media.realPath = p;
        media.originalPath = p;
        media.compressPath = p;
        media.fileName = uri.getLastPathSegment();
        if (p != null && "file".equals(uri.getScheme())) {
            java.io.File f = new java.io.File(p);
            media.size = f.length();
            media.parentFolderName = f.getParentFile() == null ? null : f.getParentFile().getName();
        }
        return media;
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
