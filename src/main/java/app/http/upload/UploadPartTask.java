/*
 * Uploads one byte range of a local file as one part of a multipart upload. openContent opens the
 * file and skips to the part's start, and UploadTask's read loop stops after getContentLength
 * bytes, which bounds the range at its end. Progress goes out as deltas so the callback can add
 * them up across parts. The reply's ETag is passed on through onPieceUploaded, and onSuccess is
 * never called.
 */
package app.http.upload;

import app.core.channel.http.FileUploadTask;

import app.media.upload.UploadPart;

import net.zallario.UploadParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Sends the byte range [start, end) of one part (PUT ...?partNumber=N&uploadId=ID). Its progress is
 * its weight in overall percent points, reported as it rises; the ETag of the reply is handed on
 * as UploadParams (path = upload id, token = ETag, mode = part number).
 */
public class UploadPartTask extends FileUploadTask {
    private final UploadPart part;
    /**
     * Reset at the start of each attempt, so a retried part reports its weight again from zero.
     */
    private int uploadedProgress;

    public UploadPartTask(UploadConfig config, UploadCallback callback, UploadPart part) {
        super(config, callback);
        this.part = part;
    }

    public UploadPart getPart() {
        return part;
    }

    /** Percent points of overall progress this part has reported in its current attempt. */
    public int getUploadedProgress() {
        return uploadedProgress;
    }

    @Override
    public String processResponse(String response) {
        return response;
    }

    @Override
    protected long getContentLength() {
        // For example, start 5,242,880 and end 10,485,760 give 5,242,880 bytes.
        return part.getEnd() - part.getStart();
    }

    @Override
    protected InputStream openContent() throws IOException {
        uploadedProgress = 0;
        InputStream in = open(part.getUri());
        long skipped = 0;
        // skip may move fewer bytes than asked, hence the loop. A skip of zero or less means the
        // file ended first, and the IOException makes execute report an upload failure.
        while (skipped < part.getStart()) {
            long n = in.skip(part.getStart() - skipped);
            if (n <= 0) throw new IOException("part start beyond end of file");
            skipped += n;
        }
        return in;
    }

    @Override
    protected void onBytesSent(long sent, long total) {
        // Maps bytes sent to whole points of this part's weight. With weight 20 over 5,000,000
        // bytes, 65,536 bytes give 0 and 262,144 give 1. Only increases are reported, so the
        // deltas add up to the weight once every byte is sent.
        int reached = (int) (sent * part.getWeight() / total);
        if (reached > uploadedProgress) {
            int delta = reached - uploadedProgress;
            uploadedProgress = reached;
            ((UploadCallback) listener).onPartProgress(delta);
        }
    }

    @Override
    protected void onResponse(HttpURLConnection conn, String body) {
        String eTag = conn.getHeaderField("ETag");
        // A 2xx reply without an ETag is reported as error 500, since the part cannot be listed
        // for completion.
        if (eTag == null) {
            listener.onError(this, 500);
            return;
        }
        UploadParams params = new UploadParams();
        params.setPath(part.getUploadId());
        params.setToken(eTag);
        params.setMode(part.getPartNumber());
        ((UploadCallback) listener).onPieceUploaded(params);
    }
}
