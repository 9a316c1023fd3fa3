/*
 * Sends a body by blocking POST and reads the whole reply as UTF-8 text. postHttpRequestSync opens
 * a new connection for each try and passes the reply stream to readAll. Any HTTP status ends the
 * loop; only an IOException leads to another try.
 */
package com.netease.datatracking.network;

import com.netease.datatracking.common.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP for DTSDK's uploads.
 */
public final class HttpUtils {
    private static final String TAG = "HttpUtils";
    private static final int TIMEOUT = 10 * 1000;

    private HttpUtils() {
    }

    /**
     * POSTs body (UTF-8) with the given headers and returns the reply, error replies included. A
     * request that fails in transport is tried up to maxTries times; null when none got a reply.
     *
     * @param followRedirects whether 3xx replies are followed
     */
    public static HttpResponse postHttpRequestSync(URL url, Map<String, String> headers, String body,
                                                   boolean followRedirects, int maxTries) {
        // A null body sends a zero-length POST.
        byte[] data = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        // A maxTries of zero or below still makes one try. With 3, up to three attempts are made,
        // each allowed 10 s to connect and 10 s per read.
        for (int i = 0; i < Math.max(1, maxTries); i++) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                conn.setInstanceFollowRedirects(followRedirects);
                conn.setDoOutput(true);
                // The length is the UTF-8 byte count, not the character count: 是 takes 3 bytes.
                conn.setFixedLengthStreamingMode(data.length);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
                int code = conn.getResponseCode();
                // Replies of 400 and above come from the error stream, which may be null; readAll
                // then gives "".
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                return new HttpResponse(code, readAll(in));
            } catch (IOException e) {
                // An IOException from any step, reading the reply included, is logged with its
                // attempt number, and the loop tries again.
                LogHelper.w(TAG, "post " + url + " failed (" + (i + 1) + "): " + e);
            } finally {
                // Runs on both the return path and the failure path, so every try releases its
                // connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return null;
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoding waits until all bytes are collected, so a multi-byte character split across two
        // 4096-byte reads stays intact.
        return out.toString("UTF-8");
    }
}
