/*
 * Builds a GET url from the delivery base url and hands it to RequestSender. Both public methods
 * go through report and differ only in the path and in whether a message is added. The base comes
 * from MovieMediator.getDeliveryUrl, so nothing is sent when there is no app context or no
 * meta-data.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.net.Uri;

import com.core.network.RequestSender;

import java.util.Map;

/**
 * Reports a worker's play start (sendReport) and finish (sendReportSimple) to the delivery
 * server. Called off the main thread.
 */
class EventReporter {

    static void sendReport(String appId, String adnetworkKey, AdLogger logger, String sessionId, String deviceInfo, String message, Map<String, String> params) {
        report("report", appId, adnetworkKey, logger, sessionId, deviceInfo, message, params);
    }

    static void sendReportSimple(String appId, String adnetworkKey, AdLogger logger, String sessionId, String deviceInfo, Map<String, String> params) {
        report("report_simple", appId, adnetworkKey, logger, sessionId, deviceInfo, null, params);
    }

    private static void report(String path, String appId, String adnetworkKey, AdLogger logger, String sessionId, String deviceInfo, String message, Map<String, String> params) {
        String base = MovieMediator.getDeliveryUrl(AdfurikunSdk.getAppContext());
        if (base == null) {
            return;
        }
        // For example, sendReportSimple requests the base followed by event/report_simple, with
        // app_id, adnetwork_key, session_id and device in that order, then the params.
        Uri.Builder builder = Uri.parse(base + "event/" + path).buildUpon()
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("adnetwork_key", adnetworkKey)
                .appendQueryParameter("session_id", sessionId)
                .appendQueryParameter("device", deviceInfo);
        // Only sendReport passes a message; sendReportSimple passes null, so its url has no
        // message parameter.
        if (message != null) {
            builder.appendQueryParameter("message", message);
        }
        if (params != null) {
            // Params follow the fixed parameters; a key equal to one of them is appended a second
            // time, not replaced.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        logger.detail("adfurikun", "report: " + builder.build());
        RequestSender.send(builder.build().toString(), null);
    }
}
