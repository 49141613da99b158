/*
 * Performs plain HTTP GETs with HttpURLConnection. send fills placeholder tokens into a tracking
 * url and queues the request on one shared background thread, so tracking calls run one after
 * another and their failures are only logged. get is the blocking step that both send and the
 * movie download use; it streams the response body into the caller's stream.
 */
package com.core.network;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.ad.util.HandlerUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP GETs of the in-house SDK: tracking requests, sent in the background, and downloads.
 */
public final class RequestSender {

    private static Handler handler;

    private RequestSender() {
    }

    /**
     * Fills each placeholder of the map ("__EVENT_SEC__", ...) in the url with its value, url
     * encoded, then sends the request in the background; a failure is only logged.
     */
    public static void send(String url, Map<String, String> placeholders) {
        String filled = url;
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                // Keys are matched literally and each value is url-encoded, and every replacement
                // works on the result of the previous one; e.g. the value "1.5 s" is inserted as
                // "1.5%20s".
                filled = filled.replace(entry.getKey(), Uri.encode(entry.getValue()));
            }
        }
        // A final copy is needed because filled is reassigned in the loop, and the anonymous
        // Runnable can only capture effectively final variables.
        final String target = filled;
        HandlerUtils.post(getHandler(), new Runnable() {
            @Override
            public void run() {
                try {
                    get(target, null);
                } catch (IOException e) {
                    Log.w("RequestSender", target + ": " + e);
                }
            }
        });
    }

    /**
     * GETs the url on the calling thread and copies the body to out (null: drops it). A status
     * other than 2xx throws.
     */
    public static void get(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds digit, so 200 to 299 pass, while e.g. 304
            // gives 3 and throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // The loop ends when read returns -1 at the end of the body; when out is null the
            // bytes are still read and then dropped.
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (out != null) out.write(buffer, 0, n);
            }
            in.close();
        } finally {
            // Runs on every path, including the status IOException and read failures.
            connection.disconnect();
        }
    }

    /**
     * Created lazily as one shared thread, so all send requests are queued in order on it.
     */
    private static synchronized Handler getHandler() {
        if (handler == null) {
            handler = HandlerUtils.createHandler("veltanex_request");
        }
        return handler;
    }
}
