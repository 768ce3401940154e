// Stand-in for the media storage services the upload code sends to (Ali OSS, AWS S3, Baidu BCE,
// Qiniu, a private-cloud file server and the IM SDK's own S3-style storage), which cannot be had
// here. One loopback HTTP server (JDK com.sun.net.httpserver) that accepts each target's upload
// form, keeps the objects in memory by key and serves them back by GET /<bucket>/<key>:
//  POST multipart, OSS form (OSSAccessKeyId, policy, Signature = Base64 HmacSHA1 of the policy) -> 204
//  POST multipart, S3 form (x-amz-signature = hex HmacSHA256 of the policy) -> 204
//  POST multipart, Qiniu / private-cloud form (token, key, file) -> 200 {"key","hash","url"}
//  POST raw body to /<bucket>/<key> with Authorization and x-bce-date (BCE) -> 200
//  PUT /<bucket>/<key> with Authorization, x-amz-date, x-amz-content-sha256 (single PUT) -> 200
//  S3 multipart: POST ?uploads -> <UploadId>; PUT ?partNumber&uploadId -> ETag;
//  POST ?uploadId with CompleteMultipartUpload -> 200 XML (every listed part must match its ETag).
// Part sizes are not checked (the upload code may send a middle part under 5 MiB).
package storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LoopbackStorage {
    private static final Pattern DISPOSITION = Pattern.compile(
            "form-data; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private static final Pattern PART = Pattern.compile(
            "<Part><PartNumber>(\\d+)</PartNumber><ETag>\"?([0-9a-f]+)\"?</ETag></Part>");

    private final String bucket;
    private final String secret;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, String> uploadKeys = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, byte[]>> uploadParts = new ConcurrentHashMap<>();
    private HttpServer server;

    public LoopbackStorage(String bucket, String secret) {
        this.bucket = bucket;
        this.secret = secret;
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:41234. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public byte[] getObject(String key) {
        return objects.get(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String query = exchange.getRequestURI().getRawQuery();
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(method)) {
                // Any stored object is served to any GET without a signature check, which the real
                // services require for private buckets.
                byte[] object = objects.get(objectKey(path));
                reply(exchange, object == null ? 404 : 200, object);
            } else if ("POST".equals(method) && contentType != null && contentType.startsWith("multipart/form-data")) {
                handleForm(exchange, contentType, body);
            } else if (objectKey(path) == null) {
                // Every error reply here carries a bare code word as its body, where the real
                // services send an XML or JSON error document.
                reply(exchange, 404, text("NoSuchBucket"));
            } else if (!has(exchange, "Authorization")) {
                reply(exchange, 403, text("AccessDenied"));
            } else if ("POST".equals(method) && "uploads".equals(query)) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                uploadKeys.put(uploadId, objectKey(path));
                uploadParts.put(uploadId, new ConcurrentHashMap<>());
                reply(exchange, 200, text("<InitiateMultipartUploadResult><Bucket>" + bucket + "</Bucket><Key>"
                        + objectKey(path) + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>"));
            } else if ("PUT".equals(method) && query != null && query.startsWith("partNumber=")) {
                Map<String, String> params = params(query);
                Map<Integer, byte[]> parts = uploadParts.get(params.get("uploadId"));
                if (parts == null) {
                    reply(exchange, 404, text("NoSuchUpload"));
                    return;
                }
                parts.put(Integer.parseInt(params.get("partNumber")), body);
                exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                reply(exchange, 200, null);
            } else if ("POST".equals(method) && query != null && query.startsWith("uploadId=")) {
                completeUpload(exchange, params(query).get("uploadId"), new String(body, StandardCharsets.UTF_8));
            } else if ("PUT".equals(method) && has(exchange, "x-amz-date") && has(exchange, "x-amz-content-sha256")
                    || "POST".equals(method) && has(exchange, "x-bce-date")) {
                objects.put(objectKey(path), body);
                reply(exchange, 200, null);
            } else {
                reply(exchange, 400, text("InvalidRequest"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, text(String.valueOf(e.getMessage())));
        }
    }

    private void handleForm(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        Map<String, String> fields = parseForm(contentType, body);
        String key = fields.get("key");
        String file = fields.get("file");
        if (key == null || file == null) {
            reply(exchange, 400, text("MalformedPOSTRequest"));
            return;
        }
        boolean valid;
        if (fields.containsKey("OSSAccessKeyId")) {
            // Only the signature is compared; the policy's expiration and conditions are never
            // read, unlike OSS, which enforces them.
            valid = Base64.getEncoder().encodeToString(hmac("HmacSHA1", fields.get("policy"))).equals(fields.get("Signature"));
        } else if (fields.containsKey("x-amz-signature")) {
            // S3 signs the policy with a key derived from date, region and service, not with the
            // raw secret, so a real SigV4 signature fails here; the policy's conditions are not
            // checked either.
            valid = hex(hmac("HmacSHA256", fields.get("policy"))).equals(fields.get("x-amz-signature"))
                    && "AWS4-HMAC-SHA256".equals(fields.get("x-amz-algorithm"));
        } else {
            // Any non-empty token is accepted, whereas Qiniu verifies the upload token, its scope
            // and its deadline.
            valid = fields.get("token") != null && !fields.get("token").isEmpty();
        }
        if (!valid) {
            reply(exchange, 403, text("SignatureDoesNotMatch"));
            return;
        }
        byte[] data = file.getBytes(StandardCharsets.ISO_8859_1);
        objects.put(key, data);
        if (fields.containsKey("token")) {
            // Qiniu's hash is its own SHA-1 based etag rather than MD5, and its default reply has
            // no url field.
            reply(exchange, 200, text("{\"key\":\"" + key + "\",\"hash\":\"" + md5(data) + "\",\"url\":\""
                    + getUrl() + "/" + bucket + "/" + key + "\"}"));
        } else {
            reply(exchange, 204, null);
        }
    }

    private void completeUpload(HttpExchange exchange, String uploadId, String xml) throws IOException {
        Map<Integer, byte[]> parts = uploadParts.get(uploadId);
        if (parts == null) {
            reply(exchange, 404, text("NoSuchUpload"));
            return;
        }
        ByteArrayOutputStream object = new ByteArrayOutputStream();
        Matcher matcher = PART.matcher(xml.replaceAll("\\s", ""));
        int last = 0;
        while (matcher.find()) {
            int number = Integer.parseInt(matcher.group(1));
            byte[] part = parts.get(number);
            if (number <= last || part == null || !md5(part).equals(matcher.group(2))) {
                reply(exchange, 400, text("InvalidPart"));
                return;
            }
            object.write(part);
            last = number;
        }
        if (last == 0) {
            reply(exchange, 400, text("MalformedXML"));
            return;
        }
        String key = uploadKeys.remove(uploadId);
        uploadParts.remove(uploadId);
        objects.put(key, object.toByteArray());
        reply(exchange, 200, text("<CompleteMultipartUploadResult><Location>" + getUrl() + "/" + bucket + "/" + key
                + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key></CompleteMultipartUploadResult>"));
    }

    /** Parses a multipart body strictly; a part whose disposition header is malformed is refused. */
    private static Map<String, String> parseForm(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        if (!text.startsWith(boundary)) throw new IllegalArgumentException("MalformedPOSTRequest");
        int at = boundary.length();
        while (text.startsWith("\r\n", at)) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + boundary, headersEnd);
            if (headersEnd < 0 || next < 0) throw new IllegalArgumentException("MalformedPOSTRequest");
            String name = null;
            for (String header : text.substring(at + 2, headersEnd).split("\r\n")) {
                if (header.toLowerCase().startsWith("content-disposition:")) {
                    Matcher matcher = DISPOSITION.matcher(header.substring(20).trim());
                    if (!matcher.matches()) throw new IllegalArgumentException("MalformedPOSTRequest");
                    name = matcher.group(1);
                }
            }
            if (name == null) throw new IllegalArgumentException("MalformedPOSTRequest");
            fields.put(name, text.substring(headersEnd + 4, next));
            at = next + 2 + boundary.length();
        }
        return fields;
    }

    private String objectKey(String path) {
        String prefix = "/" + bucket + "/";
        return path.startsWith(prefix) && path.length() > prefix.length() ? path.substring(prefix.length()) : null;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return params;
    }

    private static boolean has(HttpExchange exchange, String header) {
        String value = exchange.getRequestHeaders().getFirst(header);
        return value != null && !value.isEmpty();
    }

    private byte[] hmac(String algorithm, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
            return mac.doFinal(String.valueOf(data).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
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

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
