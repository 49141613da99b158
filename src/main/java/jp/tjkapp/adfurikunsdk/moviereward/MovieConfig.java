/*
 * Holds one ad unit's delivery settings parsed from a server JSON string, along with the list of
 * ad network entries and their per-language weights. parse walks the JSON keys and fills a fresh
 * instance, and it hands the config, events and settings sub-objects to other parsers that write
 * into it. accumulateCounts sums the entry weights per language into counts. sortAdnetworks then
 * uses those sums to pick a language and order the entries, or it follows a configured key order
 * instead. The getters fall back to fixed defaults while config is null.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

import android.content.Context;
import android.text.TextUtils;

import com.ad.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

class MovieConfig {

    static public final int[] defaultKinds = {
            0, 1, 3, 4, 5, 6, 7, 8
    };

    static public final int[] kindNine = {
            9
    };
    static public final int[] kindTen = {
            10
    };

    static public final int[] kindEleven = {
            11
    };

    /**
     * Lower bound, in the same unit as nextLoadInterval, below which a server value is ignored;
     * for example, 30 leaves the default 3600 in place.
     */
    private static int minNextLoadInterval = 60;

    public SdkConfig config;
    public int nextLoadInterval = 3600;
    public DeliveryWeightMode deliveryWeightMode = DeliveryWeightMode.WATERFALL;
    public long serverTime;

    /**
     * Compared with the current epoch milliseconds in isExpired; the default 0 means a new
     * instance counts as expired until setExpireTime is called.
     */
    private long expireTime = 0;
    public long cycleTime = 30L;
    public int bannerKind = -1;
    public String bgColor = "ffffff";
    public boolean taOff = false;
    public ArrayList<AdnetworkEntry> adnetworks = new ArrayList<>();
    public Map<String, AdEvent> events = new HashMap<>();
    /**
     * Per-language sum of all entries' weights, filled by accumulateCounts; sortAdnetworks uses
     * the device language only if it is a key here.
     */
    private HashMap<String, Integer> counts = new HashMap<>();
    private Random random = new Random();
    private int seed = 0;
    public int rotationInterval = 60;

    public MovieConfig() {
        this(null);
    }

    /**
     * Passing null gives an instance with field defaults only; otherwise the template's values are
     * copied in.
     */
    public MovieConfig(MovieConfig template) {
        super();
        if (template != null) {
            copyFrom(template);
        }
    }

    /**
     * Copies into a fresh list and map, but the entries, events and the Random object are shared
     * by reference with the template. config, nextLoadInterval, deliveryWeightMode, serverTime and
     * rotationInterval are not touched and keep this instance's values.
     */
    public void copyFrom(MovieConfig template) {
        this.expireTime = template.expireTime;
        this.cycleTime = template.cycleTime;
        this.bannerKind = template.bannerKind;
        this.bgColor = (template.bgColor != null ? template.bgColor : "");
        this.taOff = template.taOff;
        this.adnetworks = new ArrayList<AdnetworkEntry>();
        if (template.adnetworks != null) {
            this.adnetworks.clear();
            this.adnetworks.addAll(template.adnetworks);
        }
        this.events = new HashMap<String, AdEvent>();
        if (template.events != null) {
            this.events.putAll(template.events);
        }
        // A null or empty template map leaves this instance's own counts untouched rather than
        // clearing them.
        if ((template.counts != null) && (template.counts.size() > 0)) {
            this.counts.clear();
            this.counts.putAll(template.counts);
        }
        this.random = template.random;
        this.seed = template.seed;
    }

    /**
     * Reorders adnetworks in place; Collections.sort is stable, so entries that compare equal keep
     * their previous relative order.
     */
    public void sortAdnetworks(final String appKey) {
        // When location is allowed and the app key has a non-empty setting list, that list decides
        // the order, and the method returns after logging it without ever looking at weights.
        if (AdfurikunSdk.isLocationAllowed()) {
            final List<String> settingKeys = AdfurikunSdk.getSettingList(appKey);
            if (!CommonUtils.isEmptyList(settingKeys)) {
                Collections.sort(this.adnetworks, new Comparator() {
                    private int compareByOrder(AdnetworkEntry entry0, AdnetworkEntry entry1) {
                        // indexOf gives -1 for a key missing from the list, so unlisted entries
                        // sort ahead of listed ones; with list [A, B], entries B, X, A end up as
                        // X, A, B.
                        int index0 = settingKeys.indexOf(entry0.adnetworkKey);
                        int index1 = settingKeys.indexOf(entry1.adnetworkKey);
                        if (index0 > index1) {
                            return 1;
                        } else
                            if (index0 == index1) {
                                return 0;
                        } else {
                                return -1;
                        }
                    }
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByOrder((AdnetworkEntry)o1,(AdnetworkEntry)o2);
                    }
                });

                AdLogger logger = AdfurikunSdk.getLogger();
                if (logger != null) {
                    logger.info("adfurikun", "---------------------------------------------------------");
                    logger.info("adfurikun", "Test Mode Order " + AdfurikunSdk.getAdTypeName(this.bannerKind) + " adfurikun_appkey : " + appKey);
                    for (AdnetworkEntry adnetworkEntry: this.adnetworks) {
                        logger.info("adfurikun", "adnetwork_key : " + adnetworkEntry.adnetworkKey);
                    }
                    logger.info("adfurikun", "---------------------------------------------------------");
                }
                return;
            }
        }

        // The device language is used only if counts holds it, which needs accumulateCounts to
        // have run; otherwise weights are read under en.
        final String language = MovieUtils.getLanguageCode();
        final String weightLanguage;
        if (this.counts.containsKey(language)) {
            weightLanguage = language;
        } else {
            weightLanguage = "en"; // English
        }
        Collections.sort(this.adnetworks, new Comparator() {
            private int compareByWeight(AdnetworkEntry entry0, AdnetworkEntry entry1) {
                Integer weight0 = entry0.weights.get(weightLanguage);
                Integer weight1 = entry1.weights.get(weightLanguage);
                // Entries with no weight for the chosen language go after all weighted ones.
                if ((weight0 == null) || (weight1 == null)) {
                    if ((weight0 == null) && (weight1 == null)) {
                        return 0;
                    } else if (weight1 == null) {
                        return -1;
                    } else {
                        return 1;
                    }
                } else
                    if (weight0.equals(weight1)) {
                        return 0;
                } else
                    if (weight0 > weight1) {
                        return -1;
                } else {
                        return 1;
                }
            }
            @Override
            public int compare(Object o1, Object o2) {
                return compareByWeight((AdnetworkEntry)o1,(AdnetworkEntry)o2);
            }
        });
    }

    /**
     * Adds every entry's per-language weight into counts without clearing it first, so a second
     * call doubles the sums; entries with en 40 and en 60 give en 100 after one call.
     */
    protected void accumulateCounts() {
        Iterator itAdnetworkEntry = this.adnetworks.iterator();
        while (itAdnetworkEntry.hasNext()) {
            AdnetworkEntry adnetworkEntry = (AdnetworkEntry)itAdnetworkEntry.next();
            Iterator itLanguage = adnetworkEntry.weights.keySet().iterator();
            while (itLanguage.hasNext()) {
                String language = (String)itLanguage.next();
                try {
                    // A null weight value throws here; the exception is printed and only that
                    // language of that entry is skipped.
                    int accum = adnetworkEntry.weights.get(language).intValue();
                    if (this.counts.containsKey(language)) {
                        accum += this.counts.get(language).intValue();
                    }
                    this.counts.put(language, accum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // **************************************************
    // * JSON解析
    // **************************************************

    public static MovieConfig parse(Context context, String sharedKey, String json, boolean isGoogleAnalyticsEnabled) {
        AdLogger logger = AdLogger.getInstance(context);
        // Null or empty input gives null without building an instance.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        MovieConfig conf = new MovieConfig();
        try {
            JSONObject jsSetting = new JSONObject(json);
            // Keys are handled in the JSON object's own iteration order, and unrecognised keys are
            // ignored.
            Iterator keys = jsSetting.keys();
            while (keys.hasNext()) {
                String key = (String)keys.next();
                if ("cycle_time".equals(key)) {
                    conf.cycleTime = jsSetting.getLong(key);
                    logger.verbose("adfurikun", "cycle_time[" + conf.cycleTime + "]");
                } else if ("config".equals(key)) {
                    // config, events and settings hold nested JSON strings that helper parsers
                    // write into conf.
                    SdkConfig.loadConfig(context, conf, jsSetting.getString(key));
                    logger.verbose("adfurikun", "config[" + conf.config + "]");
                } else if ("banner_kind".equals(key)) {
                    conf.bannerKind = jsSetting.getInt(key);
                    logger.verbose("adfurikun", "banner_kind[" + conf.bannerKind + "]");
                } else if ("next_load_interval".equals(key)) {
                    // Values under minNextLoadInterval leave the default 3600 in place, and the
                    // logged value shows the one kept.
                    if (jsSetting.getInt(key) >= minNextLoadInterval) {
                        conf.nextLoadInterval = jsSetting.getInt(key);
                    }
                    logger.verbose("adfurikun", "next_load_interval[" + conf.nextLoadInterval + "]");
                } else if ("delivery_weight_mode".equals(key)) {
                    conf.deliveryWeightMode = DeliveryWeightMode.fromCode(jsSetting.getInt(key));
                } else if ("server_time".equals(key)) {
                    conf.serverTime = jsSetting.getLong(key);
                    logger.verbose("adfurikun", "server_time[" + conf.serverTime + "]");
                } else if ("bg_color".equals(key)) {
                    conf.bgColor = jsSetting.getString(key);
                    logger.verbose("adfurikun", "bg_color[" + conf.bgColor + "]");
                } else if ("ta_off".equals(key)) {
                    // Only the value 1 turns taOff on; any other integer leaves it false.
                    conf.taOff = jsSetting.getInt(key) == 1;
                    logger.verbose("adfurikun", "ta_off[" + conf.taOff + "]");
                } else if ("events".equals(key)) {
                    AdEvent.parseEvents(context, conf, jsSetting.getString(key));
                } else if ("settings".equals(key)) {
                    AdnetworkEntry.parseSettings(context, sharedKey, conf, jsSetting.getString(key), logger, isGoogleAnalyticsEnabled);
                } else if ("rotation_interval".equals(key)) {
                    conf.rotationInterval = jsSetting.getInt(key);
                    logger.verbose("adfurikun", "rotation_interval[" + conf.rotationInterval + "]");
                }
            }
        } catch (JSONException e) {
            logger.warning("adfurikun", "JSONException");
            logger.logException("adfurikun", e);
            conf = null;
        }
        return conf;
    }

    public void setExpireTime(long expire) {
        expireTime = expire;
    }

    /**
     * Expired once the wall clock reaches expireTime, both in milliseconds since the epoch.
     */
    public boolean isExpired() {
        long now = new Date().getTime();
        return now >= expireTime;
    }

    /**
     * Each getter below returns a fixed default while config is still null, such as 2 retries or a
     * 4000 ms init interval.
     */
    public int getRetryCount() {
        return (config != null) ? config.getLowSpeedInitNum() : 2;
    }

    public long getInitIntervalMs() {
        return (config != null) ? config.getInitIntervalMs() : 4000L;
    }

    public long getLoadIntervalMs() {
        return (config != null) ? config.getLoadIntervalMs() : 3000L;
    }

    public int getMaxKeyLength() {
        return (config != null) ? config.getMaxKeyLength() : 50;
    }

    public int getMaxValueLength() {
        return (config != null) ? config.getMaxValueLength() : 100;
    }

    public int getMaxKeyNum() {
        return (config != null) ? config.getMaxKeyNum() : 50;
    }
}
