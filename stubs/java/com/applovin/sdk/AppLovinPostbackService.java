/*
 * Sends one GET per postback with no retry; a 2xx status succeeds, other statuses or -1 fail.
 */
package com.applovin.sdk;

import java.net.HttpURLConnection;
import java.net.URL;

/** Stand-in for the AppLovin SDK's postback service, which can't be had here: a GET per postback. */
public class AppLovinPostbackService {

    public void dispatchPostbackAsync(String url, AppLovinPostbackListener listener) {
        new Thread(() -> {
            int code;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                code = connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                code = -1;
            }
            int result = code;
            AppLovinSdk.post(() -> {
                if (result / 100 == 2) {
                    listener.onPostbackSuccess(url);
                } else {
                    listener.onPostbackFailure(url, result);
                }
            });
        }).start();
    }
}
