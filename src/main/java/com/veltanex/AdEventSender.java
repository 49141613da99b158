/*
 * Maps an ad's lifecycle events to the tracking URLs held in its ad data and sends a request to
 * the chosen URL. The public methods differ only in the extra parameter map they build, and each
 * hands off to dispatchEvent. That method picks the URL and sends nothing when the data is null or
 * the event yields no URL.
 */
package com.veltanex;

import com.core.network.RequestSender;
import com.ad.util.CommonUtils;

import java.util.HashMap;

public class AdEventSender {

    public enum AdEvent {
        AD_NONE,
        AD_START,
        AD_PLAYBACK,
        AD_PAUSE,
        AD_RESUME,
        AD_SKIP,
        AD_FINISH,
        AD_CLOSE,
        AD_CLICK,
        AD_POINT,
        AD_ERROR
    }

    public static void sendEvent(com.veltanex.cache.AdData data, AdEvent event) {
        dispatchEvent(data, event, null);
    }

    public static void sendPointEvent(com.veltanex.cache.AdData data, String pointName) {
        HashMap<String, String> appendedMap = new HashMap<String, String>();
        appendedMap.put("__PLAYED_POINT__", pointName);
        dispatchEvent(data, AdEvent.AD_POINT, appendedMap);
    }

    public static void sendEventWithTime(com.veltanex.cache.AdData data, AdEvent event, int time) {
        HashMap<String, String> appendedMap = new HashMap<String, String>();
        // Integer division truncates the value: a time of 2500 is sent as "2" and 999 as "0".
        appendedMap.put("__EVENT_SEC__", String.valueOf(time / 1000));
        dispatchEvent(data, event, appendedMap);
    }

    private static void dispatchEvent(com.veltanex.cache.AdData data, AdEvent event, HashMap<String, String> appendedMap) {
        String url = null;
        // Null ad data is dropped silently, before any URL lookup.
        if (data == null) return;

        switch (event) {
            case AD_START:
                url = data.getStartUrl();
                break;

            case AD_PAUSE:
                url = data.getPauseUrl();
                break;

            case AD_RESUME:
                url = data.getResumeUrl();
                break;

            case AD_FINISH:
                url = data.getFinishUrl();
                break;

            case AD_ERROR:
                url = data.getErrorUrl();
                break;

            case AD_SKIP:
                // The skip URL is read from the skip button info object rather than directly from
                // the ad data.
                url = data.getSkipButtonInfo().getSkipUrl();
                break;

            case AD_POINT:
                url = data.getPointUrl();
                break;

            case AD_CLICK:
                url = data.getClickUrl();
                break;

            // AD_NONE, AD_PLAYBACK and AD_CLOSE land here, which leaves url null.
            default:
                break;
        }

        // Events that the switch left without a URL end here and no request goes out.
        if (CommonUtils.isNotEmpty(url)) {
            RequestSender.send(url, appendedMap);
        }
    }
}
