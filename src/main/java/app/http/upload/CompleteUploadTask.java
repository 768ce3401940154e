/*
 * Finishes a multipart upload by sending an XML list of part numbers and ETags, built from the
 * pieces that part uploads reported. The body is rebuilt from the list for both the declared
 * length and the stream, and the raw reply text becomes the success result.
 */
package app.http.upload;

import app.core.channel.http.FileUploadTask;

import net.zallario.UploadParams;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Completes an S3 multipart upload (POST ...?uploadId=ID) with the parts in the given order. The
 * upload id is the path of the pieces.
 */
public class CompleteUploadTask extends FileUploadTask {
    /**
     * Read on every body() call, so the list must not change while execute runs; the declared
     * length and the bytes sent have to match.
     */
    private final List<UploadParams> pieces;

    public CompleteUploadTask(UploadConfig config, UploadCallback callback, List<UploadParams> pieces) {
        super(config, callback);
        this.pieces = pieces;
    }

    /**
     * Each part upload stores the upload id in its piece's path, so the first piece is enough. An
     * empty list makes get(0) throw.
     */
    public String getUploadId() {
        return pieces.get(0).getPath();
    }

    @Override
    public String getContentType() {
        return "application/xml";
    }

    @Override
    public String processResponse(String response) {
        return response;
    }

    private byte[] body() {
        StringBuilder xml = new StringBuilder("<CompleteMultipartUpload>");
        // The XML keeps the list's order. For example, pieces with mode 1 and 2 and tokens E1 and
        // E2 give one Part for 1 with E1, then one for 2 with E2.
        for (UploadParams piece : pieces) {
            xml.append("<Part><PartNumber>").append(piece.getMode()).append("</PartNumber><ETag>")
                    .append(piece.getToken()).append("</ETag></Part>");
        }
        return xml.append("</CompleteMultipartUpload>").toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected long getContentLength() {
        return body().length;
    }

    @Override
    protected InputStream openContent() {
        return new ByteArrayInputStream(body());
    }

    @Override
    protected void onBytesSent(long sent, long total) {
    }
}
