/*
 * Tracks which ad zones are known and which of their ads can be shown. Zones come in through
 * addZone, or through getAdData once the SDK is configured. Each fetch runs on one background
 * thread: it reads the server base url from the manifest meta-data, downloads the zone's ad list,
 * records the blocked ids, downloads every movie and only then publishes the list. Readiness
 * checks walk that list and pick the first matching ad whose movie file is still in the cache.
 */
package com.veltanex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.ad.util.CommonUtils;
import com.ad.util.HandlerUtils;
import com.core.network.RequestSender;
import com.veltanex.cache.AdData;
import com.veltanex.cache.AdType;
import com.veltanex.logger.SugarDebugLogger;
import com.veltanex.sdk.SugarUserAttribute;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The ads of each zone taken on: the configured one, and each that a caller asks about later. A
 * zone's ads are fetched from the ad server (the meta-data "veltanex_ad_server_url" is its base
 * url) and their movies downloaded into the cache; only then does the zone count as ready.
 */
public class AdAvailability {

    public static final String SERVER_URL_KEY = "veltanex_ad_server_url";

    private static final AdAvailability instance = new AdAvailability();

    /**
     * Both collections are used from callers' threads and from the fetch thread, hence the
     * concurrent types; no code here ever removes a zone from the set.
     */
    private final Set<String> zones = new CopyOnWriteArraySet<>();
    private final Map<String, List<AdData>> readyAds = new ConcurrentHashMap<>();
    /**
     * Created on the first fetch inside the synchronized fetchInBackground, so all zone fetches
     * share one thread and run one at a time.
     */
    private Handler handler;

    public static AdAvailability getInstance() {
        return instance;
    }

    /**
     * Takes the zone on; true if it is new.
     */
    public boolean addZone(String zoneId) {
        // An id rejected by CommonUtils.isNotEmpty never reaches the set; for a duplicate, add
        // returns false, which keeps getAdData from queuing the same zone again.
        return CommonUtils.isNotEmpty(zoneId) && zones.add(zoneId);
    }

    /**
     * Fetches the ads of every zone taken on again, in the background.
     */
    public synchronized void refresh() {
        // Only queues work; each zone's fetch runs later on the worker thread, one after another.
        for (String zoneId : zones) {
            fetchInBackground(zoneId);
        }
    }

    private synchronized void fetchInBackground(final String zoneId) {
        if (handler == null) {
            handler = HandlerUtils.createHandler("veltanex_ads");
        }
        HandlerUtils.post(handler, new Runnable() {
            @Override
            public void run() {
                fetch(zoneId);
            }
        });
    }

    /**
     * Runs on the worker thread. Any exception ends the whole fetch and leaves the zone's previous
     * list in place; this covers a null context, the HTTP call, the JSON or a single movie
     * download. So one failing movie keeps all of the zone's new ads from being published.
     */
    private void fetch(String zoneId) {
        Context context = VeltaNexManager.getInstance().getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The base url is read on every fetch; when it is missing, the fetch only logs and
            // returns without touching readyAds.
            String baseUrl = metaData == null ? null : metaData.getString(SERVER_URL_KEY);
            if (CommonUtils.isEmpty(baseUrl)) {
                SugarDebugLogger.d("no " + SERVER_URL_KEY + " in the manifest");
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            RequestSender.get(buildAdsUrl(baseUrl, zoneId), body);
            // The body is decoded as UTF-8 before parsing; a body that is not a JSON object throws
            // and is caught below.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            JSONArray blockedIds = json.optJSONArray("blocked_ids");
            // blocked_ids is optional; its ids reach SdkConfig before the ads are parsed, so they
            // take effect even if the ad list then fails.
            for (int i = 0; blockedIds != null && i < blockedIds.length(); i++) {
                SdkConfig.addBlockedId(blockedIds.getString(i));
            }
            JSONArray array = json.getJSONArray("ads");
            List<AdData> ads = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                AdData ad = new AdData(array.getJSONObject(i));
                // The download blocks this thread; a movie that is already cached makes it return
                // at once.
                AdFileStore.getInstance().download(ad.getMovieUrl(), zoneId);
                ads.add(ad);
            }
            // The list is put only after every movie has downloaded, so readers never see a
            // half-built list; put replaces the old list as a whole.
            readyAds.put(zoneId, ads);
        } catch (Exception e) {
            SugarDebugLogger.d("ads of zone " + zoneId + " not loaded: " + e);
        }
    }

    /**
     * base/veltanex/zones/ZONE.json with the app, the SDK version, the device, the params and the
     * user attributes as query.
     */
    private static String buildAdsUrl(String baseUrl, String zoneId) {
        // baseUrl is joined directly, so it must end with "/"; e.g. base "B/" and zone "a b" give
        // "B/veltanex/zones/a%20b.json" before the query is added.
        Uri.Builder builder = Uri.parse(baseUrl + "veltanex/zones/" + Uri.encode(zoneId) + ".json").buildUpon()
                .appendQueryParameter("app_id", VeltaNexManager.getInstance().getAppId())
                .appendQueryParameter("ver", String.valueOf(SdkConfig.getVersionCode()))
                .appendQueryParameter("platform", SdkConfig.getPlatform())
                .appendQueryParameter("adid", SdkConfig.getAdvertisingId())
                .appendQueryParameter("lat", String.valueOf(SdkConfig.getLimitAdTrackingFlag()))
                .appendQueryParameter("test", VeltaNexManager.getInstance().isTestDevice(SdkConfig.getAdvertisingId()) ? "1" : "0");
        // Every param, including the pair from the configure tag, becomes a query parameter;
        // String.valueOf turns a null value into the text "null".
        for (Map.Entry<String, Object> param : VeltaNexManager.getInstance().getParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        SugarUserAttribute user = SdkConfig.getUserAttribute();
        for (String key : new String[]{"id", "gender", "age"}) {
            // Only id, gender and age are sent, and only those whose value is non-null.
            if (user.getString(key) != null) builder.appendQueryParameter(key, user.getString(key));
        }
        return builder.build().toString();
    }

    /**
     * A zone is ready while it has an ad whose movie is cached; a blocked device has none.
     */
    public static boolean isZoneReady(String zoneId) {
        // Going through getAdData also takes an unknown zone on and starts its fetch, so the first
        // check of a new zone returns false.
        return getAdData(zoneId, null) != null;
    }

    public static boolean isValidAdType(String zoneId) {
        List<AdData> ads = instance.readyAds.get(zoneId);
        // Only the first ad of the list is checked; an unknown ad_type leaves its type null and
        // makes the zone invalid, even if later ads have a type.
        return !CommonUtils.isEmptyList(ads) && ads.get(0).getAdType() != null;
    }

    /**
     * The zone's first ad of the type (null: any type) whose movie is cached, or null.
     */
    public static AdData getAdData(String zoneId, AdType adType) {
        // A zone first asked about once the SDK is configured is taken on and its ads fetched.
        if (VeltaNexManager.isInitialized() && instance.addZone(zoneId)) {
            instance.fetchInBackground(zoneId);
        }
        // A null zone, or a device for which SdkConfig.isBlocked is true, gets no list, so the
        // loop is skipped and null is returned.
        List<AdData> ads = zoneId == null || SdkConfig.isBlocked() ? null : instance.readyAds.get(zoneId);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            AdData ad = ads.get(i);
            // Ads are tried in server order; an ad whose movie has left the cache is passed over,
            // so a later ad of the same type may be returned instead.
            if ((adType == null || adType == ad.getAdType()) && AdFileStore.getInstance().isAvailable(ad.getMovieUrl(), zoneId)) {
                return ad;
            }
        }
        return null;
    }

    public static boolean isRewardReady(String zoneId) {
        return getAdData(zoneId, AdType.REWARD) != null;
    }

    public static boolean isInterstitialReady(String zoneId) {
        return getAdData(zoneId, AdType.INTERSTITIAL) != null;
    }

    public static boolean isBillBoardReady(String zoneId) {
        return getAdData(zoneId, AdType.BILL_BOARD) != null;
    }
}
