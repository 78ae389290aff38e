package com.brilavan.core.common.net;

import com.brilavan.core.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain blocking HTTP(S) client; call it off the main thread.
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final int TIMEOUT_MS = 10000;

    /**
     * GETs url and returns the body read as UTF-8. A failed request (no connection, timeout, or an
     * answer other than 2xx) logs the error and gives an empty body "".
     */
    public Response get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                LogUtil.e(TAG, "GET " + withoutQuery(url) + " answered HTTP " + code);
                return new Response("");
            }
            try (InputStream in = connection.getInputStream()) {
                return new Response(readUtf8(in));
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "GET " + withoutQuery(url) + " failed: " + e, e);
            return new Response("");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readUtf8(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The query may carry signatures, so logs show the URL up to '?'. */
    private static String withoutQuery(String url) {
        int q = url == null ? -1 : url.indexOf('?');
        return q < 0 ? String.valueOf(url) : url.substring(0, q);
    }

    public static class Response {
        private final String body;

        Response(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
