package com.a.a.b;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the HTTP client library's sender (shipped under shortened names): a small real
 * HTTP client. It POSTs a JSON body on its own thread and calls the callback back on the main
 * thread: a(g) with the status and body, or b(String) when no answer came.
 */
public final class HttpSender {

    private HttpSender() {
    }

    public static void post(final String url, final String json, final int timeoutMs,
            final com.a.a.b.a.b callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final g result = new g();
                String error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeoutMs);
                    conn.setReadTimeout(timeoutMs);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(json.getBytes("UTF-8"));
                    out.close();
                    result.statusCode = conn.getResponseCode();
                    InputStream in = result.statusCode < 400 ? conn.getInputStream() : conn.getErrorStream();
                    if (in != null) {
                        result.result = read(in);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = e.toString();
                }
                final String err = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (err == null) {
                            callback.a(result);
                        } else {
                            callback.b(err);
                        }
                    }
                });
            }
        }, "HttpSender").start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
