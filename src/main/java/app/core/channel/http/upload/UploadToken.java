/*
 * Holds one file's upload credentials as a string map. fill merges values in, and each getter
 * reads one fixed key, returning null when that key was never filled. Which keys matter depends on
 * the storage target, so a token may carry only some of them. The map is written only through
 * fill, and the getters only read it.
 */
package app.core.channel.http.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * Upload credentials handed out by the IM library for one file. Each storage target reads the
 * fields it needs; their meanings per target are listed on NativeObject's stand-in.
 */
public class UploadToken {
    /**
     * Keys must match the exact strings the getters use. An entry spelled any other way is stored
     * but never read.
     */
    private final Map<String, String> fields = new HashMap<>();

    /**
     * Merges rather than replaces: a later fill overwrites the keys it repeats and keeps the rest.
     * A null map makes putAll throw NullPointerException.
     */
    public void fill(Map<String, String> values) {
        fields.putAll(values);
    }

    public String getAuthorization() {
        return fields.get("authorization");
    }

    public String getContentSha256() {
        return fields.get("contentSha256");
    }

    public String getAmzDate() {
        return fields.get("amzDate");
    }

    public String getBucket() {
        return fields.get("bucket");
    }

    public String getHost() {
        return fields.get("host");
    }

    public String getObjectKey() {
        return fields.get("objectKey");
    }

    public String getRegion() {
        return fields.get("region");
    }

    public String getBcePath() {
        return fields.get("bcePath");
    }

    public String getOssBucket() {
        return fields.get("ossBucket");
    }

    public String getAccessKey() {
        return fields.get("accessKey");
    }

    public String getSecretKey() {
        return fields.get("secretKey");
    }

    public String getSessionToken() {
        return fields.get("sessionToken");
    }

    public String getS3Bucket() {
        return fields.get("s3Bucket");
    }

    public String getEndpoint() {
        return fields.get("endpoint");
    }

    public String getHostName() {
        return fields.get("hostName");
    }

    public String getServiceName() {
        return fields.get("serviceName");
    }

    public String getUploadId() {
        return fields.get("uploadId");
    }
}
