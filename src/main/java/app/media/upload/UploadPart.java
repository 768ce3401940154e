/*
 * Holds one part of a multipart upload: its Uri, upload id, part number, byte range and progress
 * weight.
 */
package app.media.upload;

import android.net.Uri;

public class UploadPart {
    public Uri uri;
    public int partNumber;
    public int weight;
    public long start;
    public String uploadId;
    /**
     * Absolute end offset; in both planners it equals the start of the following part.
     */
    public long end;

    public UploadPart(Uri path, String uploadId, int partNumber, long start, long end, int weight) {
        this.uri = path;
        this.partNumber = partNumber;
        this.uploadId = uploadId;
        this.start = start;
        this.end = end;
        this.weight = weight;
    }

    public Uri getUri() {
        return uri;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public int getWeight() {
        return weight;
    }

    public long getStart() {
        return start;
    }

    public String getUploadId() {
        return uploadId;
    }

    public long getEnd() {
        return end;
    }
}
