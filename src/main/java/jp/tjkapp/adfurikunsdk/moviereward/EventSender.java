/*
 * Looks up the event for an EventType by its label in the config of the mediator held in
 * settings.configHolder. It then sends a request to that event's url with the app id, the ad type
 * and the params added.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.net.Uri;

import com.ad.util.CommonUtils;
import com.core.network.RequestSender;

import java.util.Map;

/**
 * Sends the events of the delivery config: a GET to the event's url, when the event is valid.
 */
class EventSender {

    static void sendVideoImpression(AdSettings settings, String adType, Map<String, String> params) {
        send(settings, AdEvent.EventType.VIDEO_IMPRESSION, adType, params);
    }

    static void sendVideoFinish(AdSettings settings, String adType, Map<String, String> params) {
        send(settings, AdEvent.EventType.VIDEO_FINISH, adType, params);
    }

    /**
     * Nothing is sent without a config, or when its event is missing, not valid (is_valid 1) or
     * has no url. The app id, ad type and params go in the query.
     */
    static void send(AdSettings settings, AdEvent.EventType type, String adType, Map<String, String> params) {
        if (settings == null || settings.configHolder == null || settings.configHolder.getConfig() == null) {
            return;
        }
        // The events map is keyed by the type's label, so VIDEO_IMPRESSION and VIDEO_FINISH each
        // need their own entry in the config.
        AdEvent event = settings.configHolder.getConfig().events.get(type.getLabel());
        if (event == null || event.getValid() != 1 || CommonUtils.isEmpty(event.getUrl())) {
            return;
        }
        // buildUpon keeps any query already in the event's url, so the added parameters come after
        // it.
        Uri.Builder builder = Uri.parse(event.getUrl()).buildUpon()
                .appendQueryParameter("app_id", settings.appId)
                .appendQueryParameter("ad_type", adType);
        if (params != null) {
            // Params follow app_id and ad_type; a repeated key is appended again rather than
            // replacing the earlier value.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        RequestSender.send(builder.build().toString(), null);
    }
}
