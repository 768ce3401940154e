/*
 * Carries what one media upload needs: the local file URI as a string, the remote file name, the
 * MIME type, an int tag and the target path. The values are given once to RequestBuilder through
 * newBuilder. build then copies them into a BuiltRequest, which is never changed afterwards.
 */
package app.http.upload;

import android.net.Uri;

import io.rong.imlib.filetransfer.FtConst;

/**
 * What one media upload sends: the local file, its remote name and MIME type, the tag (the
 * message id) and the target path.
 */
public class UploadRequest {

    /**
     * All fields are final, and only the builder can construct it, so a built request never
     * changes.
     */
    public static class BuiltRequest {
        private final String localUri;
        private final String fileName;
        private final FtConst.MimeType mimeType;
        private final int tag;
        private final String targetPath;

        private BuiltRequest(RequestBuilder builder) {
            // A null local URI stays null instead of becoming the string "null".
            this.localUri = builder.local == null ? null : builder.local.toString();
            this.fileName = builder.remote;
            this.mimeType = builder.mimeType;
            this.tag = builder.tag;
            this.targetPath = builder.targetPath;
        }

        /**
         * Entry point from outside the package, since the builder's constructor is
         * package-private.
         */
        public static RequestBuilder newBuilder(Uri local, String remote, FtConst.MimeType mimeType, int tag, String targetPath) {
            return new RequestBuilder(local, remote, mimeType, tag, targetPath);
        }

        /** The local file's URI. */
        public String getLocalUri() {
            return localUri;
        }

        /** The target path (storage domain or upload URL). */
        public String getTargetPath() {
            return targetPath;
        }

        /** The remote file name (object key). */
        public String getFileName() {
            return fileName;
        }

        public FtConst.MimeType getMimeType() {
            return mimeType;
        }

        /** The request tag: the message id. */
        public int getTag() {
            return tag;
        }

        public static class RequestBuilder {
            private final Uri local;
            private final String remote;
            private final FtConst.MimeType mimeType;
            private final int tag;
            private final String targetPath;
            private UploadListener listener;

            /**
             * Every value except the listener is fixed here and cannot change before build.
             */
            RequestBuilder(Uri local, String remote, FtConst.MimeType mimeType, int tag, String targetPath) {
                this.local = local;
                this.remote = remote;
                this.mimeType = mimeType;
                this.tag = tag;
                this.targetPath = targetPath;
            }

            public RequestBuilder setListener(UploadListener listener) {
                this.listener = listener;
                return this;
            }

            /**
             * Each call makes a new request from the same values, so building twice gives two
             * equal requests.
             */
            public BuiltRequest build() {
                return new BuiltRequest(this);
            }
        }
    }
}
