// Stand-in for RongCloud IM SDK's io.rong.imlib.NativeObject, the native IM connection library (not served here
// and native). The ping the heartbeat calls: the IM service bound to ChannelClient is the server, and it
// answers each ping with a pong while it is bound; the pong handler resets the heartbeat queue.
// And the upload token and download URL calls of the media upload code. The real
// calls ask the IM server; this one signs locally with the key of the storage it is pointed at
// (storage.LoopbackStorage here) and hands out every field each storage target reads:
//  STC (S3 PUT/multipart): authorization, contentSha256, amzDate, bucket
//  Baidu BCE: objectKey (Authorization), region (x-bce-date), bcePath
//  Ali OSS form: ossBucket, accessKey (OSSAccessKeyId), sessionToken (policy), secretKey (Signature)
//  AWS S3 form: s3Bucket, serviceName (policy), endpoint (x-amz-credential),
//               hostName (x-amz-algorithm), host (x-amz-date), uploadId (x-amz-signature)
//  Qiniu / private cloud form: objectKey (upload token)
package io.rong.imlib;

import app.channel.ChannelClient;
import app.channel.HeartbeatManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NativeObject {

    /** Sends a ping; 0 when it is sent. */
    public int b() {
        if (ChannelClient.getDefault().remoteClient != null) {
            HeartbeatManager.getInstance().resetQueue();
        }
        return 0;
    }

    private String fileServer;
    private String bucket;
    private String accessKeyId;
    private String accessKeySecret;

    /** Points the token and URL calls at a storage: its base URL, bucket and key pair. */
    public void setStorage(String fileServer, String bucket, String accessKeyId, String accessKeySecret) {
        this.fileServer = fileServer;
        this.bucket = bucket;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public void GetUploadToken(int fileType, String fileName, String method, String query, FileTokenListener listener) {
        Date now = new Date();
        String amzDate = format("yyyyMMdd'T'HHmmss'Z'", now);
        String isoDate = format("yyyy-MM-dd'T'HH:mm:ss'Z'", now);
        String credential = accessKeyId + "/" + format("yyyyMMdd", now) + "/us-east-1/s3/aws4_request";
        String policy = Base64.getEncoder().encodeToString(("{\"expiration\":\""
                + format("yyyy-MM-dd'T'HH:mm:ss'Z'", new Date(now.getTime() + 3600_000L))
                + "\",\"conditions\":[{\"bucket\":\"" + bucket + "\"},[\"eq\",\"$key\",\"" + fileName + "\"]]}")
                .getBytes(StandardCharsets.UTF_8));
        Map<String, String> token = new HashMap<>();
        token.put("authorization", "AWS4-HMAC-SHA256 Credential=" + credential
                + ", SignedHeaders=host;x-amz-content-sha256;x-amz-date, Signature="
                + hex(hmac("HmacSHA256", method + "\n" + fileName + "\n" + query + "\n" + amzDate)));
        token.put("contentSha256", "UNSIGNED-PAYLOAD");
        token.put("amzDate", amzDate);
        token.put("bucket", bucket);
        token.put("objectKey", "bce-auth-v1/" + accessKeyId + "/" + isoDate + "/1800//" + hex(hmac("HmacSHA256", fileName)));
        token.put("region", isoDate);
        token.put("bcePath", "/" + bucket + "/" + fileName);
        token.put("ossBucket", bucket);
        token.put("accessKey", accessKeyId);
        token.put("sessionToken", policy);
        token.put("secretKey", Base64.getEncoder().encodeToString(hmac("HmacSHA1", policy)));
        token.put("s3Bucket", bucket);
        token.put("serviceName", policy);
        token.put("endpoint", credential);
        token.put("hostName", "AWS4-HMAC-SHA256");
        token.put("host", amzDate);
        token.put("uploadId", hex(hmac("HmacSHA256", policy)));
        listener.onSuccess(token);
    }

    /** Download URL of an uploaded file: the storage's URL of its object key. */
    public void GetDownloadUrl(int fileType, String fileName, String originalName, TokenListener listener, int serviceType) {
        listener.onSuccess(fileServer + "/" + bucket + "/" + fileName);
    }

    private byte[] hmac(String algorithm, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), algorithm));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** Receives the upload token's fields by name. */
    public interface FileTokenListener {
        void onSuccess(Map<String, String> token);
    }

    public interface TokenListener {
        void onSuccess(String url);

        default void onFail() {
        }

        default void onTokenIncorrect() {
        }

        default void onSuccess(String s, String s1, String s2, String s3, List<String> list) {
        }
    }
}
