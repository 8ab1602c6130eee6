/*
 * Both calls go through open, which sets the method and timeouts, and then read. read chooses the
 * success or error stream by status, copies it into a UTF-8 string and then disconnects. post also
 * writes a JSON body between those two steps.
 */
package com.torteren.number.tracker.address.mobile.locator.finder.extra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls for the lookup screens; run them off the main thread. Each returns the
 * response body as text, also for an error status, and throws IOException when no answer comes.
 */
public class HttpUtils {
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    public static String get(URL url) throws IOException {
        return read(open(url, "GET"));
    }

    /** POSTs body as JSON. */
    public static String post(URL url, String body) throws IOException {
        HttpURLConnection connection = open(url, "POST");
        // setDoOutput has to be set before getOutputStream is asked for.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        return read(connection);
    }

    private static HttpURLConnection open(URL url, String method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Statuses of 400 and up are read from the error stream, so a 404 returns the server's
            // body instead of getInputStream throwing.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getErrorStream can be null when the server sent no body, and that case returns an
            // empty string.
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return body.toString("UTF-8");
        } finally {
            // Runs in finally, so the connection is released even when reading throws.
            connection.disconnect();
        }
    }
}
