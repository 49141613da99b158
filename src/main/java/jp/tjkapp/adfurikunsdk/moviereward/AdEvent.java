/*
 * Turns a JSON array of event settings into AdEvent objects and stores each one in the events map
 * of a MovieConfig, keyed by its type string. EventType pairs each kind of event with a short
 * lowercase label. Each parsed event holds a notification URL, a validity flag and an optional
 * interval, which is read from a nested param object.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;

import com.ad.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベント設定のモデルクラス。
 *
 * イベントの有効状態や、イベントを通知するべきURLなどの設定が格納され、
 * このクラスを通じてアクセスすることができます。
 */
class AdEvent {

    public enum EventType {
        APP_INIT("init"),
        AD_LOOKUP("lookup"),
        AD_READY("ready"),
        AD_FILL("fill"),
        AD_NOFILL("nofill"),
        VIDEO_IMPRESSION("impression"),
        VIDEO_FINISH("finish"),
        VIDEO_CLOSE("close"),
        VIDEO_ERROR("error");

        private String label;

        EventType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private String type;
    private String url;
    /**
     * Stays 0 when an entry has no is_valid key.
     */
    private int valid = 0;
    private int interval;

    /**
     * Does nothing for a null or empty string. Any JSONException, such as a non-object element or
     * a value of the wrong type, clears the whole events map. Events parsed from entries before
     * the bad one are therefore dropped too.
     */
    public static void parseEvents(Context context, MovieConfig config, String jsonString) {
        AdLogger adLog = AdLogger.getInstance(context);
        try {
            if (CommonUtils.isEmpty(jsonString)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AdEvent event = new AdEvent();
                if (jsonObject.has("type")) {
                    event.setType(jsonObject.getString("type"));
                }
                if (jsonObject.has("url")) {
                    event.setUrl(jsonObject.getString("url"));
                }
                if (jsonObject.has("is_valid")) {
                    event.setValid(jsonObject.getInt("is_valid"));
                }
                // The interval is read only from inside param, so a top-level interval key is
                // ignored and the field stays 0.
                if (jsonObject.has("param")) {
                    JSONObject paramObject = jsonObject.getJSONObject("param");
                    if (paramObject.has("interval")) {
                        event.setInterval(paramObject.getInt("interval"));
                    }
                }
                config.events.put(event.getType(), event);
            }
        } catch (JSONException e) {
            config.events.clear();
            adLog.warning("adfurikun", "JSONException");
            adLog.logException("adfurikun", e);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
