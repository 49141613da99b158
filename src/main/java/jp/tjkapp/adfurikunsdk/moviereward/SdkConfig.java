/*
 * Holds SDK tuning values and limits for custom parameters, with defaults that a JSON config can
 * override. loadConfig builds a fresh SdkConfig from the JSON and attaches it to a MovieConfig.
 * Keys other than adnw and custom_params are ignored.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;

import com.ad.util.CommonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {
    
    /**
     * Defaults are 2 for the low-speed init count, and 4000 ms and 3000 ms for the init and load
     * intervals.
     */
    private int lowSpeedInitNum = 2;
    private long initIntervalMs = 4000;
    private long loadIntervalMs = 3000;

    private int maxKeyLength = 50;//key size of the character limit.
    private int maxValueLength = 100;//value size of the character limit.
    private int maxKeyNum = 50;

    public int getLowSpeedInitNum() {
        return lowSpeedInitNum;
    }

    public long getInitIntervalMs() {
        return initIntervalMs;
    }

    public long getLoadIntervalMs() {
        return loadIntervalMs;
    }

    public int getMaxKeyLength() {
        return maxKeyLength;
    }

    public int getMaxValueLength() {
        return maxValueLength;
    }

    public int getMaxKeyNum() {
        return maxKeyNum;
    }

    /**
     * For a null or empty string the method returns before the assignment at the end, so the
     * config keeps its existing SdkConfig. On a JSONException the loop stops and values read
     * before the error are kept. Defaults fill the rest, and that object is still assigned.
     */
    public static void loadConfig(Context context, MovieConfig config, String jsonString) {
        AdLogger adLog = AdLogger.getInstance(context);
        SdkConfig sdkConfig = new SdkConfig();
        try {
            if (CommonUtils.isEmpty(jsonString)) {
                return;
            }
            JSONObject jsonObj = new JSONObject(jsonString);
            for (Iterator i = jsonObj.keys(); i.hasNext();) {
                String key = (String) i.next();
                if (key.equals("adnw")) {
                    JSONObject adnw = jsonObj.getJSONObject(key);
                    if (adnw.has("low_speed_init_num")) {
                        int val = adnw.getInt("low_speed_init_num");
                        // A count of zero or less is ignored and the default stays.
                        if (val > 0) {
                            sdkConfig.lowSpeedInitNum = val;
                        }
                    }
                    if (adnw.has("init_interval")) {
                        // The interval is in seconds and may be fractional, so 1.5 becomes 1500
                        // ms. Negative values are ignored, while 0 is accepted.
                        double val = adnw.getDouble("init_interval");
                        if (val >= 0) {
                            sdkConfig.initIntervalMs = (long)(val * 1000);
                        }
                    }
                    if (adnw.has("load_interval")) {
                        double val = adnw.getDouble("load_interval");
                        if (val >= 0) {
                            sdkConfig.loadIntervalMs = (long)(val * 1000);
                        }
                    }
                } else if (key.equals("custom_params")) {
                    JSONObject customParams = jsonObj.getJSONObject(key);
                    // These limits are taken as given, with no range check.
                    if (customParams.has("max_key_length")) {
                        sdkConfig.maxKeyLength = customParams.getInt("max_key_length");
                    }
                    if (customParams.has("max_value_length")) {
                        sdkConfig.maxValueLength = customParams.getInt("max_value_length");
                    }
                    if (customParams.has("max_key_num")) {
                        sdkConfig.maxKeyNum = customParams.getInt("max_key_num");
                    }
                }
            }
        } catch (JSONException e) {
            adLog.warning("adfurikun", "JSONException");
            adLog.logException("adfurikun", e);
        }
        config.config = sdkConfig;
    }

}
