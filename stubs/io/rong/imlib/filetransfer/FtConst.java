// Stand-in for RongCloud IMLib's io.rong.imlib.filetransfer.FtConst (not served by any registry
// here): file MIME types and the storage service types of the media upload code.
package io.rong.imlib.filetransfer;

public class FtConst {
    /** value: the file type code passed to the token and URL calls; name: the MIME type. */
    public enum MimeType {
        NONE(0, "application/octet-stream"),
        IMAGE_PNG(1, "image/png"),
        IMAGE_JPEG(1, "image/jpeg"),
        IMAGE_GIF(1, "image/gif"),
        AUDIO_AMR(2, "audio/amr"),
        VIDEO_MP4(3, "video/mp4"),
        FILE_TEXT_PLAIN(4, "text/plain"),
        FILE_HTML(4, "text/html"),
        FILE_PDF(4, "application/pdf");

        private final int value;
        private final String name;

        MimeType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }

    public enum ServiceType {
        QI_NIU, PRIVATE_CLOUD, ALI_OSS, AWS_S3, BAI_DU, STC
    }
}
