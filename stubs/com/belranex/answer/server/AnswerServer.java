// Stand-in for the app's backend HTTP server (not available here): serves each ApiService
// endpoint under /api/<method name> on loopback with AnswerBackend's in-memory logic, uploaded
// files under /files/ and the agreement pages under /page/. Run alone with
// `mvn -B -q compile exec:java -Dexec.mainClass=com.belranex.answer.server.AnswerServer [-Danswer.server.port=PORT]`.
package com.belranex.answer.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnswerServer {
    /** The port the app's default base URL (string resource api_base_url) points at. */
    public static final int DEFAULT_PORT = 18080;
    private static final String[] CONTENT_ENDPOINTS = {"getApkXy", "getCyQuestion", "getXhyQuestion"};

    /** Added to the real time on the server's clock: a test moves the server's time or day with it. */
    public volatile long clockOffsetMillis;
    public final AnswerBackend backend = new AnswerBackend(() -> System.currentTimeMillis() + clockOffsetMillis);
    private final Gson gson = new Gson();
    private final HttpServer http;

    /** Starts on 127.0.0.1:port; port 0 picks a free one. */
    public AnswerServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.createContext("/page/", this::page);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL for ApiManager (system property answer.api.baseUrl). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("answer.server.port", DEFAULT_PORT);
        AnswerServer server = new AnswerServer(port);
        System.out.println("Answer stand-in server at " + server.baseUrl());
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] raw = read(ex.getRequestBody());
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject body = null;
        if (raw.length > 0 && contentType.startsWith("application/json")) {
            body = gson.fromJson(new String(raw, StandardCharsets.UTF_8), JsonObject.class);
        }
        AnswerBackend b = backend;
        AnswerBackend.User user = b.byToken(ex.getRequestHeaders().getFirst("authorization"));
        AnswerBackend.Reply reply;
        switch (name) {
            case "wxLogin": reply = b.wxLogin(body); break;
            case "deleteSelf": reply = b.deleteSelf(user); break;
            case "antiLogin": reply = b.antiLogin(user, body); break;
            case "getUserInfo": reply = b.getUserInfo(query.get("userId"), "http://" + ex.getRequestHeaders().getFirst("Host") + "/"); break;
            case "getQuestion": reply = b.getQuestion(body); break;
            case "getFirstQuestion": reply = b.getFirstQuestion(); break;
            case "checkSelection": reply = b.checkSelection(body); break;
            case "getUnFinishedUserTasks": reply = b.getUnFinishedUserTasks(user); break;
            case "completedTask": reply = b.completedTask(user, body); break;
            case "getTenRedEnvelope": reply = b.getTenRedEnvelope(query.get("userId")); break;
            case "openRedEnvelope": reply = b.openRedEnvelope(body); break;
            case "openTodayDraw": reply = b.openTodayDraw(query.get("userId"), query.get("winNo")); break;
            case "openLuckDraw": reply = b.openLuckDraw(query.get("userId")); break;
            case "seeAd": reply = b.seeAd(user, query.get("type")); break;
            case "seeAdRedOrTask": reply = b.seeAdRedOrTask(user, body); break;
            case "firstPay": reply = b.firstPay(user); break;
            case "getBulletScreens": reply = b.getBulletScreens(); break;
            case "getSwitch": reply = b.getSwitch(); break;
            case "getAgreement": reply = b.getAgreement(); break;
            case "getApkXy": reply = b.getApkXy("http://" + ex.getRequestHeaders().getFirst("Host") + "/"); break;
            case "getCyQuestion": reply = b.getCyQuestion(query.get("code")); break;
            case "getXhyQuestion": reply = b.getXhyQuestion(body, "http://" + ex.getRequestHeaders().getFirst("Host") + "/"); break;
            case "uploadSingleFile": reply = upload(ex, user, contentType, raw); break;
            case "statistic": case "postAdClickInfo": case "postAdShowInfo": case "onPauseLog":
                reply = b.record(name, body == null ? new JsonObject() : body); break;
            default:
                send(ex, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", reply.code);
        if (Arrays.asList(CONTENT_ENDPOINTS).contains(name)) {
            out.put("message", reply.msg);
            out.put("content", reply.result);
        } else {
            out.put("msg", reply.msg);
            out.put("result", reply.result);
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Stores every "file" part of a multipart body; the result is the URL of the last one. */
    private AnswerBackend.Reply upload(HttpExchange ex, AnswerBackend.User user, String contentType, byte[] raw) {
        if (user == null) return AnswerBackend.fail(AnswerBackend.NOT_LOGGED_IN, "not logged in");
        int at = contentType.indexOf("boundary=");
        if (at < 0) return AnswerBackend.fail(AnswerBackend.BAD_INPUT, "not multipart");
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String url = null;
        int pos = indexOf(raw, boundary, 0);
        while (pos >= 0) {
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            int next = indexOf(raw, boundary, pos + boundary.length);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, pos, headEnd - pos, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                byte[] part = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                url = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + backend.storeFile(user, part);
            }
            pos = next;
        }
        if (url == null) return AnswerBackend.fail(AnswerBackend.BAD_INPUT, "no file part");
        return AnswerBackend.ok(url);
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] bytes = backend.file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (bytes == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, "image/jpeg", bytes);
    }

    private void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/page/".length());
        String title = "yhxy".equals(name) ? "用户协议" : "ysxy".equals(name) ? "隐私政策" : null;
        if (title == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>本页面由本机的替身服务器提供。</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
