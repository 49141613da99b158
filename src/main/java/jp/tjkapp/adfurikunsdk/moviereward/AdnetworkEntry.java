/*
 * Turns a delivery config's settings array into one entry per network, appended to conf.adnetworks
 * in array order. Each entry keeps its key, test flag, per-language weights and a Bundle of params
 * built by value type, and workers read that bundle later through getExtras.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad network of a delivery config: its key, weight per language, test flag and the settings
 * that its worker reads.
 */
class AdnetworkEntry {
    public String adnetworkKey;
    public String adType;
    public String testFlag = "0";
    public HashMap<String, Integer> weights = new HashMap<>();
    private Bundle extras = new Bundle();

    Bundle getExtras() {
        return extras;
    }

    /**
     * Reads the "settings" array into conf.adnetworks, e.g.
     * [{"adnetwork_key":"6999","test_flg":"0","weight":{"ja":10,"en":10},"param":{"zone_id":"z"}}].
     * In "param" a string array stays an array and an object becomes a HashMap (the "fp" floor
     * prices); other values are strings.
     */
    static void parseSettings(Context context, String sharedKey, MovieConfig conf, String json, AdLogger logger, boolean isGoogleAnalyticsEnabled) throws JSONException {
        // A malformed array, or a setting without adnetwork_key, throws JSONException and stops
        // the loop, but entries added before that point stay in conf.adnetworks.
        JSONArray settings = new JSONArray(json);
        for (int i = 0; i < settings.length(); i++) {
            JSONObject setting = settings.getJSONObject(i);
            AdnetworkEntry entry = new AdnetworkEntry();
            entry.adnetworkKey = setting.getString("adnetwork_key");
            entry.testFlag = setting.optString("test_flg", "0");
            JSONObject weight = setting.optJSONObject("weight");
            if (weight != null) {
                for (Iterator<String> it = weight.keys(); it.hasNext();) {
                    String lang = it.next();
                    // getInt also accepts numeric strings and throws on other text, so "ja":"10"
                    // gives 10 while "ja":"x" fails the whole parse.
                    entry.weights.put(lang, weight.getInt(lang));
                }
            }
            JSONObject param = setting.optJSONObject("param");
            if (param != null) {
                for (Iterator<String> it = param.keys(); it.hasNext();) {
                    String key = it.next();
                    Object value = param.get(key);
                    if (value instanceof JSONArray) {
                        JSONArray array = (JSONArray) value;
                        String[] values = new String[array.length()];
                        for (int j = 0; j < values.length; j++) {
                            values[j] = array.getString(j);
                        }
                        entry.extras.putStringArray(key, values);
                    } else if (value instanceof JSONObject) {
                        JSONObject object = (JSONObject) value;
                        HashMap<String, String> map = new HashMap<>();
                        for (Iterator<String> it2 = object.keys(); it2.hasNext();) {
                            String name = it2.next();
                            map.put(name, object.getString(name));
                        }
                        // The map is stored as a Serializable, so readers must cast it back to a
                        // HashMap; for example, {"fp":{"ja":"1.5"}} gives a map from ja to "1.5".
                        entry.extras.putSerializable(key, map);
                    } else {
                        // Numbers, booleans and JSON null become text through String.valueOf; for
                        // example, 3 gives "3" and true gives "true".
                        entry.extras.putString(key, String.valueOf(value));
                    }
                }
            }
            logger.verbose("adfurikun", sharedKey + " adnetwork_key[" + entry.adnetworkKey + "]");
            conf.adnetworks.add(entry);
        }
    }
}
