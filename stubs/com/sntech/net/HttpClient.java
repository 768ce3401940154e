// Stand-in for the sntech SDK's HttpClient: posts a JSON object over HttpURLConnection and hands the answer's
// body (HTTP 2xx) or the failure to the callback on the main thread. async runs the call on a background thread.
package com.sntech.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void post(final String url, final JSONObject params, boolean async, final JsonCallback callback) {
        Runnable call = () -> {
            try {
                String body = execute(url, params);
                MAIN.post(() -> callback.onSuccess(body));
            } catch (Exception e) {
                MAIN.post(() -> callback.onFailure(e));
            }
        };
        if (async) new Thread(call, "sn-http").start();
        else call.run();
    }

    private static String execute(String url, JSONObject params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                return bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
