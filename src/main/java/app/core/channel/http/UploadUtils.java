/*
 * Maps a file name to an IM-library MIME type by its last extension, and joins a remote name onto
 * an optional folder.
 */
package app.core.channel.http;

import io.rong.imlib.filetransfer.FtConst;

import java.util.Locale;

/**
 * Names of an uploaded file: its MIME type from the extension, and its remote path.
 */
public class UploadUtils {

    public static FtConst.MimeType getMimeType(String name) {
        // Lowercases with Locale.US so the match does not depend on the device language. For
        // example, "Photo.JPG" gives ".jpg" and IMAGE_JPEG, "a.tar.gz" gives ".gz" and NONE, and a
        // null or extensionless name gives NONE.
        switch (getExtension(name).toLowerCase(Locale.US)) {
            case ".png":
                return FtConst.MimeType.IMAGE_PNG;
            case ".jpg":
            case ".jpeg":
                return FtConst.MimeType.IMAGE_JPEG;
            case ".gif":
                return FtConst.MimeType.IMAGE_GIF;
            case ".amr":
                return FtConst.MimeType.AUDIO_AMR;
            case ".mp4":
                return FtConst.MimeType.VIDEO_MP4;
            case ".txt":
                return FtConst.MimeType.FILE_TEXT_PLAIN;
            case ".htm":
            case ".html":
                return FtConst.MimeType.FILE_HTML;
            case ".pdf":
                return FtConst.MimeType.FILE_PDF;
            default:
                return FtConst.MimeType.NONE;
        }
    }

    /** The remote name without extension: the file name, under the folder when one is given. */
    public static String getRemotePath(String fileName, String folder) {
        // Null and empty folders both mean no folder. fileName is used as given, e.g. ("a.jpg",
        // "img") gives "img/a.jpg".
        return folder == null || folder.isEmpty() ? fileName : folder + "/" + fileName;
    }

    /** The extension with its dot, e.g. ".jpg"; "" when the name has none. */
    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "v1.2/readme" has no extension while
        // "a/b.png" gives ".png".
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot);
    }
}
