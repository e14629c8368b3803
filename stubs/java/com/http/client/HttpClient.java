/*
 * request() does a blocking GET on the calling thread and wraps any failure in
 * UncheckedIOException; asJson parses the body, read as UTF-8.
 */
package com.http.client;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the HTTP client library (not served by any registry): a real GET whose body
 * comes back parsed as JSON. A request that fails throws.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public Request get(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;
        private String body;

        Request(String url) {
            this.url = url;
        }

        public Request request() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Integer division keeps any 2xx status: 204 / 100 is 2, while 404 / 100 is 4
                    // and throws.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        public Request response() {
            return this;
        }

        /** The body as a JSONObject, JSONArray or plain value. */
        public Object asJson() {
            try {
                return new JSONTokener(body).nextValue();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
